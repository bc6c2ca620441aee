package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.images.Images;

/**
 * shows a question message in a dialog with a question mark and yes / no buttons.
 */
public class QuestionDialog extends Dialog {
	
    /**
     * will create a dialog in which the yes button is the {@link #defaultButton}.
     */
	public QuestionDialog(String title, String message, final Callback callback) {
    	// The base constructor is called without a callback, so the base OK button never reports.
    	// It is replaced at cell (1,0) by the yes/no panel below.
    	super(title, message);
    	
    	HorizontalPanel hp = UIFactory.createHorizontalPanel();
    	
    	Button yes = UIFactory.createButton("Yes");
    	yes.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				callback.onClose(true);
			}
		});
    	hp.add(yes);
    	
    	Button no = UIFactory.createButton("No");
    	no.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				hide();
				callback.onClose(false);
			}
		});
    	hp.add(no);
    	
    	table.setWidget(1, 0, hp);
    	
    	setImage(Images.images.icon_question().createImage());
    	// Makes center focus Yes, so pressing Enter answers true.
    	setDefaultButton(yes);
	}
	
    /**
     * A separate type from Dialog.Callback, because the answer is passed as a boolean.
     */
    public interface Callback {
		public void onClose(boolean answer);
	}
}
