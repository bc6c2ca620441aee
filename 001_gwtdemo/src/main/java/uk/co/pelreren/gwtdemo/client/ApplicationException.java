package uk.co.pelreren.gwtdemo.client;

import java.io.Serializable;

/**
 * Checked exception sent to the GWT client over RPC, so every field must stay serializable and the
 * no-arg constructor must remain.
 */
public class ApplicationException extends Exception implements Serializable {

	private static final long serialVersionUID = 1L;

	private String code, technicalDetails, userDetails;
	
	/**
	 * Set when the instance is created, which on the client means when it is deserialized unless
	 * GWT copies the field.
	 */
	private long timestamp = System.currentTimeMillis();

	/**
	 * for GWT
	 */
	public ApplicationException(){}

	/**
	 * 
	 * @param code
	 * @param technicalDetails details which should only be displayed to technical people, like application developers
	 * @param userDetails details which can be displayed to lay users with an english understanding
	 */
	public ApplicationException(String code, String technicalDetails, String userDetails) {
		this.code = code;
		this.technicalDetails = technicalDetails;
		this.userDetails = userDetails;
	}
	
	public String getCode() {
		return code;
	}

	public String getTechnicalDetails() {
		return technicalDetails;
	}
	
	public String getUserDetails() {
		return userDetails;
	}
	
	/**
	 * Returns the user-facing text, never the technical details, so anything displaying getMessage
	 * shows only userDetails.
	 */
	@Override
	public String getMessage() {
		return getUserDetails();
	}

	/**
	 * @return timestamp of the exception in millis from 1 jan 1970
	 */
	public long getTimestamp() {
		return timestamp;
	}
}
