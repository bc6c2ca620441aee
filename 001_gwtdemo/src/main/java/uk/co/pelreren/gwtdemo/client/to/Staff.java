/*
 * A User that also has a staff identifier; getDescription renders "First Last (staffId, email)",
 * and plain string concatenation prints any null part as "null".
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;

public class Staff extends User implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private String staffId;

	public String getStaffId() {
		return staffId;
	}

	public void setStaffId(String staffId) {
		this.staffId = staffId;
	}

	public String getDescription() {
		return getFirstname()+" "+getLastname()+" ("+getStaffId()+", "+getEmail()+")";
	}
}
