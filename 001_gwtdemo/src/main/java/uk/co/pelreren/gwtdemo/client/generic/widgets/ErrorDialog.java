package uk.co.pelreren.gwtdemo.client.generic.widgets;

import uk.co.pelreren.gwtdemo.client.images.Images;

/**
 * shows an error message in a dialog with an error icon and ok button.
 */
public class ErrorDialog extends Dialog {

	public ErrorDialog(String title, String message) {
		super(title, message);
		setImage();
	}
	
    public ErrorDialog(String title, String message, Callback callback) {
    	super(title, message, callback);
    	setImage();
	}

	private void setImage() {
    	// Runs after the base constructor, so the table already exists.
    	setImage(Images.images.icon_error().createImage());
	}
}
