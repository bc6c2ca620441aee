/*
 * Dialog that asks for a required comment and an optional transaction ID. createContents builds
 * the two fields, and validate and doInvalid read them afterwards. validate accepts only a
 * non-empty comment, and only then stores both values in a Result in the inherited data field.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.ui;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;

/** Dialog to allow user to supply extra information when a payment status is changed. */
public class PaymentStatusChangedInputDialog extends AbstractInputDialog<PaymentStatusChangedInputDialog.Result> {

    /**
     * Both fields are created in createContents; validate and doInvalid use them, so they rely on
     * it having run first.
     */
    protected TextArea input;
    protected TextBox txnId;

    public PaymentStatusChangedInputDialog(AbstractInputDialog.Callback<Result> callback) {
        super("Payment Information",
                "Please enter the details below:",
                "Please enter a comment.",
                callback);
    }

    @Override
    protected Widget createContents() {

        VerticalPanel vp = UIFactory.createVerticalPanel();

        HorizontalPanel hp = UIFactory.createHorizontalPanel();
        HTML lbl = UIFactory.createHTML("Comment:");
        hp.add(lbl);
        input = UIFactory.createTextArea();
        input.setPixelSize(300, 200);
        hp.add(input);
        vp.add(hp);

        hp = UIFactory.createHorizontalPanel();
        lbl = UIFactory.createHTML("Transaction ID:");
        hp.add(lbl);
        txnId = UIFactory.createTextBox();
        hp.add(txnId);
        vp.add(hp);

        return vp;
    }

    @Override
    protected boolean validate() {
        // Only the comment is checked, and it is not trimmed, so a comment of just " " passes. The
        // transaction ID may be left empty.
        if (input.getText().length() > 0) {
            data = new Result(txnId.getText(), input.getText());
            return true;
        }
        return false;
    }

    @Override
    protected void doInvalid() {
        // Puts the focus in the empty comment field for the user to type.
        input.setFocus(true);
        input.selectAll();
    }

    /**
     * Holds what the user entered: the transaction ID first, then the comment, both taken as
     * typed.
     */
    public static class Result {

        public String txnId;
        public String comment;

        public Result(String txnId, String comment) {
            this.txnId = txnId;
            this.comment = comment;
        }
    }
}
