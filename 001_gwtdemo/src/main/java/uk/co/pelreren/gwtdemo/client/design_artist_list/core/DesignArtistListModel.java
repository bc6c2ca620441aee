/*
 * Holds the designs returned for the artist list. The field remains null until setDesigns is
 * called by the server caller.
 */
package uk.co.pelreren.gwtdemo.client.design_artist_list.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;

public class DesignArtistListModel {

    private List<Design> designs;

    protected void setDesigns(List<Design> designs) {
        this.designs = designs;
    }

    public List<Design> getDesigns(){
    	return this.designs;
    }
}
