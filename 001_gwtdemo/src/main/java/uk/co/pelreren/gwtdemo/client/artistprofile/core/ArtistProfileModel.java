/*
 * Holds the profile page's client state: the loaded artist and the id of the latest created
 * design. The setters are protected, so outside callers of this package can only read the state.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;

public class ArtistProfileModel {

	private Artist artist;
	private Integer newDesignId;

	public ArtistProfileModel(){
		
	}

	public Artist getArtist() {
		return artist;
	}

	protected void setArtist(Artist artist) {
		this.artist = artist;
	}

	public Integer getNewDesignId() {
		return newDesignId;
	}

	protected void setNewDesignId(Integer newDesignId) {
		this.newDesignId = newDesignId;
	}    

}
