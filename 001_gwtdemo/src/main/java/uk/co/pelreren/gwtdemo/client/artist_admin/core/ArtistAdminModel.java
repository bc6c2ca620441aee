package uk.co.pelreren.gwtdemo.client.artist_admin.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Artist;

/**
 * Holds the last artist list from the server. It stays null until the first successful fetch
 * returns.
 */
public class ArtistAdminModel {

	private List<Artist> artists;

	/**
	 * Protected so that only classes in this package, such as the server caller, can replace the
	 * list.
	 */
	protected void setArtists(List<Artist> artists) {
		this.artists = artists;
	}

	/**
	 * Callers must check for null, since nothing is stored before the first successful fetch.
	 */
	public List<Artist> getArtists() {
		return artists;
	}
}
