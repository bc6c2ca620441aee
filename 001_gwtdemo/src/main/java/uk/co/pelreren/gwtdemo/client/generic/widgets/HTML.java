package uk.co.pelreren.gwtdemo.client.generic.widgets;

/**
 * A GWT HTML widget which can carry an arbitrary object, e.g. the Design an "edit" link opens.
 */
public class HTML extends com.google.gwt.user.client.ui.HTML {

	/**
	 * The value is untyped, so the reader casts it to whatever was stored, such as a Design.
	 */
	protected Object data;

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public HTML() {
		super();
	}

	public HTML(String html) {
		super(html);
	}

}
