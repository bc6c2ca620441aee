/*
 * Common read-only view of artists and designs, so one widget can show either and tell them apart
 * by getType.
 */
package uk.co.pelreren.gwtdemo.client.to;

public interface Displayable {
	
	public static final String ARTIST = "artist";
	public static final String DESIGN = "design";
	
	public abstract Integer getUid();
	
	public abstract String getName();

	public abstract String getDescription();
	
	public abstract String getToolTip();

	public abstract String getLongToolTip();

	public abstract String getUrl();

	public abstract String getType();
	
	public abstract boolean isImageExists();
}
