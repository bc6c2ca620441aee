/*
 * Subclasses GWT's TextBox and adds nothing of its own.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

public class TextBox extends com.google.gwt.user.client.ui.TextBox {

	public TextBox() {
		super();
	}

}
