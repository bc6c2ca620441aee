/*
 * Transfer object for an artist user, adding a description, a design list and an image flag to
 * User and exposing them through Displayable.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.List;

public class Artist extends User implements Serializable, Displayable {

	private static final long serialVersionUID = 1L;
	
	private String description;
	
	private List<Design> designs;

	private boolean imageExists;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<Design> getDesigns() {
		return designs;
	}

	public void setDesigns(List<Design> designs) {
		this.designs = designs;
	}

	@Override
	public String getLongToolTip() {
		// Artists have no tooltip text, so callers of either tooltip method must accept null.
		return null;
	}

	@Override
	public String getToolTip() {
		return null;
	}

	@Override
	public String getUrl() {
		// Example: uid 12 with an image gives "/images/artists/artist_12.jpg"; without one, every
		// artist shares the unknown placeholder.
		if(isImageExists()){
			return "/images/artists/artist_" + getUid() + ".jpg";
		}
		return "/images/artists/artist_unknown.jpg";
	}

	@Override
	public String getName() {
		return getScreenname();
	}
	
	@Override
	public String getType() {
		return Displayable.ARTIST;
	}
	
	@Override
	public String toString() {
		return "Artist " + uid;
	}

	@Override
	public boolean isImageExists() {
		return this.imageExists;
	}

	public void setImageExists(boolean imageExists) {
		this.imageExists = imageExists;
	}

}
