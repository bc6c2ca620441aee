/*
 * Admin page listing problem sales orders with the local filter.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrdersProblemsAdminList extends OrdersAdminList {

	public OrdersProblemsAdminList(AppWizard wizard) {
		// false gives the local FilterBox and no row cap, so every problem order returned is
		// listed.
		super(wizard, false);
	}

	@Override
	protected String getDescription() {
		return "Administrators can view sales orders that still require attention (failed payments, marked as needing attention, etc).<br><br>"
				+ "This is where pickers can coordinate their workflow. After fixing the problem, the picker should update the status.<br><br>"
				+ "Only once this system states that an order is ready for dispatch should it be dispatched.";
	}

	@Override
	public void activated() {
		// Fetches again on each activation, so orders fixed since the last visit drop off the
		// list.
		controller.setSalesOrders(OrdersListController.SEARCH_TYPE.ADMIN_PROBLEMS);
	}
}
