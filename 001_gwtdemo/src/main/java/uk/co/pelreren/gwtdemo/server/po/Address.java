package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

/**
 * The delivery address of a sales order, stored in the order's own row.
 */
public class Address implements Serializable {

	/**
	 * Only the postcode is held here.
	 */
	private String postcode;

	public Address() {
	}

	public String getPostcode() {
		return this.postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

}
