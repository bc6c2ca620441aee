/*
 * Base for this application's wizard pages. It ties each page to an AppWizard and gives a no-op
 * default for basket updates, so only pages that care override it. It also offers an optional busy
 * indicator: a page builds it with createWait and then switches it on and off with setWait.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.widgets.core.ModelListener;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public abstract class WizardPage extends uk.co.pelreren.gwtdemo.client.generic.widgets.WizardPage 
			implements ModelListener, Waitable {

	private HTML waitLabel;
	private Image waitImage;

	public WizardPage(AppWizard wizard) {
		super(wizard);
	}
	
	@Override
	public AppWizard getWizard() {
		// The cast holds because the constructor only accepts an AppWizard.
		return (AppWizard)super.getWizard();
	}
	
	/**
	 * default method - do nothing
	 */
	public void updateBasket(List<BasketItem> basketItems) {
	}
	
	public void setWait(boolean waitingForServerResponse) {
		// Both widgets stay null until createWait has run, so on a page that never builds the
		// indicator this call does nothing.
		if(waitLabel != null) {
			if(waitingForServerResponse) {
				waitLabel.setHTML("&nbsp;making server request...");	
			}
			else {
				// A non-breaking space keeps the label from being empty while it is idle.
				waitLabel.setHTML("&nbsp;");
			}
		}		
		if(waitImage != null) {
			if(waitingForServerResponse) {
				waitImage.setVisible(true);	
			}
			else {
				waitImage.setVisible(false);
			}
		}		
	}
	
	public HorizontalPanel createWait() {
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setHeight("24px");
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
		// Calling createWait again replaces both fields, so setWait then drives only the newest
		// panel.
		waitImage = new Image("/images/wait.gif");
		waitImage.setVisible(false);
		hp.add(waitImage);
		waitLabel = new HTML();
		waitLabel.setStyleName("smallText");
		hp.add(waitLabel);
		return hp;
	}	
}
