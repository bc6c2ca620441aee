/*
 * Callback used once the fetched designs have been stored in the model.
 */
package uk.co.pelreren.gwtdemo.client.design_admin_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IDesignAdminList extends Waitable {

	public void setDesigns();
}
