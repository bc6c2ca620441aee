/*
 * Links one table cell widget to its SalesOrder so that a FilterBox can test filter text against
 * tags taken from the order rather than against the cell's own text. getTagsToCompare collects
 * identifiers, contact and note fields, and one label for each status timestamp the order has set.
 * The label constants are also used by OrdersAdminList for its Status column, so a status shown
 * there can be typed into the filter to match.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.core;

import com.google.gwt.user.client.ui.UIObject;

import java.util.ArrayList;
import java.util.List;

import uk.co.pelreren.gwtdemo.client.generic.widgets.FilterBox;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;

public class OrderFilterableUIObject extends FilterBox.FilterableUIObject {

	/**
	 * Shared status labels: the Status column shows them and the filter tags reuse them, so the
	 * two stay in step.
	 */
	public static final String CREATED = "Created";
	public static final String PLACED = "Placed";
	public static final String AWAITING_PICKING = "Awaiting Picking";
	public static final String STARTED_PICKING = "Started Picking";
	public static final String FINISHED_PICKING = "Finished Picking";
	public static final String READY_FOR_DISPATCH = "Ready for Dispatch";
	public static final String DISPATCHED = "Dispatched";
	public static final String DELIVERED = "Delivered";
	public static final String DISCARDED = "Discarded";
	public static final String PAYMENT_SUCCESSFUL = "Payment Successful";
	public static final String PAYMENT_FAILED = "Payment Failed";
	public static final String CANCELLED = "Cancelled";

	/**
	 * Every cell of a row is wrapped with that row's order, so all of them report the same tags.
	 */
	private SalesOrder salesOrder;

	public OrderFilterableUIObject(UIObject uiObject, SalesOrder salesOrder) {
		super(uiObject);
		this.salesOrder = salesOrder;
	}

	@Override
	public String[] getTagsToCompare() {

		// For example, order 42 with placed and payment-successful times gives "42", the customer
		// uid, email, shop notes, picked-by, then "Placed" and "Payment Successful".
		List<String> selectables = new ArrayList<String>();

		// Numbers are turned into text so that the filter can match them like any other tag.
		selectables.add(String.valueOf(salesOrder.getUid()));

		selectables.add(String.valueOf(salesOrder.getCustomer().getUid()));
		selectables.add(salesOrder.getEmail());

		selectables.add(salesOrder.getShopNotes());
		
		selectables.add(String.valueOf(salesOrder.getPickedBy()));

		// these are statuses they may be looking for in a search
		if (salesOrder.getStatusAwaitingPicking() != null) {
			selectables.add(AWAITING_PICKING);
		}
		if (salesOrder.getStatusFinishedPicking() != null) {
			selectables.add(FINISHED_PICKING);
		}
		if (salesOrder.getStatusOrderPlaced() != null) {
			selectables.add(PLACED);
		}
		if (salesOrder.getStatusPaymentSuccessful() != null) {
			selectables.add(PAYMENT_SUCCESSFUL);
		}
		if (salesOrder.getStatusPaymentFailed() != null) {
			selectables.add(PAYMENT_FAILED);
		}
		if (salesOrder.getStatusReadyForDispatch() != null) {
			selectables.add(READY_FOR_DISPATCH);
		}
		if (salesOrder.getStatusStartedPicking() != null) {
			selectables.add(STARTED_PICKING);
		}
		if (salesOrder.getStatusDiscarded() != null) {
			selectables.add(DISCARDED);
		}

		// Returns a new array on each call, built from the order's current fields.
		return selectables.toArray(new String[0]);
	}
}
