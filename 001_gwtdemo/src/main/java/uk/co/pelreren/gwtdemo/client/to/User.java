/*
 * Carries a registered user's profile between server and client as a serializable bean of plain
 * fields with getters and setters. Its only logic is getFullName, which builds a display name from
 * the two name fields.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.Date;

/**
 * A registered user as sent to the client; Artist and Staff extend it. The email is the login.
 */
public class User implements Serializable {

	/**
	 * A fixed version for Java serialization, so the class does not get a computed one that
	 * changes whenever its members change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Protected because subclasses (e.g. Artist.toString) read it directly.
	 */
	protected Integer uid;

	private String email;

	private String title;

	private String firstname;

	private String lastname;

	private String screenname;

	private String phone;

	private String mobile;

	private String preferredLocale;

	private String whereHeardAbout;

	private String notes;

	private Date dob;

	private Date registrationDate;

	private boolean joinedMailingList;

	private boolean joinedMobileList;

	/**
	 * Plain booleans default to false, so a user made with the no-argument constructor is neither
	 * artist nor staff until a setter says so.
	 */
	private boolean artist;

	private boolean staff;

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getScreenname() {
		return screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPreferredLocale() {
		return preferredLocale;
	}

	public void setPreferredLocale(String preferredLocale) {
		this.preferredLocale = preferredLocale;
	}

	public String getWhereHeardAbout() {
		return whereHeardAbout;
	}

	public void setWhereHeardAbout(String whereHeardAbout) {
		this.whereHeardAbout = whereHeardAbout;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public Date getDob() {
		return dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	public Date getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	public boolean isJoinedMailingList() {
		return joinedMailingList;
	}

	public void setJoinedMailingList(boolean joinedMailingList) {
		this.joinedMailingList = joinedMailingList;
	}

	public boolean isJoinedMobileList() {
		return joinedMobileList;
	}

	public void setJoinedMobileList(boolean joinedMobileList) {
		this.joinedMobileList = joinedMobileList;
	}

	public boolean isArtist() {
		return artist;
	}

	public void setArtist(boolean artist) {
		this.artist = artist;
	}

	public boolean isStaff() {
		return staff;
	}

	public void setStaff(boolean staff) {
		this.staff = staff;
	}

	/**
	 * First name and last name separated by a space; missing parts are left out, so a user with
	 * neither gives an empty string, never null.
	 */
	public String getFullName() {
		// A null first name becomes empty, and a blank one trims to empty, so neither can add a
		// leading space.
		String s = firstname == null ? "" : firstname.trim();
		// A blank last name is skipped entirely: firstname " Ann " with lastname "  " gives "Ann".
		if(lastname != null && lastname.trim().length() > 0){
			// The space goes in only when a first name is present, so firstname null with lastname
			// "Lee" gives "Lee", not " Lee"; " Ann " with " Lee " gives "Ann Lee".
			if(s.length() > 0){
				s += " ";
			}
			s += lastname.trim();
		}
		return s;
	}

}
