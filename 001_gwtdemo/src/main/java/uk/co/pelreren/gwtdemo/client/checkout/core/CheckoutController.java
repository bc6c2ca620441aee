/*
 * A controller for the checkout page that creates its own CheckoutModel and a CheckoutServerCaller
 * bound to the view, model and wizard. It forwards order creation and basket loading to that
 * caller.
 */
package uk.co.pelreren.gwtdemo.client.checkout.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class CheckoutController {

	protected ICheckout view;
	protected CheckoutServerCaller serverCaller;
	protected CheckoutModel model;

	public CheckoutController(ICheckout view, AppWizard wizard) {
		this.view = view;
		this.model = new CheckoutModel();
		this.serverCaller = new CheckoutServerCaller(view, model, wizard);
	}

	public void createOrder(String email, String name) {
		serverCaller.createOrder(email, name);
	}

	public void getBasket() {
		serverCaller.getBasket();
	}

}
