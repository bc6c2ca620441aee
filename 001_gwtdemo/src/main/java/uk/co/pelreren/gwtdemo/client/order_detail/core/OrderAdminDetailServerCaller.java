/*
 * Adds admin actions to the customer detail caller. Each action sends its update through the
 * service client and, on success, reloads the same order with getSalesOrder so the view shows its
 * new state. The overridden load also reports failures to the view through setSalesOrderFailed.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrderAdminDetailServerCaller extends OrderCustomerDetailServerCaller{
		
	private IOrderAdminDetail orderAdminDetail;

	public OrderAdminDetailServerCaller(IOrderAdminDetail orderAdminDetail, OrderDetailModel model, AppWizard wizard) {
		super(orderAdminDetail, model, wizard);		
		this.orderAdminDetail = orderAdminDetail;
	}
	
	/**
	 * Overrides the customer load so that a failed request reaches the admin view through
	 * onFailurePost. On success, the order is stored in the shared model before the view is told.
	 */
	@Override
	public void getSalesOrder(String uid) {		
		AsyncCallback<SalesOrder> callback = new AsyncCallbackImpl<SalesOrder>(this){
			@Override
			protected void onFailurePost(Throwable caught) {
				orderAdminDetail.setSalesOrderFailed();
			}
			@Override
			public void onSuccess_(SalesOrder so) {
				model.setSalesOrder(so);
				orderAdminDetail.setSalesOrder();
			}
		};		
    	callServer();
    	getServiceClient().getSalesOrder(uid, callback);	
	}
	
	/**
	 * uid is final so the anonymous callback can capture it. The reload turns it into a String
	 * because getSalesOrder takes one, so 42 becomes "42".
	 */
	public void updatePaymentStatus(OrderState requiredState, final int uid, String extraNotes, String txnId) {
		AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this){
			@Override
			public void onSuccess_(Void v) {
				getSalesOrder(String.valueOf(uid));
			}
		};
    	// callServer() comes before each update request, and the reload in onSuccess_ calls
    	// callServer() again for its own request.
    	callServer();
    	getServiceClient().updatePaymentStatus(requiredState, uid, extraNotes, txnId, callback);
	}

	public void updateOrderStatus(OrderState requiredState, final int uid, String notes) {
		AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this){
			@Override
			public void onSuccess_(Void v) {
				getSalesOrder(String.valueOf(uid));
			}
		};		
    	callServer();
    	getServiceClient().updateOrderStatus(requiredState, uid, notes, callback);	
	}

	public void addShopNotes(final int uid, String notes) {
		AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this){
			@Override
			public void onSuccess_(Void v) {
				getSalesOrder(String.valueOf(uid));
			}
		};		
    	callServer();
    	getServiceClient().addShopNotes(uid, notes, callback);			
	}

	public void markOrderAsNeedingAttention(final int uid, String notes) {
		AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this) {
			@Override
			public void onSuccess_(Void v) {
				getSalesOrder(String.valueOf(uid));
			}
		};
    	callServer();
    	getServiceClient().markOrderAsNeedingAttention(uid, notes, callback);
	}

	public void markOrderAsNotNeedingAttention(final int uid, String notes) {
		AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this) {
			@Override
			public void onSuccess_(Void v) {
				getSalesOrder(String.valueOf(uid));
			}
		};
    	callServer();
    	getServiceClient().markOrderAsNotNeedingAttention(uid, notes, callback);	
	}

}
