/*
 * Input dialog that asks for one non-blank line of text and accepts it only once it has been
 * trimmed.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;

public class TagInputDialog extends AbstractInputDialog<String> {
    
    private TextBox input;
    
    public TagInputDialog(final String title, final String message, final String validationMessage, final Callback<String> callback) {
        super(title, message, validationMessage, callback);
    }

    @Override
    protected Widget createContents() {
        // The input box exists only after createContents has run, and validate, doInvalid and
        // setFocus all depend on it.
        input = UIFactory.createTextBox();
        return input;
    }

    @Override
    protected boolean validate() {
        // Text made only of whitespace is rejected. For example, "  red " passes and is stored in
        // the inherited data field as "red".
        if(input.getText().trim().length() > 0) {
            data = input.getText().trim();
            return true;
        }
        return false;
    }

    @Override
    protected void doInvalid() {
        input.selectAll();
    }

    @Override
    public void setFocus(final boolean focused) {
        input.setFocus(focused);
    }
}
