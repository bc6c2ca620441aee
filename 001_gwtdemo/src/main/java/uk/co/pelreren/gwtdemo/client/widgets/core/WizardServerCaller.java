/*
 * Base for objects that send requests to the application service and show a wait state while any
 * requests are outstanding. callServer and serverReturn keep a static count of pending calls that
 * every instance shares. The page cursor switches to wait on each call and back when the count
 * falls to zero, and an optional Waitable is told the same. The built-in requests raise the count
 * before sending and pass this caller to each AsyncCallbackImpl, whose success handlers write the
 * results into the wizard's model.
 */
package uk.co.pelreren.gwtdemo.client.widgets.core;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.ui.RootPanel;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.ApplicationLayerService;
import uk.co.pelreren.gwtdemo.client.ApplicationLayerServiceAsync;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.util.ErrorHandler;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public abstract class WizardServerCaller {

	protected AppWizard wizard;
	
	/**
	 * Static, so overlapping requests from different callers share one count and the cursor clears
	 * only after the last one returns.
	 */
	private static int callCount = 0;
	
	/**
	 * Only the two-argument constructor sets this; otherwise it stays null and only the cursor
	 * changes.
	 */
	private Waitable waitable;

	private ApplicationLayerServiceAsync serviceClient;

	public void callServer() {
		callCount++;
		if(callCount > 0){
			DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", "wait");
			if(waitable != null) waitable.setWait(true);
		}
	}
	
	public void serverReturn() {
		callCount--;
		// Uses <= rather than ==, so a count that has gone below zero still resets the cursor.
		if(callCount <= 0){
			DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", null);
			if(waitable != null) waitable.setWait(false);
		}
	}
	
	public WizardServerCaller(AppWizard wizard, Waitable waitable) {
		this.wizard = wizard;
		this.waitable = waitable;
	}

	public WizardServerCaller(AppWizard wizard) {
		this.wizard = wizard;
	}

	/**
	 * Creates the GWT RPC proxy on first use and reuses it for later calls from this instance.
	 */
	protected synchronized ApplicationLayerServiceAsync getServiceClient() {
		if(serviceClient == null){
			serviceClient = GWT.create(ApplicationLayerService.class);
		}
		return serviceClient;
	}

	public void showDisplayableInShop(final Displayable displayable, Integer designToPreSelect) {
		this.showDisplayableInShop(displayable, designToPreSelect, false);
	}

	public void showDisplayableInShop(final Displayable displayable, final Integer designToPreSelect, boolean getAllContent) {
		// call server - get designs for artist and show in new shop page
		AsyncCallback<List<Design>> async = new AsyncCallbackImpl<List<Design>>(this) {
			@Override
			public void onSuccess_(List<Design> designs) {
				// The model is filled before showShopPage, so the shop page finds the displayable,
				// the designs and the preselection already set.
				wizard.getModel().setDisplayable(displayable);
				wizard.getModel().setDesigns(designs);
				wizard.getModel().setDesignToPreSelect(designToPreSelect);
				wizard.showShopPage(true);
			}
		};
		// Only the "artist" type sends a request and raises the wait state; a null type throws here.
		if(displayable.getType().equals("artist")){
			callServer();
			getServiceClient().getDesignsForArtist(displayable.getUid(), async);
		}
	}

	public void getBasket() {
		// updates model, calls basket update listeners
		AsyncCallback<List<BasketItem>> async = new AsyncCallbackImpl<List<BasketItem>>(this) {
			@Override
			public void onSuccess_(List<BasketItem> bi) {
				// setBasket also fires updateBasket to every ModelListener registered on the
				// model.
				wizard.getModel().setBasket(bi);
			}
		};
		callServer();
		getServiceClient().getBasket(async);
	}
	
	/**
	 * Lowers the pending count before passing the error on, so a failed call does not leave the
	 * wait cursor showing.
	 */
	public void onFailure(Throwable caught) {
		serverReturn();
		ErrorHandler.handleError(caught);
    }

}
