/*
 * Holds the design list received from the server. The field stays null until the server caller
 * calls setDesigns.
 */
package uk.co.pelreren.gwtdemo.client.design_admin_list.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;

public class DesignAdminListModel {

    private List<Design> designs;

    protected void setDesigns(List<Design> designs) {
        this.designs = designs;
    }

    public List<Design> getDesigns(){
    	return this.designs;
    }
}
