/*
 * Admin page listing sales orders still in progress, filtered locally, for pickers.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import uk.co.pelreren.gwtdemo.client.order_admin_list.core.OrdersListController;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class OrdersPendingAdminList extends OrdersAdminList {

	public OrdersPendingAdminList(AppWizard wizard) {
		// false selects the local FilterBox, so the whole pending list is drawn and can be
		// narrowed by typing a status label such as "Awaiting Picking".
		super(wizard, false);
	}

	@Override
	protected String getDescription() {
		return "Administrators can view sales orders that still require attention (picking, dispatching, payment, etc).<br><br>"
				+ "This is where pickers can coordinate their workflow. Pickers should choose orders that require picking or "
				+ "dispatching and fulfil the orders. After picking they should update the status.<br><br>Only once this system "
				+ "states that an order is ready for dispatch should it be dispatched. Once it is dispatched, that fact should "
				+ "also be recorded here.";
	}

	@Override
	public void activated() {
		// Fetches again on each activation, so changes pickers make elsewhere appear when they
		// return to this page.
		controller.setSalesOrders(OrdersListController.SEARCH_TYPE.ADMIN_PENDING);
	}
}
