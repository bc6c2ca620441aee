/*
 * Serializable holder for the designs and artists found by a search; the no-argument constructor
 * leaves both lists null, while the other constructor stores the given list references as they
 * are.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.List;

public class SearchResults implements Serializable {
	private static final long serialVersionUID = 1L;

	protected List<Design> designs;
	protected List<Artist> artists;

	public SearchResults(){
	}
	
	public SearchResults(List<Design> designs, List<Artist> artists){
		this.designs = designs;
		this.artists = artists;
	}
	public List<Design> getDesigns() {
		return designs;
	}
	public List<Artist> getArtists() {
		return artists;
	}
	public void setArtists(List<Artist> artists) {
		this.artists = artists;
	}
	public void setDesigns(List<Design> designs) {
		this.designs = designs;
	}
}
