package uk.co.pelreren.gwtdemo.client.generic.widgets;

/**
 * This adds only the constructor argument that picks a multiple-select list or a drop down.
 */
public class ListBox extends com.google.gwt.user.client.ui.ListBox {

	/**
	 * @param isMultipleSelect true for a list allowing several selected items, false for a drop down
	 */
	public ListBox(boolean isMultipleSelect) {
		super();
		setMultipleSelect(isMultipleSelect);
	}

}
