/*
 * View contract that the server caller notifies when an artist load succeeds or fails.
 */
package uk.co.pelreren.gwtdemo.client.artist_admin.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IArtistAdmin extends Waitable {
	void setArtistsFailed();
	void setArtists();
}
