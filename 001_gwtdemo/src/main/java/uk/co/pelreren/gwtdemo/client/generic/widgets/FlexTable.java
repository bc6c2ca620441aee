/*
 * Subclasses GWT's FlexTable and adds nothing of its own.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

public class FlexTable extends com.google.gwt.user.client.ui.FlexTable {

	public FlexTable() {
		super();
	}

}
