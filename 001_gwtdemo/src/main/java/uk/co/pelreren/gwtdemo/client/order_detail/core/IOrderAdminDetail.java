/*
 * Admin detail view contract, adding a callback for a failed order load.
 */
package uk.co.pelreren.gwtdemo.client.order_detail.core;

public interface IOrderAdminDetail extends IOrderCustomerDetail{

	void setSalesOrderFailed();

}
