/*
 * Admin page listing discarded sales orders with the local filter.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrdersDiscardedAdminList extends OrdersAdminList {

	public OrdersDiscardedAdminList(AppWizard wizard) {
		// false gives the local FilterBox and an uncapped table of discarded orders.
		super(wizard, false);
	}

	@Override
	protected String getDescription() {
		return "Administrators can view sales orders that have been discarded (ie. when the cart is not purchased and the "
				+ "session is discarded.<br><br>This gives admin an idea of products which are not being sold, although they are "
				+ "still tempting. Such items are idea for sales / offers / discounts.";
	}

	@Override
	public void activated() {
		// Fetches again on each activation, so the list shows orders discarded since the last
		// visit.
		controller.setSalesOrders(OrdersListController.SEARCH_TYPE.ADMIN_DISCARDED);
	}
}
