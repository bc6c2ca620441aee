/*
 * Customer order-detail controller that wires a plain OrderCustomerDetailServerCaller to the
 * inherited model, so loading an order is its only action.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrderCustomerDetailController extends AbstractOrderDetailController{
	
	protected IOrderCustomerDetail view;

	public OrderCustomerDetailController(IOrderCustomerDetail view, AppWizard wizard){
		this.view = view;		
		serverCaller = new OrderCustomerDetailServerCaller(view, model, wizard);
	}
}
