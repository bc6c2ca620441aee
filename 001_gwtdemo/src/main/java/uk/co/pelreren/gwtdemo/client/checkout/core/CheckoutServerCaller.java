/*
 * Carries out the checkout page's server calls on top of WizardServerCaller. createOrder sends the
 * customer's email and name, and when the reply succeeds it hands the new order id to the
 * ICheckout view. Basket loading comes from the inherited getBasket.
 */
package uk.co.pelreren.gwtdemo.client.checkout.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class CheckoutServerCaller extends WizardServerCaller {

	private ICheckout checkout;
	@SuppressWarnings("unused")
	private CheckoutModel model;

	public CheckoutServerCaller(ICheckout checkout, CheckoutModel model, AppWizard wizard) {
		super(wizard, checkout);
		this.checkout = checkout;
		this.model = model;
	}

	public void getBasketForCheckout(){
		super.getBasket();
	}

	/**
	 * callServer runs before the request is sent. The view learns the result only later, through
	 * orderCreated, which the callback calls after a successful reply.
	 */
	public void createOrder(String email, String name) {
		AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
			@Override
			public void onSuccess_(Integer orderUid) {
				checkout.orderCreated(orderUid);
			}
		};
		callServer();
		getServiceClient().createOrder(email, name, callback);
	}

}
