/*
 * Holds the latest order list; it is null until the first successful fetch.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.SalesOrder;

public class OrdersListModel {

	private List<SalesOrder> orders;

	/**
	 * Protected, so that only same-package code such as the server caller replaces the list.
	 */
	protected void setSalesOrders(List<SalesOrder> orders) {
		this.orders = orders;
	}

	public List<SalesOrder> getSalesOrders() {
		return orders;
	}
}
