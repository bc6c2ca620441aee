package uk.co.pelreren.gwtdemo.client.generic.widgets;

/**
 * A GWT Button which can carry an arbitrary object, e.g. the Artist a cloud button stands for.
 */
public class Button extends com.google.gwt.user.client.ui.Button {

	/**
	 * The value is untyped, so whoever reads it back has to cast it to the type that was stored.
	 */
	protected Object data;

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * The text is set as HTML, like the GWT Button(String html) constructor.
	 */
	public Button(String html) {
		super(html);
	}

}
