/*
 * Input dialog that asks for a long free-text comment in a 300 by 200 pixel text area and, once
 * the text passes validation, stores it in the inherited data field.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;

public class LongCommentInputDialog extends AbstractInputDialog<String> {

	protected TextArea input;

	public LongCommentInputDialog(String title, String question, String validationMessage, Callback<String> callback){
		super(title, question, validationMessage, callback);
	}

	@Override
	protected Widget createContents() {
		input = UIFactory.createTextArea();
		input.setPixelSize(300, 200);
		return input;
	}

	@Override
	protected boolean validate() {
		// Any non-empty text passes, including whitespace only; data is written only when the text
		// is valid.
		if(input.getText().length() > 0){
			this.data = input.getText();
			return true;
		}else{
			return false;
		}
	}

	@Override
	protected void doInvalid() {
		// Selecting all of the text lets the user type over it straight away.
		input.selectAll();
	}

}
