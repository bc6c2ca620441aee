/*
 * Modal, animated message dialog. It puts the message at row 0, column 1 and an OK button spanning
 * two columns in row 1. Column 0 of row 0 is left for an icon that subclasses add through
 * `setImage`. `center` focuses whichever button is currently the default, which subclasses may
 * replace.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;

public class Dialog extends DialogBox {

	protected com.google.gwt.user.client.ui.FlexTable table;
	protected Button defaultButton;
	
	public Dialog(String title, String message) {
		this(title, message, null);
	}

	public Dialog(String title, String message, final Callback callback) {
		setModal(true);
		setAnimationEnabled(true);
		setHTML(title);
		
		int r = 0;
		// Starting at column 1 leaves (0,0) free for `setImage`.
		int c = 1;
		
		table = UIFactory.createFlexTable();
		table.setCellPadding(5);
		table.setCellSpacing(5);
		table.setBorderWidth(0);

		HTML label = UIFactory.createHTML(message);
		table.setWidget(r, c, label);

		r++; c = 0;
		
		defaultButton = UIFactory.createButton("OK");
		defaultButton.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				hide();
				// `callback` is null when the two-argument constructor was used.
				if(callback != null) callback.onClose();
			}
		});
		table.setWidget(r,c,defaultButton);
		table.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);
		table.getFlexCellFormatter().setColSpan(r, c, 2);
		
		r++; c = 0;
		
		setWidget(table);
	}

	@Override
	public void center() {
		super.center();
		// Focuses the current `defaultButton`, which may be one set later through
		// `setDefaultButton`.
		defaultButton.setFocus(true);
	}

	protected void setDefaultButton(Button button){
		this.defaultButton = button;
	}
	
	protected void setImage(com.google.gwt.user.client.ui.Image img){
		table.setWidget(0, 0, img);
	}
	
	public static interface Callback {
		/** called when user clicks ok */
		public void onClose();
	}
}
