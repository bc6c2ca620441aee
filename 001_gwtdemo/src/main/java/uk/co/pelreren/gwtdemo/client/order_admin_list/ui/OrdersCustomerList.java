/*
 * Customer page listing all of the signed-in customer's orders with the local filter.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrdersCustomerList extends OrdersAdminList {

	public OrdersCustomerList(AppWizard wizard) {
		// false selects the local FilterBox, so every returned order is shown with no 20-row cap.
		super(wizard, false);
	}

	@Override
	protected String getDescription() {
		return "Customers can view all of their orders using this page. Pending as well as dispatched / delivered orders are displayed "
				+ "in reverse chronological order below. Use the filter to search for individual orders. Click on any row to view the "
				+ "details of that order.";
	}

	@Override
	public void activated() {
		// Runs each time the page is shown, so the list is fetched again and not cached.
		controller.setSalesOrders(OrdersListController.SEARCH_TYPE.CUSTOMER);
	}
}
