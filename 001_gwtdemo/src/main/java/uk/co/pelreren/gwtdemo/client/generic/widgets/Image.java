package uk.co.pelreren.gwtdemo.client.generic.widgets;

/**
 * A GWT Image which can carry an arbitrary object, e.g. the Design a home page thumbnail shows.
 */
public class Image extends com.google.gwt.user.client.ui.Image {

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

	public Image() {
		super();
	}

	public Image(String url) {
		super(url);
	}

}
