/*
 * Loads a sales order by uid through the wizard's service client. It stores the order in the model
 * shared with the controller, then tells the view to update.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrderCustomerDetailServerCaller extends WizardServerCaller {
		
	private IOrderCustomerDetail orderCustomerDetail;
	/**
	 * Protected so the admin subclass writes to the same model instance that the controller holds.
	 */
	protected OrderDetailModel model;

	public OrderCustomerDetailServerCaller(IOrderCustomerDetail orderCustomerDetail, OrderDetailModel model, AppWizard wizard) {
		super(wizard, orderCustomerDetail);		
		this.orderCustomerDetail = orderCustomerDetail;
		this.model = model;
	}
	
	public void getSalesOrder(String uid) {
		AsyncCallback<SalesOrder> callback = new AsyncCallbackImpl<SalesOrder>(this){
			@Override
			public void onSuccess_(SalesOrder so) {
				// Storing comes first so the order is already in the model when the view's
				// setSalesOrder() is called.
				model.setSalesOrder(so);
				orderCustomerDetail.setSalesOrder();
			}
		};		
    	callServer();
    	getServiceClient().getSalesOrder(uid, callback);
	}
}
