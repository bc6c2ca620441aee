/*
 * Represents one person known to the shop as a persistent bean. It holds identity, login and
 * password, contact and profile fields, role flags, notes kept per role, and the set of designs
 * linked to the party. It is plain state with getters and setters and no other behaviour. The set
 * of designs is the only field given a starting value.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Persistent party: a customer, an artist or a member of staff; the login is the email address.
 */
public class Party implements Serializable {

	/**
	 * Integer rather than int, so it can be null before an identity is assigned.
	 */
	private Integer uid;
	private String login;
	private String password;
	private String firstname;
	private String lastname;
	private String screenname;
	private String title;
	private String phone;
	private String mobile;
	private String preferredLocale;
	private String whereHeardAbout;
	private Date dob;
	private Date registrationDate;
	/**
	 * The role flags are independent booleans, so one party can be artist and staff at once; all
	 * three start false.
	 */
	private boolean isArtist;
	private boolean isStaff;
	private boolean isBlocked;
	private boolean joinedMailingList;
	private boolean joinedMobileList;
	/**
	 * Each role keeps a notes field of its own, separate from the others.
	 */
	private String artistDescription;
	private String artistNotes;
	private String customerNotes;
	private String staffNotes;
	private String staffNumber;
	private String regCode;
	/**
	 * Starts as an empty set rather than null, so a new party's designs can be iterated or added
	 * to at once.
	 */
	private Set<Design> designs = new HashSet<Design>(0);

	public Party() {
	}

	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getLogin() {
		return this.login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getPassword() {
		return this.password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstname() {
		return this.firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return this.lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getScreenname() {
		return this.screenname;
	}

	public void setScreenname(String screenname) {
		this.screenname = screenname;
	}

	public String getTitle() {
		return this.title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPhone() {
		return this.phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return this.mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getPreferredLocale() {
		return this.preferredLocale;
	}

	public void setPreferredLocale(String preferredLocale) {
		this.preferredLocale = preferredLocale;
	}

	public String getWhereHeardAbout() {
		return this.whereHeardAbout;
	}

	public void setWhereHeardAbout(String whereHeardAbout) {
		this.whereHeardAbout = whereHeardAbout;
	}

	public Date getDob() {
		return this.dob;
	}

	public void setDob(Date dob) {
		this.dob = dob;
	}

	public Date getRegistrationDate() {
		return this.registrationDate;
	}

	public void setRegistrationDate(Date registrationDate) {
		this.registrationDate = registrationDate;
	}

	public boolean isIsArtist() {
		return this.isArtist;
	}

	public void setIsArtist(boolean isArtist) {
		this.isArtist = isArtist;
	}

	public boolean isIsStaff() {
		return this.isStaff;
	}

	public void setIsStaff(boolean isStaff) {
		this.isStaff = isStaff;
	}

	public boolean isIsBlocked() {
		return this.isBlocked;
	}

	public void setIsBlocked(boolean isBlocked) {
		this.isBlocked = isBlocked;
	}

	public boolean isJoinedMailingList() {
		return this.joinedMailingList;
	}

	public void setJoinedMailingList(boolean joinedMailingList) {
		this.joinedMailingList = joinedMailingList;
	}

	public boolean isJoinedMobileList() {
		return this.joinedMobileList;
	}

	public void setJoinedMobileList(boolean joinedMobileList) {
		this.joinedMobileList = joinedMobileList;
	}

	public String getArtistDescription() {
		return this.artistDescription;
	}

	public void setArtistDescription(String artistDescription) {
		this.artistDescription = artistDescription;
	}

	public String getArtistNotes() {
		return this.artistNotes;
	}

	public void setArtistNotes(String artistNotes) {
		this.artistNotes = artistNotes;
	}

	public String getCustomerNotes() {
		return this.customerNotes;
	}

	public void setCustomerNotes(String customerNotes) {
		this.customerNotes = customerNotes;
	}

	public String getStaffNotes() {
		return this.staffNotes;
	}

	public void setStaffNotes(String staffNotes) {
		this.staffNotes = staffNotes;
	}

	public String getStaffNumber() {
		return this.staffNumber;
	}

	public void setStaffNumber(String staffNumber) {
		this.staffNumber = staffNumber;
	}

	public String getRegCode() {
		return this.regCode;
	}

	public void setRegCode(String regCode) {
		this.regCode = regCode;
	}

	/**
	 * Returns the set itself, not a copy, so changes made through it change this party's designs.
	 */
	public Set<Design> getDesigns() {
		return this.designs;
	}

	/**
	 * Keeps the given set as it is, with no copy and no null check, so passing null replaces the
	 * empty default.
	 */
	public void setDesigns(Set<Design> designs) {
		this.designs = designs;
	}

}
