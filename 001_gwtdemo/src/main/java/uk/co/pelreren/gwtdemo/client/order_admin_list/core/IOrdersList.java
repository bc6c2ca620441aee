/*
 * View callbacks for order fetches: success means read the model, failure means none arrived.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IOrdersList extends Waitable {

	void setSalesOrders();

	void setSalesOrdersFailed();
}
