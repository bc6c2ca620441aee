package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Widget;

/**
 * Abstract dialog for getting user input.
 * Defines methods for creating the contents of the dialog
 * and validating the user input.
 * 
 * @param <T> The type (bean type) on which the dialog operates.
 */
public abstract class AbstractInputDialog<T> extends DialogBox implements ClickHandler {
	
	public interface Callback<T>{
		public void onOK(T data);
		public void onCancel();
	}

	protected Callback<T> callback;
	
	protected HTML validationError;
	
	protected T data;
	
	protected String validationMessage;
	
	private boolean hideOnComplete = true;
	
	/**
	 * 
	 * @param title will be the title of the dialog box
	 * @param boldHeading the text to show at the top of the dialog box. For example, 'Batch #522 will require $18750.00'.
	 * @param validationMessage the message to display if the user tries to enter text which cant be validated. for example, 'input is not a valid name'
	 * @param callback called when the user presses ok or cancel
	 */
	public AbstractInputDialog(String title, String boldHeading, String validationMessage, Callback<T> callback){
		// The validation message must be set before the UI is built, because createValidationArea
		// reads it.
		this.validationMessage = validationMessage;
		this.callback = callback;
		
		setModal(true);
		setText(title);

		// build up the  following ui
		// table
		//   boldHeader
		//   contents
		//   error message
		//   okbutton / cancel button

		FlexTable table = UIFactory.createFlexTable();
		
		int r = 0;
		int c = 0;
		
		// add descriptive text
		table.setWidget(r, c, UIFactory.createHTML(boldHeading));
		table.getFlexCellFormatter().setColSpan(r, c, 2);

		r++;
		c = 0;

		// createContents is called from this constructor, so subclass fields with initialisers are
		// not yet set when it runs.
		table.setWidget(r, c, createContents());

		r++;
		c = 0;

		table.setWidget(r, c, createValidationArea());
		table.getFlexCellFormatter().setColSpan(r, c, 2);

		r++;
		c = 0;

		// add ok / cancel buttons
		Button button = UIFactory.createButton("OK");
		button.addClickHandler(this);
		table.setWidget(r, c, button);
		table.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);

		c++;		

		Button cancel = UIFactory.createButton("Cancel");
		cancel.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				callback.onCancel();
			}
		});
		table.setWidget(r, c, cancel);
		table.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_LEFT);

		r++;
		c = 0;

		setWidget(table);
	}
	
	protected Widget createValidationArea() {
		// add validation error message, hidden initially
		validationError = UIFactory.createHTML(this.validationMessage);
		validationError.setVisible(false);
		validationError.setStyleName("generalError");

		return validationError;
	}

	@Override
	public void onClick(ClickEvent event) {
		// validate must fill in data before it returns true, because data is handed to onOK. After
		// a failure the dialog stays open with the error shown.
		if (!validate()) {
			validationError.setVisible(true);
			doInvalid();
		} else {
			// With hideOnComplete false, the dialog stays open after OK so the caller can hide it.
			if (hideOnComplete ) {
				hide();
			}
			callback.onOK(data);
		}
	}

	/** subclasses can override when someone presses OK and the data isnt valid */
	protected void doInvalid() {
	}

	/**
	 * must return the widget containing the contents of the dialog.
	 */
	protected abstract Widget createContents();
	
	/**
	 * must fill in all of the data (such as reading the data from a usernameTextBox.getText()) 
	 * and return true if the data is valid otherwise false.
	 */
	protected abstract boolean validate();
	
	@Override
	public void center(){
		super.center();
		// The base setFocus does nothing; subclasses override it to focus their first input once
		// centred.
		setFocus(true);
	}
	
	public void setFocus(boolean focused){}

	public void setHideOnComplete(boolean hideOnComplete) {
		this.hideOnComplete = hideOnComplete;
	}

}
