/*
 * Receives PayPal's instant payment notifications by POST and hands them to the sales order
 * service taken from the service locator. The posted parameters become a PaymentDetails tagged
 * with its source. A transaction type of new_case goes to dispute handling, with the order number
 * taken from the invoice field; every other type is treated as a payment status update.
 */
package uk.co.pelreren.gwtdemo.server.web;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.SalesOrderService;
import uk.co.pelreren.gwtdemo.server.util.PaymentDetails;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

/**
 * PayPal's instant payment notification (paypalIPNURL): a payment's status, or a dispute raised
 * over an order, which only flags the order.
 */
public class PayPalIPNServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// Copies the parameter map into a new HashMap, because the map a servlet request returns
		// cannot be modified.
		PaymentDetails details = new PaymentDetails(new HashMap<String, Object>(request.getParameterMap()), null);
		details.setSource("PayPal IPN");
		SalesOrderService salesOrderService = ServiceLocator.getInstance().getSalesOrderService();
		try {
			if ("new_case".equals(details.getTxnType())) {
				// A non-numeric or missing invoice makes Integer.valueOf throw
				// NumberFormatException, which this catch does not handle.
				details.setOrderNumber(Integer.valueOf(details.getInvoice()));
				salesOrderService.handleDispute(details);
			} else {
				salesOrderService.updatePaymentStatus(details);
			}
		} catch (ApplicationException e) {
			// Rewraps the service's checked failure in the exception type that doPost declares.
			throw new ServletException(e);
		}
	}
}
