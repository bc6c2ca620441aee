package uk.co.pelreren.gwtdemo.client.order_admin_list.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController.SEARCH_TYPE;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * Sends the order list requests and routes each result to the model and then to the view.
 */
public class OrdersListServerCaller extends WizardServerCaller {

	private IOrdersList ordersList;
	private OrdersListModel model;

	public OrdersListServerCaller(IOrdersList ordersList, OrdersListModel model, AppWizard wizard) {
		super(wizard, ordersList);
		this.ordersList = ordersList;
		this.model = model;
	}

	/**
	 * No search text is passed, because only ADMIN_SEARCH uses it.
	 */
	public void getSalesOrders(SEARCH_TYPE type) {
		this.getSalesOrders(type, null);
	}

	public void getSalesOrders(String search) {
		this.getSalesOrders(SEARCH_TYPE.ADMIN_SEARCH, search);
	}

	/**
	 * A separate callback is created for every request, so each one updates the shared model when
	 * its own reply arrives.
	 */
	private void getSalesOrders(SEARCH_TYPE type, String search) {

		// create our own callback which updates our model and calls the view
		// back, in the form of the IOrdersList interface.
		AsyncCallback<List<SalesOrder>> callback = new AsyncCallbackImpl<List<SalesOrder>>(this) {

			@Override
			protected void onFailurePost(Throwable caught) {
				ordersList.setSalesOrdersFailed();
			}

			@Override
			public void onSuccess_(List<SalesOrder> orders) {

				// update the model
				model.setSalesOrders(orders);

				// tell the UI to update itself based on the model
				ordersList.setSalesOrders();
			}
		};

		// tell the view that we're waiting and
		// get the async service to do its thing, using the callback as defined
		// above.
		callServer();
		if (type.equals(SEARCH_TYPE.ADMIN_PENDING)) {
			getServiceClient().getPendingSalesOrders(callback);

		} else if (type.equals(SEARCH_TYPE.ADMIN_PROBLEMS)) {
			getServiceClient().getProblemSalesOrders(callback);
		
		} else if (type.equals(SEARCH_TYPE.ADMIN_DISCARDED)) {
			getServiceClient().getDiscardedSalesOrders(callback);
		
		} else if (type.equals(SEARCH_TYPE.ADMIN_SEARCH)) {
			getServiceClient().searchSalesOrders(search, callback);

		} else if (type.equals(SEARCH_TYPE.CUSTOMER)) {
			getServiceClient().getCustomerSalesOrders(callback);

		} else
			throw new RuntimeException("unknown type " + type + " - code change required");
	}
}
