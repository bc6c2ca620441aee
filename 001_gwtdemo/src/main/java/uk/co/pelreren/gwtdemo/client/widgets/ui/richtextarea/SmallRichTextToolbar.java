package uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea;

import com.google.gwt.user.client.ui.RichTextArea;

/**
 * A RichTextToolbar for narrow columns: smaller buttons and no list buttons, so it fits 127px.
 */
public class SmallRichTextToolbar extends RichTextToolbar {

	/**
	 * Passing true drops the list buttons and applies the 127px width.
	 */
	public SmallRichTextToolbar(RichTextArea richText) {
		super(richText, true);
	}

}
