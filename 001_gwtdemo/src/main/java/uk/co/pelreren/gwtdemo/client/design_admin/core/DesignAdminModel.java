/*
 * Holds the design list from the last successful fetch. It stays null until the server caller
 * first sets it.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;

public class DesignAdminModel {

	private List<Design> designs;
	
	protected void setDesigns(List<Design> designs) {
		this.designs = designs;
	}

	public List<Design> getDesigns() {
		return designs;
	}

}
