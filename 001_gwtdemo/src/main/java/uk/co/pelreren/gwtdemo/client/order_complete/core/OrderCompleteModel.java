/*
 * Empty model class with no state yet, created by the order-complete controller.
 */
package uk.co.pelreren.gwtdemo.client.order_complete.core;

public class OrderCompleteModel {
	/** nothing yet! **/
}
