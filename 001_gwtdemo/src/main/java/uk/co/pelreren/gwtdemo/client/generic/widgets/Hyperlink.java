package uk.co.pelreren.gwtdemo.client.generic.widgets;

/**
 * A GWT Hyperlink showing the given HTML as its link text. No history token is set, so
 * callers react to clicks with their own ClickHandler.
 */
public class Hyperlink extends com.google.gwt.user.client.ui.Hyperlink {

	/**
	 * The text is set as HTML, so any markup in it is rendered rather than shown as text.
	 */
	public Hyperlink(String html) {
		super();
		setHTML(html);
	}

}
