/*
 * Prepends timestamped entries to the free-text notes of a sales order or a party, keeping the old
 * notes below and treating null as empty. Each entry starts with a separator line and the current
 * time, formatted with a date format inherited from ServerFormats, and uses CRLF line ends.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.util.Date;

import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.po.SalesOrder;

public class NotesFormatter extends ServerFormats {
	
	private NotesFormatter(){}
	
	private static String formatNotes(String details){
		return "_______________\r\n" + 
				EEE_dd_MMM_yyyy_HH_mm_ss_sss().format(new Date()) + "\r\n\r\n" +
				details + "\r\n\r\n";
	}

	/**
	 * Unlike the plain form, the timestamp is followed by a line naming the staff member, then a
	 * blank line before the details.
	 */
	private static String formatNotes(final Party staff, String details){
		String user = getStaffDescription(staff);
		return "_______________\r\n" + 
				EEE_dd_MMM_yyyy_HH_mm_ss_sss().format(new Date()) + "\r\n" +
				user +" added the following notes:\r\n\r\n" + 
				details + "\r\n\r\n";
	}
	
	/**
	 * Yields, for example, "First Last (number, login)" from the party's names, staff number and
	 * login.
	 */
	public static String getStaffDescription(final Party staff){
		return staff.getFirstname() + " " + staff.getLastname() + " (" + staff.getStaffNumber() + ", " + staff.getLogin() + ")"; 
	}

	// new notes are placed before the old ones
	private static String appendNotes(String newNotes, String oldNotes) {
		return formatNotes(newNotes) + (oldNotes == null ? "" : oldNotes);
	}

	private static String appendNotes(final Party staff, String newNotes, String oldNotes) {
		return formatNotes(staff, newNotes) + (oldNotes == null ? "" : oldNotes);
	}
	
	public static void appendNotes(String newNotes, SalesOrder so) {
		so.setShopNotes(appendNotes(newNotes, so.getShopNotes()));
	}

	public static void appendNotes(final Party staff, String newNotes, SalesOrder so) {
		so.setShopNotes(appendNotes(staff, newNotes, so.getShopNotes()));
	}

	public static void appendCustomerNotes(String newNotes, final Party user) {
		user.setCustomerNotes(appendNotes(newNotes, user.getCustomerNotes()));
	}

}
