package uk.co.pelreren.gwtdemo.server.web;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.util.PaymentDetails;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

/**
 * PayPal sends the buyer back here (paypalReturnURL) with the payment (PDT). The payment is
 * recorded on the order, the basket is emptied, and the buyer is shown the order.
 */
public class PayPalReturnServlet extends HttpServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		PaymentDetails details = new PaymentDetails(new HashMap<String, Object>(request.getParameterMap()), null);
		details.setSource("PayPal PDT");
		try {
			// The payment is recorded before the basket is emptied. When it fails, the basket
			// stays and there is no redirect.
			ServiceLocator.getInstance().getSalesOrderService().updatePaymentStatus(details);
			ServiceLocator.getInstance().getOrchestrationService().emptyBasket(request);
		} catch (ApplicationException e) {
			throw new ServletException(e);
		}
		// The buyer sees the order identified by the payment's order number.
		response.sendRedirect("/secure/index.jsp?screen=5&uid=" + details.getOrderNumber());
	}

	@Override
	protected void doGet(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
		// The buyer may come back by GET or by POST, and both are handled the same way.
		doPost(request, response);
	}
}
