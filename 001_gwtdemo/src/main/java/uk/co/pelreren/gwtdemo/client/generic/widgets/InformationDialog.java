package uk.co.pelreren.gwtdemo.client.generic.widgets;

import uk.co.pelreren.gwtdemo.client.images.Images;

/**
 * shows an information message in a dialog with an info icon and ok button.
 */
public class InformationDialog extends Dialog {
	
    public InformationDialog(String title, String message) {
		super(title, message);
		setImage();
	}
	
    public InformationDialog(String title, String message, Callback callback) {
    	super(title, message, callback);
		setImage();
	}
    
    private void setImage(){
    	setImage(Images.images.icon_info().createImage());
    }
    
}
