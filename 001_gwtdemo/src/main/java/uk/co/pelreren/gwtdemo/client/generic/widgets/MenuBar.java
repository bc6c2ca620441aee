/*
 * GWT `MenuBar` that can carry one arbitrary data object, set and read by callers; each
 * constructor just passes its argument to the superclass.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

public class MenuBar extends com.google.gwt.user.client.ui.MenuBar{

	protected Object data;

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public MenuBar() {
		super();
	}

	public MenuBar(boolean vertical) {
		super(vertical);
	}

	public MenuBar(MenuBarImages images) {
		super(images);
	}
	
	
}
