/*
 * Callbacks that report the outcome of a design fetch back to the view.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IDesignAdmin extends Waitable {

	public abstract void setDesignsFailed();
	public abstract void setDesigns();
	
}
