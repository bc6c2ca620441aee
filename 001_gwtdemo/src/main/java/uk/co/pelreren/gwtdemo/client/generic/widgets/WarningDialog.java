/*
 * Dialog that, after the inherited constructor takes the title, text and optional callback, passes
 * the warning icon to the inherited setImage.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import uk.co.pelreren.gwtdemo.client.images.Images;

public class WarningDialog extends Dialog{
    
    public WarningDialog(String title, String text){
        super(title, text);
        setImage();
    }

    public WarningDialog(String title, String text, Callback callback){
        super(title, text, callback);
        setImage();
    }

    private void setImage() {
        setImage(Images.images.icon_warning().createImage());
    }

}
