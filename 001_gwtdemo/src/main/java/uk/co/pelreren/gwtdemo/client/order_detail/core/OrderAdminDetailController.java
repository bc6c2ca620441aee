/*
 * Admin order-detail controller: it puts an OrderAdminDetailServerCaller into the inherited
 * serverCaller field and passes each admin action on to it. Each action takes the order uid from
 * the model's current sales order.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrderAdminDetailController extends AbstractOrderDetailController{
	
	protected IOrderAdminDetail view;

	public OrderAdminDetailController(IOrderAdminDetail view, AppWizard wizard){
		this.view = view;		
		serverCaller = new OrderAdminDetailServerCaller(view, model, wizard);
	}
	
	/**
	 * The cast holds because this constructor assigns an OrderAdminDetailServerCaller.
	 * model.getSalesOrder() must be non-null, so an order has to be loaded before any action, or
	 * getUid() throws a NullPointerException.
	 */
	public void updateOrderStatus(OrderState requiredState, String notes) {
		((OrderAdminDetailServerCaller)serverCaller).updateOrderStatus(requiredState, model.getSalesOrder().getUid(), notes);
	}

	public void updatePaymentStatus(OrderState requiredState, String extraNotes, String txnId) {
		((OrderAdminDetailServerCaller)serverCaller).updatePaymentStatus(requiredState, model.getSalesOrder().getUid(), extraNotes, txnId);
	}

	public void addShopNotes(String notes) {
		((OrderAdminDetailServerCaller)serverCaller).addShopNotes(model.getSalesOrder().getUid(), notes);
	}
	
	public void markOrderAsNeedingAttention(String notes) {
		((OrderAdminDetailServerCaller)serverCaller).markOrderAsNeedingAttention(model.getSalesOrder().getUid(), notes);		
	}

	public void markOrderAsNotNeedingAttention(String notes) {
		((OrderAdminDetailServerCaller)serverCaller).markOrderAsNotNeedingAttention(model.getSalesOrder().getUid(), notes);
	}
	
}
