/*
 * View contract notified once a loaded sales order is stored in the model.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IOrderCustomerDetail extends Waitable{

	/** success! update the UI */
	void setSalesOrder();
	
}
