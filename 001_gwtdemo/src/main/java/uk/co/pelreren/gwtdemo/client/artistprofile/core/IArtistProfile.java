/*
 * Callbacks through which the server caller hands results to the profile view, which must also be
 * Waitable.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IArtistProfile extends Waitable {

	void setArtist(Artist a);

	void userUpdated();

	void designAdded(Integer newDesignUid);
}
