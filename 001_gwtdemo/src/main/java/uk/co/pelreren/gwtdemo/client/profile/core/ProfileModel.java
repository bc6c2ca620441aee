/*
 * Holds the artist from the last successful load; the setter is protected, so writes come from
 * this package or subclasses.
 */
package uk.co.pelreren.gwtdemo.client.profile.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;

public class ProfileModel {

	private Artist artist;

	public Artist getArtist() {
		return artist;
	}

	protected void setArtist(Artist u) {
		this.artist = u;
	}
	
	
	
}
