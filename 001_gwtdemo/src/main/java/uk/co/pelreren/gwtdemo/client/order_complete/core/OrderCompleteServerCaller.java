/*
 * Fetches the payment configuration for a sales order through the wizard's service client and
 * hands it to the IOrderComplete view. The view and the wizard go to the WizardServerCaller
 * superclass, and the model is kept but not read here.
 */
package uk.co.pelreren.gwtdemo.client.order_complete.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.PaypalConfig;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrderCompleteServerCaller extends WizardServerCaller{
	
	private IOrderComplete orderComplete;
	@SuppressWarnings("unused")
	private OrderCompleteModel model;

	public OrderCompleteServerCaller(IOrderComplete orderComplete, OrderCompleteModel model, AppWizard wizard) {
		super(wizard, orderComplete);
		this.orderComplete = orderComplete;
		this.model = model;
	}

	public void getPaypalConfig(Integer soUid) {
		// Only onSuccess_ is overridden, so a failed request gets AsyncCallbackImpl's default
		// handling and configLoaded is not called.
		AsyncCallback<PaypalConfig> callback = new AsyncCallbackImpl<PaypalConfig>(this){
			@Override
			public void onSuccess_(PaypalConfig config) {
				orderComplete.configLoaded(config);
			}
		};
    	// callServer() runs before the asynchronous request is sent, and the result arrives later
    	// through the callback.
    	callServer();
    	getServiceClient().getPaypalConfig(soUid, callback);
		
	}

}
