/*
 * Holds the current sales order. The setter is protected, so only this package or subclasses can
 * replace it.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

import uk.co.pelreren.gwtdemo.client.to.SalesOrder;

public class OrderDetailModel {
	
	private SalesOrder order;
	
	protected void setSalesOrder(SalesOrder order) {
		this.order = order;
	}

	public SalesOrder getSalesOrder(){
    	return order;
    }
	
}
