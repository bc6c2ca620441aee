/*
 * Connects a list view to its model and server caller. Fixed lists are requested by search type,
 * and free-text searches by string. Results are written to the model, and the view is then told
 * through IOrdersList to rebuild from it.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrdersListController {

	/**
	 * Each value picks one service call in OrdersListServerCaller. ADMIN_SEARCH can only be
	 * reached through the String overload.
	 */
	public static enum SEARCH_TYPE {
		ADMIN_SEARCH, ADMIN_PENDING, ADMIN_PROBLEMS, CUSTOMER, ADMIN_DISCARDED
	}

	protected IOrdersList view;
	protected OrdersListServerCaller serverCaller;
	protected OrdersListModel model;

	public OrdersListController(IOrdersList view, AppWizard wizard) {
		this.view = view;
		this.model = new OrdersListModel();
		this.serverCaller = new OrdersListServerCaller(view, model, wizard);
	}

	public void setSalesOrders(SEARCH_TYPE type) {
		// ADMIN_SEARCH needs search text, and this overload has none to pass.
		if (type.equals(SEARCH_TYPE.ADMIN_SEARCH)) throw new IllegalArgumentException(
				"to search, call the #setSalesOrders(String) method - code change required");
		serverCaller.getSalesOrders(type);
	}

	public void setSalesOrders(String search) {
		serverCaller.getSalesOrders(search);
	}

	public OrdersListModel getModel() {
		return model;
	}
}
