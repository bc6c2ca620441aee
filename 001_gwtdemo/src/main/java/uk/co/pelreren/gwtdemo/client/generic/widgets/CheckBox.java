/*
 * Subclasses GWT's CheckBox and adds nothing of its own.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

public class CheckBox extends com.google.gwt.user.client.ui.CheckBox {

	public CheckBox() {
		super();
	}

}
