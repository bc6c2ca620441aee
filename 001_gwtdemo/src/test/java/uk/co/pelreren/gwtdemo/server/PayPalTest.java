/*
 * Drives checkout through the PayPal return servlet and the IPN endpoint, reading each order back
 * as staff. Each test creates an anonymous order of one design in a fresh mock session. It then
 * sends that order payment data shaped like PayPal's. The buyer's return runs the servlet directly
 * on the same request, so it works on that session's basket. Notifications are posted through
 * Browser to the /paypalIPN path. Whether a notification pays an order depends on its payment
 * status and on its gross amount matching the order total.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.server.web.PayPalReturnServlet;

/** Checkout through PayPal: the buyer's return and PayPal's notifications. */
public class PayPalTest extends WebTestSupport {

	/** An anonymous buyer's order of one design at 12.50, made in the given session. */
	private static Integer order(MockHttpServletRequest request, String email) throws Exception {
		// newDesign sets a base price of 12.5, so the order total is 12.50.
		call(request, () -> orchestration.addToBasket(new BasketItem(newDesign(newArtist(), "Paid for", true)), request));
		// An email and a name are passed because the buyer is anonymous; the uid of the new order
		// is returned.
		return call(request, () -> orchestration.createOrder(request, email, "Pat Buyer"));
	}

	/** What PayPal reports of a payment of the order. */
	private static Map<String, String> payment(Integer orderUid, String status, String gross) {
		Map<String, String> payment = new HashMap<String, String>();
		payment.put("invoice", orderUid.toString());
		payment.put("txn_id", "TXN" + orderUid);
		payment.put("business", "merchant@localhost");
		payment.put("receiver_email", "merchant@localhost");
		payment.put("mc_gross", gross);
		payment.put("mc_shipping", "0.00");
		payment.put("mc_currency", "GBP");
		payment.put("payment_status", status);
		return payment;
	}

	private static SalesOrder load(Integer uid) throws Exception {
		return call(staff(), () -> orchestration.getSalesOrder(uid.toString(), staff()));
	}

	@Test
	public void theBuyersReturnPlacesTheOrderEmptiesTheBasketAndShowsTheOrder() throws Exception {
		MockHttpServletRequest request = request(null);
		String email = newEmail("buyer");
		Integer uid = order(request, email);
		// The method is set to POST so that the servlet's service dispatches to POST handling with
		// these form parameters.
		request.setMethod("POST");
		request.addParameters(payment(uid, "Pending", "12.50"));
		MockHttpServletResponse response = new MockHttpServletResponse();
		// Running the servlet on the same request gives it the session that holds the basket,
		// which the check below expects to be empty afterwards.
		new PayPalReturnServlet().service(request, response);

		// The buyer is redirected to the order's page, the same link the confirmation mail must
		// contain.
		assertEquals("/secure/index.jsp?screen=5&uid=" + uid, response.getRedirectedUrl());
		assertTrue(call(request, () -> orchestration.getBasket(request)).isEmpty());
		SalesOrder so = load(uid);
		assertNotNull(so.getStatusOrderPlaced());
		// A Pending status places the order without paying it, and the order is flagged as needing
		// attention.
		assertNull(so.getStatusPaymentSuccessful());
		assertTrue(so.isNeedsAttention());
		assertTrue(mailBody(email, "Order " + uid).contains("/secure/index.jsp?screen=5&uid=" + uid));
		assertTrue(mailsTo("ops@localhost").contains("[Order Placed] Order " + uid));

		// The notification without txn_id no longer matches the transaction id stored by the
		// return, and the mismatch is expected to be written to the shop notes.
		Map<String, String> withoutTxnId = payment(uid, "Pending", "12.50");
		withoutTxnId.remove("txn_id");
		new Browser().post("/paypalIPN", withoutTxnId);
		assertTrue(load(uid).getShopNotes().contains("does not match the transaction ID stored for this order"));
	}

	@Test
	public void aCompletedNotificationPaysTheOrderWhenItMatches() throws Exception {
		Integer paid = order(request(null), newEmail("payer"));
		// Completed with a gross of 12.50, equal to the total of one design, moves the order to
		// awaiting picking and marks it paid with no attention flag.
		new Browser().post("/paypalIPN", payment(paid, "Completed", "12.50"));
		SalesOrder so = load(paid);
		assertEquals(OrderState.AWAITING_PICKING, OrderState.getOrderState(so));
		assertEquals(OrderState.PAYMENT_SUCCESSFUL, OrderState.getPaymentState(so));
		assertFalse(so.isNeedsAttention());
		assertTrue(mailsTo("ops@localhost").contains("[Successful Payment] Order " + paid));

		Integer underpaid = order(request(null), newEmail("underpayer"));
		// Completed at 1.00 underpays the 12.50 order, so it must stay placed with payment pending
		// and be flagged.
		new Browser().post("/paypalIPN", payment(underpaid, "Completed", "1.00"));
		so = load(underpaid);
		assertEquals(OrderState.PLACED, OrderState.getOrderState(so));
		assertEquals(OrderState.PAYMENT_PENDING, OrderState.getPaymentState(so));
		assertTrue(so.isNeedsAttention());
	}

	@Test
	public void aDisputeFlagsTheOrder() throws Exception {
		Integer uid = order(request(null), newEmail("disputer"));
		// The dispute notification carries only its type, the invoice and the case type, with no
		// payment fields, and must still flag the order and add a note.
		Map<String, String> dispute = new HashMap<String, String>();
		dispute.put("txn_type", "new_case");
		dispute.put("invoice", uid.toString());
		dispute.put("case_type", "complaint");
		new Browser().post("/paypalIPN", dispute);
		SalesOrder so = load(uid);
		assertTrue(so.isNeedsAttention());
		assertTrue(so.getShopNotes().contains("A dispute has been raised over this order."));
	}
}
