/*
 * Callbacks the profile server caller invokes: setArtist after loading, userUpdated after saving.
 */
package uk.co.pelreren.gwtdemo.client.profile.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IProfile extends Waitable{

	public void setArtist(Artist u);
	
	public void userUpdated();

}
