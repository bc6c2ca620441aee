/*
 * Exercises the sales-order services against the test database, with each service call made
 * through the inherited call helper so that the role checks run on a request carrying a login and
 * its roles. Each test builds one customer order through the order helper. It then moves the order
 * with staff calls and checks what the customer and the staff see. An order starts in the created
 * state and is shown to its customer only once placed. Payment, shop notes and the attention flag
 * are set by separate staff calls and read back with a staff load.
 */
package uk.co.pelreren.gwtdemo.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;

/** The customer's orders and the order admin pages. */
public class OrderJobsTest extends ShopTestSupport {

	/** A customer who ordered one design; returns the order's uid. */
	private static Integer order(String email) throws Exception {
		// The customer is registered first because the request below names this login with the
		// registered role, and later tests expect this customer to see the order.
		register(email, false);
		MockHttpServletRequest request = request(email, "registered");
		// The same request, and so the same mock session, is used for adding to the basket and for
		// creating the order from it.
		call(request, () -> orchestration.addToBasket(new BasketItem(newDesign(newArtist(), "Ordered", true)), request));
		// The email and name are null here, unlike the anonymous orders in the other tests; the
		// call returns the new order's uid.
		return call(request, () -> orchestration.createOrder(request, null, null));
	}

	/**
	 * Reduces orders to their uids so that a listing can be checked for one order, whatever its
	 * position and whatever other tests have left in the shared database.
	 */
	private static List<Integer> uids(List<SalesOrder> orders) {
		List<Integer> uids = new ArrayList<Integer>();
		for (SalesOrder so : orders) {
			uids.add(so.getUid());
		}
		return uids;
	}

	private static SalesOrder load(Integer uid) throws Exception {
		// Loads the order through the staff request, which holds every role, so the load does not
		// depend on who owns the order.
		return call(staff(), () -> orchestration.getSalesOrder(uid.toString(), staff()));
	}

	@Test
	public void customerSeesOwnPlacedOrdersOnly() throws Exception {
		String email = newEmail("orders");
		Integer uid = order(email);
		MockHttpServletRequest customer = request(email, "registered");
		// A created order that is not yet placed is expected to be missing from its customer's
		// list.
		assertTrue(call(customer, () -> orchestration.getCustomerSalesOrders(customer)).isEmpty());

		// The lambda returns null because call takes a Callable with a result, while
		// updateOrderStatus is used only for its effect.
		call(staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.PLACED, uid, null); return null; });
		// get(0) relies on this customer having just this one order, which holds because newEmail
		// gives a unique login.
		assertEquals(uid, call(customer, () -> orchestration.getCustomerSalesOrders(customer)).get(0).getUid());
		assertEquals(1, call(customer, () -> orchestration.getSalesOrder(uid.toString(), customer)).getSalesOrderItems().size());

		String stranger = newEmail("stranger");
		register(stranger, false);
		MockHttpServletRequest other = request(stranger, "registered");
		// A second registered customer asking for this order by uid must be refused with ORCH031.
		assertRefused("ORCH031", other, () -> orchestration.getSalesOrder(uid.toString(), other));
	}

	@Test
	public void staffListsSearchesAndMovesOrders() throws Exception {
		String email = newEmail("picked");
		Integer uid = order(email);
		// An order that was created but never placed is expected in the problem list.
		assertTrue(uids(call(staff(), () -> orchestration.getProblemSalesOrders())).contains(uid));
		assertEquals(uid, call(staff(), () -> orchestration.searchSalesOrders(email)).get(0).getUid());

		// The note given with this move is stored in the shop notes, where it is checked further
		// down together with the later note.
		call(staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.PLACED, uid, "called customer"); return null; });
		call(staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.AWAITING_PICKING, uid, null); return null; });
		// The payment state is set by its own call, and its last argument is stored as the order's
		// transaction id.
		call(staff(), () -> { orchestration.updatePaymentStatus(staff(), OrderState.PAYMENT_SUCCESSFUL, uid, "paid by cheque", "T1"); return null; });
		call(staff(), () -> { orchestration.addShopNotes(staff(), uid, "gift wrap"); return null; });
		assertTrue(uids(call(staff(), () -> orchestration.getPendingSalesOrders())).contains(uid));
		SalesOrder so = load(uid);
		assertNotNull(so.getStatusAwaitingPicking());
		assertNotNull(so.getStatusPaymentSuccessful());
		assertEquals("T1", so.getTxnId());
		// The notes are passed as the failure message, so a failing run shows what was stored.
		assertTrue(so.getShopNotes(), so.getShopNotes().contains("gift wrap") && so.getShopNotes().contains("called customer"));

		call(staff(), () -> { orchestration.markOrderAsNeedingAttention(staff(), uid, "address unclear"); return null; });
		assertTrue(load(uid).isNeedsAttention());
		// Flagging an order is expected to send a mail whose subject names the order uid.
		assertTrue(mailsTo("ops@localhost").contains("[Order Requires Attention] Order " + uid));
		call(staff(), () -> { orchestration.markOrderAsNotNeedingAttention(staff(), uid, "sorted"); return null; });
		assertFalse(load(uid).isNeedsAttention());
	}

	@Test
	public void anOrderMovesOnlyAlongItsStates() throws Exception {
		Integer uid = order(newEmail("skipper"));
		// From CREATED, a jump to DISPATCHED or CANCELLED is refused with SOS008, and setting a
		// payment state through the order-status call is refused with SOS009.
		assertRefused("SOS008", staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.DISPATCHED, uid, null); return null; });
		assertRefused("SOS008", staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.CANCELLED, uid, null); return null; });
		assertRefused("SOS009", staff(), () -> { orchestration.updateOrderStatus(staff(), OrderState.PAYMENT_SUCCESSFUL, uid, null); return null; });
		// After the three refusals the order must still be CREATED, so a refused move leaves no
		// change behind.
		assertEquals(OrderState.CREATED, OrderState.getOrderState(load(uid)));
	}
}
