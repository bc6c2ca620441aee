/*
 * Transfer object for a design, holding catalogue, price, rating, artist and comment data, and
 * implementing Displayable for generic display. Identity rests on uid: equals and hashCode use
 * only it, and the image paths are built from it, switching to placeholder paths when imageExists
 * is false.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.List;

public class Design implements Serializable, Displayable {

	private static final long serialVersionUID = 1L;

	private Integer uid;
	
	private String name;
	
	private String description;
	
	private List<String> tags;
	
	private boolean inCatalogue;
	
	private boolean approved;
	
	private double basePrice;
	
	private int rating;
	
	private Artist artist;
	
	/**
	 * Kept apart from the comments list; nothing here keeps the count and the list in agreement.
	 */
	private int numberOfComments;
	
	private List<DesignComment> comments;
	
	private boolean imageExists;
	
	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public int getRating() {
		return rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
	}

	public boolean isApproved() {
		return approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public boolean isInCatalogue() {
		return inCatalogue;
	}

	public void setInCatalogue(boolean inCatalogue) {
		this.inCatalogue = inCatalogue;
	}

	/**
	 * Leaves every field at its default, so artist is null and the tooltip methods throw until
	 * setArtist is called.
	 */
	public Design() {}
	
	public Design(Integer uid, String name, String description) {
		super();
		this.uid = uid;
		this.name = name;
		this.description = description;
	}
	
	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	@Override
	public boolean equals(final Object obj) {
		// The same reference is equal at once; any other Design matches on uid alone, so two
		// instances with uid 7 are equal even if their names or prices differ.
		boolean b = this == obj;
		if(!b && obj instanceof Design){
			Design that = (Design)obj;
			// A design not saved yet, with a null uid, equals only itself.
			if(this.uid != null && this.uid.equals(that.uid)){
				b = true;
			}
		}
		return b;
	}

	@Override
	public int hashCode() {
		// Consistent with equals, since equal designs share a uid and therefore a hash; every
		// null-uid design hashes to 0.
		return uid == null ? 0 : uid.hashCode();
	}

	public Artist getArtist() {
		return artist;
	}

	public void setArtist(Artist artist) {
		this.artist = artist;
	}

	@Override
	public String getToolTip() {
		return "Design: " + getName() + " (" + getUid() + ") by " + getArtist().getScreenname();
	}

	@Override
	public String getLongToolTip() {
		// Name with uid, then description, then the artist, separated by CRLF line breaks; a null
		// description prints as "null".
		String tt = getName() + " (" + getUid() + ") \r\n";		
		tt += getDescription() + " \r\n";
		tt += "By: " + getArtist().getScreenname();
		return tt;
	}

	@Override
	public String getUrl() {
		// small image
		if(isImageExists()){
			return "/images/designs/design_small_" + getUid() + ".jpg";
		}
		return "/images/designs/design_small_unknown.jpg";
	}
	
	public String getViewerUrl() {
		// normal sized image
		if(isImageExists()){
			return "/images/designs/design_" + getUid() + ".jpg";
		}
		return "/images/designs/design_unknown.jpg";
	}
	
	/**
	 * This and getHiresUrl ignore imageExists and have no placeholder, so a design with a null uid
	 * yields "design_large_null.jpg".
	 */
	public String getZoomUrl() {
		return "/images/designs/design_large_" + getUid() + ".jpg";
	}
	
	public String getHiresUrl() {
		return "/hiresimages/designs/design_large_" + getUid() + ".jpg";
	}

	@Override
	public String getType() {
		return Displayable.DESIGN;
	}
	
	@Override
	public String toString() {
		return "Design " + uid;
	}

	public int getNumberOfComments() {
		return numberOfComments;
	}

	public void setNumberOfComments(int numberOfComments) {
		this.numberOfComments = numberOfComments;
	}

	public List<DesignComment> getComments() {
		return comments;
	}

	public void setComments(List<DesignComment> comments) {
		this.comments = comments;
	}

	@Override
	public boolean isImageExists() {
		return this.imageExists;
	}

	public void setImageExists(boolean imageExists) {
		this.imageExists = imageExists;
	}
}
