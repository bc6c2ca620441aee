/*
 * Order search page for administrators: it builds on OrdersAdminList with true as the second
 * constructor argument, gives an HTML description of which order fields the search covers, and
 * does nothing on activation.
 */
package uk.co.pelreren.gwtdemo.client.order_admin_list.ui;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * lets administrators search for sales orders.
 * 
 */
public class OrdersSearchAdminList extends OrdersAdminList {
	public OrdersSearchAdminList(AppWizard wizard) {
		super(wizard, true);
	}
	
	@Override
	protected String getDescription() {
    	// Returned text is HTML: the ul and li tags render as a bullet list, so any entry added
    	// here must stay valid markup.
    	return "Administrators can search for sales orders. " +
		"The search checks the following attributes:<ul>" +
		"	<li>Customer ID</li>" +
		"	<li>Customer Email</li>" +
		"	<li>Customer First Name</li>" +
		"	<li>Customer Last Name</li>" +
		"	<li>Screen Name (if the customer is an artist)</li>" +
		"	<li>Customer's Notes</li>" +
		"	<li>Order Email (if it's different from the customer's normal email)</li>" +
		"	<li>Delivery Address ZIP</li>" +
		"	<li>History</li>" +
		"	<li>Transaction ID (from payment system)</li>" +
		"</ul>Click on a row to view/update the orders details.";
	}

	/**
	 * Empty body, so nothing runs from this class when the page is activated.
	 */
	@Override
	public void activated() {
		/*do nothing*/
	}
}
