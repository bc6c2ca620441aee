/*
 * Serializable snapshot of a user session: identity fields, granted roles, the list of all
 * artists, spotlights and a comment-moderation flag. Login state, role checks and the display name
 * are all derived from these fields on demand. Roles and allArtists start as empty lists and have
 * no setters, so callers fill them through the lists returned by their getters.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SessionInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	private Integer userUid;
	
	private String login;
	
	private String firstname;

	private String lastname;
	
	private String sessionId;

	private List<String> roles = new ArrayList<String>();

	private List<Artist> allArtists = new ArrayList<Artist>();

	private String[] spotlights;
	
	private boolean designCommentModerationActive = false;
	
	public List<Artist> getAllArtists() {
		return allArtists;
	}

	public List<String> getRoles() {
		return roles;
	}

	public String getFirstname() {
		return firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public Integer getUserUid() {
		return userUid;
	}

	public void setUserUid(Integer userUid) {
		this.userUid = userUid;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
	
	/**
	 * Depends only on login being non-null, so even an empty login string counts as logged in.
	 */
	public boolean isLoggedIn(){
		if(login != null){
			return true;
		}
		return false;
	}

	public String[] getSpotlights() {
		return spotlights;
	}

	public void setSpotlights(String[] spotlights) {
		this.spotlights = spotlights;
	}

	/**
	 * Uses List.contains, so the role must match an entry exactly, including case.
	 */
	public boolean isInRole(String role) {
		return roles.contains(role);
	}
	
	/**
	 * Joins the names with a space only when the first name is non-empty: "Ann" and "Lee" give
	 * "Ann Lee", "" and "Lee" give "Lee", "Ann" and null give "Ann " with a trailing space, and
	 * both null give "".
	 */
	public String getFullname() {
		String n = "";
		if(getFirstname() != null){
			n = getFirstname();
			if(n.length() > 0){
				n += " ";
			}
		}
		if(getLastname() != null){
			n += getLastname();
		}
		return n;
	}

	public boolean isDesignCommentModerationActive() {
		return designCommentModerationActive;
	}

	public void setDesignCommentModerationActive(
			boolean designCommentModerationActive) {
		this.designCommentModerationActive = designCommentModerationActive;
	}

}
