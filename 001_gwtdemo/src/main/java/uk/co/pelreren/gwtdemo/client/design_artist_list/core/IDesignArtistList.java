/*
 * Callback invoked after the fetched designs have been placed in the model.
 */
package uk.co.pelreren.gwtdemo.client.design_artist_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IDesignArtistList extends Waitable {

	public void setDesigns();
}
