package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

/**
 * Persistent role held by a login; the container reads these rows to check roles.
 */
public class Role implements Serializable {

	private Integer uid;
	/**
	 * This matches the login of a Party. A login holding several roles has one row per role.
	 */
	private String login;
	private String role;

	public Role() {
	}

	public Role(String login, String role) {
		this.login = login;
		this.role = role;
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

	public String getRole() {
		return this.role;
	}

	public void setRole(String role) {
		this.role = role;
	}

}
