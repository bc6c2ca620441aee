package uk.co.pelreren.gwtdemo.client.order_complete.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * Connects the order-complete page to its server caller, passing along the view so the caller can
 * report back to it.
 */
public class OrderCompleteController{
	
	protected IOrderComplete view;
	private OrderCompleteServerCaller serverCaller;
	private OrderCompleteModel model;
	
	public OrderCompleteController(IOrderComplete view, AppWizard wizard){
		this.view = view;
		this.model = new OrderCompleteModel();
		this.serverCaller = new OrderCompleteServerCaller(view, model, wizard);
	}

	/**
	 * Only asks for the PayPal settings; the browser redirect happens later, in the view's
	 * configLoaded.
	 */
	public void redirectToPaypal(Integer soUid) {
		//send user's browser to paypal to process the payment. redirect back to us when complete
		serverCaller.getPaypalConfig(soUid);
	}
}
