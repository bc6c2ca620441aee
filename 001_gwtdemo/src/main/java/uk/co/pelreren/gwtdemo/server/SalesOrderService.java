/*
 * Manages sales orders through Hibernate: building them from a basket, querying them for staff and
 * customers, moving them through fulfilment states and reconciling payment notifications against
 * them. An order's state is not stored as a field. getOrderState derives it from which status
 * dates are set, and stateTransition checks that derived state before it writes the next date and
 * an order-history note. Payment notifications enter through updatePaymentStatus(PaymentDetails),
 * which cross-checks invoice, transaction ID, merchant emails, amounts and currency and flags
 * doubts before calling orderPlaced, paymentSuccessful or paymentFailed. Staff actions go through
 * the staff-facing update, note and attention methods.
 */
package uk.co.pelreren.gwtdemo.server;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.orm.hibernate3.HibernateTemplate;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Isolation;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.client.to.OrderState;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.po.SalesOrder;
import uk.co.pelreren.gwtdemo.server.po.SalesOrderItem;
import uk.co.pelreren.gwtdemo.server.util.BasketItem;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;
import uk.co.pelreren.gwtdemo.server.util.NotesFormatter;
import uk.co.pelreren.gwtdemo.server.util.PaymentDetails;
import uk.co.pelreren.gwtdemo.server.util.SalesOrderHelper;
import uk.co.pelreren.gwtdemo.server.util.ServerFormats;

/**
 * Registered as the bean salesOrderService. Each public method runs in a transaction that joins
 * the caller's or starts a new one, and a thrown ApplicationException rolls it back just as
 * unchecked exceptions do. So the catch blocks below that wrap failures in ApplicationException
 * still undo the database changes made earlier in the call. Calls from one method of this class to
 * another are plain Java calls and share the caller's transaction.
 */
@Service("salesOrderService") 
@Transactional(propagation = Propagation.REQUIRED, isolation = Isolation.DEFAULT, rollbackFor = ApplicationException.class)
public class SalesOrderService {

	//helper
	public static class StateUpdater {
		/**
		 * Chooses how toString renders the reference in the order history, either as the raw
		 * reference or with a staff prefix.
		 */
		private enum Type {
			PaymentSystem,
			Staff
		}
		/**
		 * Private, so instances come only from the two factories below, which always pair a
		 * reference with its type.
		 */
		private StateUpdater(String reference, Type type){
			this.reference = reference;
			this.type = type;
		}
		/**
		 * The reference is the staff description produced by NotesFormatter, and toString later
		 * prefixes it with "Staff ".
		 */
		static StateUpdater createStaff(Party staff){
			return new StateUpdater(NotesFormatter.getStaffDescription(staff), Type.Staff);
		}
		/**
		 * The reference is kept as given; updatePaymentStatus passes the notification source here,
		 * such as the text "PayPal PDT".
		 */
		static StateUpdater createPaymentSystem(String reference){
			return new StateUpdater(reference, Type.PaymentSystem);
		}
		private String reference;
		private Type type;
		/**
		 * Used by stateTransition when it builds the history note "... by <updater>." For example,
		 * a staff updater renders as "Staff " followed by the description, and a payment-system
		 * updater renders as just its reference.
		 */
		@Override
		public String toString(){
			if(type.equals(Type.PaymentSystem)){
				return reference;
			}else if(type.equals(Type.Staff)){
				return "Staff " + reference;
			}
			// Reached only if Type gains a constant that has no branch above; with the two current
			// constants it cannot be hit.
			throw new IllegalArgumentException("code change required for unknown status updater type "+type);
		}
	}

	/**
	 * One logger shared by every instance. It records failures before they are rewrapped as
	 * ApplicationException, because the wrapped exception does not carry the original cause.
	 */
	private static Logger log = LogHelper.getLog();

	/**
	 * Built in setSessionFactory rather than injected directly, so it stays null until Spring has
	 * called that setter.
	 */
	private HibernateTemplate hibernateTemplate;

	/**
	 * Supplies the merchant email, ops email address, site URL and the switches that decide
	 * whether ops emails are sent.
	 */
	@Autowired
	private ConfigService configService;

	/**
	 * Sends the customer confirmation email and the optional ops notifications.
	 */
	@Autowired
	protected MailService mailService;

	/**
	 * Central state machine. The fulfilment states form a strict chain: CREATED, PLACED,
	 * AWAITING_PICKING, STARTED_PICKING, FINISHED_PICKING, READY_FOR_DISPATCH, DISPATCHED,
	 * DELIVERED. Each step is allowed only when getOrderState reports exactly the previous one. A
	 * successful step appends a note and sets that state's date, and that date is what makes
	 * getOrderState report the new state. No earlier date is cleared. CREATED, DISCARDED and
	 * PAYMENT_PENDING can never be entered here. Any refused move throws IllegalStateException,
	 * which the staff-facing callers turn into a "reload the order" message.
	 */
	private void stateTransition(OrderState requiredState, SalesOrder so, StateUpdater updater){
		if(requiredState.equals(OrderState.CREATED)){
			//can only create orders initially
			throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CREATED + " because this is not allowed.");
		}else if(requiredState.equals(OrderState.DISCARDED)){
			//can only discard orders initially
			throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.DISCARDED + " because this is not allowed.");
		}else if(requiredState.equals(OrderState.PLACED)){
			// The check must come before the date is written. Once the placed date is set,
			// getOrderState reports PLACED and this guard could no longer tell a first placement
			// from a repeat.
			if(!getOrderState(so).equals(OrderState.CREATED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.PLACED + " because it is not in the created state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			// After this, getOrderState returns PLACED, because no later date in its precedence
			// list is set yet.
			so.setStatusOrderPlaced(new Date());
		}else if(requiredState.equals(OrderState.AWAITING_PICKING)){
			if(!getOrderState(so).equals(OrderState.PLACED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.AWAITING_PICKING + " because it is not in the placed state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusAwaitingPicking(new Date());
		}else if(requiredState.equals(OrderState.STARTED_PICKING)){
			if(!getOrderState(so).equals(OrderState.AWAITING_PICKING)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.STARTED_PICKING + " because it is not in the awaiting picking state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusStartedPicking(new Date());
		}else if(requiredState.equals(OrderState.FINISHED_PICKING)){
			if(!getOrderState(so).equals(OrderState.STARTED_PICKING)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.FINISHED_PICKING + " because it is not in the started picking state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusFinishedPicking(new Date());
		}else if(requiredState.equals(OrderState.READY_FOR_DISPATCH)){
			if(!getOrderState(so).equals(OrderState.FINISHED_PICKING)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.READY_FOR_DISPATCH + " because it is not in the finished picking state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusReadyForDispatch(new Date());
		}else if(requiredState.equals(OrderState.DISPATCHED)){
			if(!getOrderState(so).equals(OrderState.READY_FOR_DISPATCH)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.DISPATCHED + " because it is not in the ready for dispatch state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusDispatched(new Date());
		}else if(requiredState.equals(OrderState.DELIVERED)){
			if(!getOrderState(so).equals(OrderState.DISPATCHED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.DELIVERED + " because it is not in the dispatched state.");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusDelivered(new Date());
		}else if(requiredState.equals(OrderState.CANCELLED)){
			// Cancelling is allowed only from PLACED up to and including READY_FOR_DISPATCH. The
			// five checks below reject every other state getOrderState can return. For example, an
			// order reported as FINISHED_PICKING passes all five and gets its cancelled date, and
			// from then on getOrderState reports CANCELLED ahead of every other date.
			if(getOrderState(so).equals(OrderState.DISPATCHED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CANCELLED + " because it is has already been dispatched.");
			}
			if(getOrderState(so).equals(OrderState.DELIVERED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CANCELLED + " because it is has already been delivered.");
			}
			if(getOrderState(so).equals(OrderState.CANCELLED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CANCELLED + " because it is has already been cancelled.");
			}
			if(getOrderState(so).equals(OrderState.DISCARDED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CANCELLED + " because it is has been discarded (it was never placed).");
			}
			if(getOrderState(so).equals(OrderState.CREATED)){
				throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.CANCELLED + " because it is has only been created (it was never placed).");
			}
			String msg = "Status has been set to " + requiredState.getName() + " by " + updater + "."; 
			NotesFormatter.appendNotes(msg, so);
			so.setStatusCancelled(new Date());
		}else if(requiredState.equals(OrderState.PAYMENT_PENDING)){
			throw new IllegalStateException("SO "+so.getUid()+" cannot be put in state " + OrderState.PAYMENT_PENDING + " because that makes no sense.");
		}else if(requiredState.equals(OrderState.PAYMENT_FAILED)){
			// Payment branches have no precondition, because getOrderState ignores payment dates.
			// Calling either one again simply overwrites its date with the current time, and
			// getPaymentState uses that time to pick the winner.
			String msg = "Payment status has been set to " + requiredState.getName() + " by " + updater + "."
					+ "The customer should be contacted to arrange a different payment method. "
					+ "When payment is successful, please manually update the order.";
			NotesFormatter.appendNotes(msg, so);
			so.setStatusPaymentFailed(new Date());
		}else if(requiredState.equals(OrderState.PAYMENT_SUCCESSFUL)){
			String msg = "Payment status has been set to " + requiredState.getName() + " by " + updater + ".";
			NotesFormatter.appendNotes(msg, so);
			so.setStatusPaymentSuccessful(new Date());
		}else {
			// Reached only for an OrderState constant with no branch above.
			throw new IllegalArgumentException("unknown state requiring code change: " + requiredState);
		}
	}

	/** 
	 * Get the state of the order, by using 'convention'. 
	 * <br>Set the states and status dates in the table in such a way that we can determine the 
	 * state by which status dates are set without requiring an extra field or a status table.
	 * <br>We are ignoring Payment outcomes at this stage. 
	 * @param so - the order 
	 */
	public OrderState getOrderState(SalesOrder so){
		
		// The checks run from terminal states backwards, so the first set date wins. For example,
		// an order with created, placed and awaiting-picking dates returns AWAITING_PICKING. If a
		// cancelled date is added, it returns CANCELLED even though the earlier dates remain set.
		if(so.getStatusDiscarded() != null){
			return OrderState.DISCARDED;
		}
		
		if(so.getStatusCancelled() != null){
			return OrderState.CANCELLED;
		}

		if(so.getStatusDelivered() != null){
			return OrderState.DELIVERED;
		}

		if(so.getStatusDispatched() != null){
			return OrderState.DISPATCHED;
		}

		if(so.getStatusReadyForDispatch() != null){
			return OrderState.READY_FOR_DISPATCH;
		}

		if(so.getStatusFinishedPicking() != null){
			return OrderState.FINISHED_PICKING;
		}

		if(so.getStatusStartedPicking() != null){
			return OrderState.STARTED_PICKING;
		}

		if(so.getStatusAwaitingPicking() != null){
			return OrderState.AWAITING_PICKING;
		}

		// Payment dates are deliberately skipped, so a paid order and an unpaid order in the same
		// fulfilment step report the same state.
		if(so.getStatusOrderPlaced() != null){
			return OrderState.PLACED;
		}

		//not interested in payment state permutations at this stage.

		if(so.getStatusOrderCreated() != null){
			return OrderState.CREATED;
		}

		// Only an order with none of the checked dates set reaches here. Every stateTransition
		// branch with a precondition calls this method, so such an order fails there with this
		// IllegalStateException.
		throw new IllegalStateException("unable to determine state of SO "+so.getUid());
	}

	/**
	 * Derives payment state from two dates only. For example, failed at 10:00 and successful at
	 * 10:05 gives PAYMENT_SUCCESSFUL, because failed is before successful. Failed at 10:05 and
	 * successful at 10:00 gives PAYMENT_FAILED. Equal timestamps also give PAYMENT_FAILED, because
	 * before() is false for equal dates.
	 */
	public OrderState getPaymentState(SalesOrder so) {
		
		//if no date for either, payment is pending
		//if one date, then the state is the same as that
		//if both dates are set, the later one wins
		if(so.getStatusPaymentSuccessful() != null){
			if(so.getStatusPaymentFailed()!=null){
				if(so.getStatusPaymentFailed().before(so.getStatusPaymentSuccessful())){
					//failure is BEFORE success, so success is later 
					return OrderState.PAYMENT_SUCCESSFUL;
				}else{
					return OrderState.PAYMENT_FAILED;
				}
			}else{
				return OrderState.PAYMENT_SUCCESSFUL;
			}
		}else if(so.getStatusPaymentFailed() != null){
			return OrderState.PAYMENT_FAILED;
		}else{
			return OrderState.PAYMENT_PENDING;
		}
	}

	/**
	 * Setter injection creates the template from the session factory. Every query and save in this
	 * class depends on this running first.
	 */
	@Autowired
	public void setSessionFactory(SessionFactory sessionFactory) {
		this.hibernateTemplate = new HibernateTemplate(sessionFactory);
	}

	/**
	 * Exactly one match returns the order and none returns null, so callers must handle null for
	 * an unknown uid. More than one match throws IllegalStateException unwrapped.
	 */
	public SalesOrder getSalesOrder(Integer uid){
		@SuppressWarnings("unchecked")
		List<SalesOrder> sos = this.hibernateTemplate.find("from SalesOrder so where so.uid = ?", uid);
		if(sos.size()==1){
			return sos.get(0);
		}else if(sos.isEmpty()){
			return null;
		}else{
			throw new IllegalStateException("more than one sales order with uid " + uid + " found!?");
		}
	}

	/**
	 * Lists orders that are placed but neither dispatched nor cancelled, in ascending uid order.
	 * Created-only and discarded orders are excluded because they have no placed date. Any query
	 * failure is logged and rethrown as ApplicationException SOS001 with a generic user message.
	 */
	public List<SalesOrder> getPendingSalesOrders() throws ApplicationException {
		try{
			@SuppressWarnings("unchecked")
			List<SalesOrder> sos = this.hibernateTemplate.find("from SalesOrder so where so.statusOrderPlaced is not null and so.statusDispatched is null and so.statusCancelled is null order by so.uid asc");
			return sos;
		}catch(Exception e){
			String msg = "We failed to get pending sales orders";
			log.error(msg, e);
			throw new ApplicationException("SOS001", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * Lists orders with a discarded date, newest uid first. Failures become SOS002.
	 */
	public List<SalesOrder> getDiscardedSalesOrders() throws ApplicationException {
		try{
			@SuppressWarnings("unchecked")
			List<SalesOrder> sos = this.hibernateTemplate.find("from SalesOrder so where so.statusDiscarded is not null order by so.uid desc");
			return sos;
		}catch(Exception e){
			String msg = "We failed to get pending sales orders";
			log.error(msg, e);
			throw new ApplicationException("SOS002", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * The query selects a superset of candidate orders, and the loop then re-filters them with
	 * getPaymentState. This is needed because the query treats any failed date as a problem, while
	 * getPaymentState lets a later success override it. For example, an order that failed at 10:00
	 * and succeeded at 10:05 is fetched but dropped, unless it also needs attention. Cancelled and
	 * discarded orders are never returned. Failures become SOS003.
	 */
	public List<SalesOrder> getProblemSalesOrders() throws ApplicationException {
		try{
			List<SalesOrder> result = new ArrayList<SalesOrder>();
			@SuppressWarnings("unchecked")
			List<SalesOrder> sos = this.hibernateTemplate.find("from SalesOrder so where ("
					+"\tso.statusPaymentFailed is not null "
					+"   OR (so.statusPaymentFailed is null AND "
					+"     so.statusPaymentSuccessful is null) " //i.e. 'payment pending'
					+"\tOR so.needsAttention = true "
					+") AND so.statusCancelled is null AND so.statusDiscarded is null order by so.uid desc");
			for(SalesOrder so: sos){
				OrderState ps = getPaymentState(so);
				// Keeps the order if it is flagged, or if its effective payment state is pending
				// or failed.
				if(so.isNeedsAttention() || ps.equals(OrderState.PAYMENT_PENDING) || ps.equals(OrderState.PAYMENT_FAILED)){
					result.add(so);
				}
			}
			return result;
		}catch(Exception e){
			String msg = "We failed to get pending sales orders";
			log.error(msg, e);
			throw new ApplicationException("SOS003", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * Matches the text against ten customer and order text fields using substring LIKE patterns,
	 * and against the customer and order uid fields. Failures of any kind become SOS004.
	 */
	public List<SalesOrder> searchSalesOrders(String search) throws ApplicationException {
		try{
			// Stays 0 when the text is not a number. A null search also lands here, because
			// Integer.parseInt(null) throws NumberFormatException, and the pattern then becomes
			// "%null%".
			Integer uid = 0;
			try{
				uid = Integer.parseInt(search);
			}catch(NumberFormatException e){
				//ignore
			}
			search = "%"+search+"%";
			// The array order must match the twelve placeholders in the query: the customer uid
			// first, then the ten text fields, then the order uid last. For example, searching
			// "42" binds 42, then "%42%" ten times, then 42.
			Object[] params = new Object[12];
			int i = 0;
			params[i++] = uid;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = search;
			params[i++] = uid;
			@SuppressWarnings("unchecked")
			List<SalesOrder> sos = this.hibernateTemplate.find("from SalesOrder so where so.partyByCustomerUid.uid like ? "
					+"or so.partyByCustomerUid.login like ? "
					+"or so.partyByCustomerUid.firstname like ? "
					+"or so.partyByCustomerUid.lastname like ? "
					+"or so.partyByCustomerUid.screenname like ? "
					+"or so.partyByCustomerUid.customerNotes like ? "
					+"or so.email like ? "
					+"or so.address.postcode like ? "
					+"or so.shopNotes like ? "
					+"or so.customerNotes like ? "
					+"or so.txnId like ? "
					+"or so.uid like ? "
					+"order by so.uid desc",
					params);
			return sos;
		}catch(Exception e){
			String msg = "We failed to search sales orders";
			log.error(msg, e);
			throw new ApplicationException("SOS004", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * Returns only this customer's orders that have a placed date, newest first. A created-only
	 * order is left out, and so is a discarded one. Unlike the other queries, a failure here is
	 * not wrapped, and a null user fails on getUid.
	 */
	@SuppressWarnings("unchecked")
	public List<SalesOrder> getCustomerSalesOrders(Party user) throws ApplicationException {
		return this.hibernateTemplate.find("from SalesOrder so where so.partyByCustomerUid.uid = ? "
				+"and so.statusOrderPlaced is not null "
				+"order by so.uid desc", 
				user.getUid());
	}

	/**
	 * Convenience overload that always builds a live, created order and never a discarded one.
	 */
	public SalesOrder createOrder(List<BasketItem> basket, Party user) throws ApplicationException {
		return createOrder(basket, user, false);
	}
	
	/**
	 * Builds and saves an order for the user from the basket, with the order email taken from the
	 * user's login. When discarded is true, only the discarded date is set, so getOrderState
	 * reports DISCARDED and the order can never be placed. Otherwise only the created date is set.
	 * The order is saved first so the generated Integer uid can be set on the object before its
	 * items refer to it.
	 */
	public SalesOrder createOrder(List<BasketItem> basket, Party user, boolean discarded) throws ApplicationException {
		SalesOrder so = new SalesOrder();
		so.setPartyByCustomerUid(user);
		so.setEmail(user.getLogin());
		if(discarded){
			so.setStatusDiscarded(new Date());
		}else{
			so.setStatusOrderCreated(new Date());
		}

		//now save
		Integer salesOrderUid = (Integer)hibernateTemplate.save(so);

		//now set uid after insert
		so.setUid(salesOrderUid);

		//now add items
		Map<Integer, SalesOrderItem> items = new HashMap<Integer, SalesOrderItem>();
		// Collapses the basket by design uid into one item per design, and each basket entry adds
		// one unit. For example, a basket of design A, design A and design B yields two items: A's
		// quantity is incremented twice and B's once. Prices are copied from the design at this
		// moment and rounded to 12 significant digits. Delivery charge and discount start at 0.00.
		// An empty basket yields an order with no items.
		for(BasketItem bi: basket){
			SalesOrderItem soi = items.get(bi.getDesign().getUid()); 
			if(soi == null){
				// A new context is made for each new item; the same 12-digit precision applies to
				// every price.
				MathContext mc = new MathContext(12);
				//create
				soi = new SalesOrderItem();
				soi.setSalesOrder(so);
				soi.setDesign(bi.getDesign());
				soi.setBasePrice(bi.getDesign().getBasePrice().round(mc));
				soi.setAdditionalDeliveryCharge(new BigDecimal("0.00").round(mc));
				soi.setSpecialOfferDiscount(new BigDecimal("0.00").round(mc));

				//remember it
				items.put(bi.getDesign().getUid(), soi);
				// Added to the order's collection as well as the map, so the save loop below and
				// later readers of the order find it.
				so.getSalesOrderItems().add(soi);
			}
			//add to qty
			soi.setQuantity(soi.getQuantity()+1);
		}
		// Items are saved only after the whole basket has been grouped, so each design's item is
		// saved once, with its final quantity.
		for(SalesOrderItem soi: so.getSalesOrderItems()){
			//save
			hibernateTemplate.save(soi);
		}
		// Set on the returned object after the saves, with no further save call in this method.
		so.setDeliveryTotal(new BigDecimal("0.00"));
		return so;
	}

	/**
	 * Used by the payment path, where no staff member is involved; the note is therefore added
	 * without a staff author.
	 */
	public void markOrderAsNeedingAttention(Integer orderNum, String msg) throws ApplicationException {
		markOrderAsNeedingAttention(null, orderNum, msg);
	}
	
	/**
	 * Sets the flag that getProblemSalesOrders picks up, and records why in the notes. load may
	 * return a lazy proxy, so an unknown order number surfaces as an exception on first use of the
	 * order rather than as null. No explicit save is made; the change is left to the session that
	 * loaded the order.
	 */
	public void markOrderAsNeedingAttention(Party staff, Integer orderNum, String msg) throws ApplicationException {
		
		SalesOrder so = this.hibernateTemplate.load(SalesOrder.class, orderNum);

		so.setNeedsAttention(true);

		// A null staff chooses the NotesFormatter overload without an author; otherwise the note
		// is attributed to that staff member.
		if(staff == null){
			//add notes
			NotesFormatter.appendNotes(msg, so);
		}else{
			NotesFormatter.appendNotes(staff, msg, so);
		}
		
		//send an email to ops, if configured like that.
		if(configService.boolValue(ConfigService.emailOpsOnMarkOrderAsNeedingAttention)){
			// msg is reused for the email, so ops receive only this fixed text and must read the
			// order notes for the reason.
			msg = 
					"Hi Ops," + 
							"<br><br>" +
							"Order "+so.getUid()+" has been marked as needing attention. Please look into this.";
			// Sent only when the config switch is on, with the order uid in the subject so ops can
			// find the order.
			mailService.sendMail(configService.value(ConfigService.emailOps), "[Order Requires Attention] Order "+so.getUid(), msg);
		}
	}

	/**
	 * Reconciles one payment notification with its order. Step one settles which order the
	 * notification belongs to. Then the transaction ID, merchant emails, gross, shipping and
	 * currency are checked, each doubt adding a flagged note. The notification is appended to the
	 * history, the order is placed if it was not already, and the reported status decides the
	 * outcome. Only "completed" and "processed" can mark the payment successful, and only when no
	 * mismatch was found. Any exception becomes SOS006, which rolls the whole update back.
	 */
	public void updatePaymentStatus(PaymentDetails details) throws ApplicationException {
		log.info("Updating payment status for order " + details.getOrderNumber() + "...");
		try{
			// Holds a warning about the order number, recorded only after the order is loaded.
			String badOrderUIDMsg = null;

			// lets see if we have an invoice from PayPal. If we do, rely on that. If not, 
			// use the OrderNumber that we put in the session. If they differ, the order is
			// marked as needing attention and the invoice is used.
			if(details.getInvoice()!=null){
				try{
					// When the invoice parses, it wins over the session order number. If the
					// session number is null or 0, the invoice is adopted silently. Any other
					// difference keeps a warning and switches to the invoice: session 17 with
					// invoice 18 processes order 18, and order 18 is flagged.
					int invoice = Integer.parseInt(details.getInvoice());

					// 0 counts as "no order number" here, the same as null.
					if(details.getOrderNumber() == null || details.getOrderNumber().intValue()==0){
						details.setOrderNumber(invoice);
					}else if(invoice != details.getOrderNumber().intValue()){
						//issue huge warning
						badOrderUIDMsg = 
								"The invoice number sent from PayPal PDT or PayPal IPN does not match the orderUID which was stored in the session. " +
										"The orderUID is " + details.getOrderNumber() + " and " +
										"the invoice number from PayPal is " + invoice+". " +
										"The PayPal invoice number will be used to process this payment update because it is less likely to be wrong. " +
										"The HTTP session could have expired or something. " +
										"Please investigate. " +
										"Determine the customers email address from the order details if required!";

						//use the one from paypal, because its more likely to be correct!
						details.setOrderNumber(invoice);
					}
				}catch(Exception e){
					// PayPal returned the invoice... but its not an integer. Issue warning and use order number 
					badOrderUIDMsg = 
							"The invoice given by PayPal PDT or PayPal IPN is not an integer! It is " + details.getInvoice() + ". " +
									"The order number stored in the session (" + details.getOrderNumber() + " will be used to process this payment update. " +
									"Please investigate. " +
									"Determine the customers email address from the order details if required!";
				}
			}else{
				// A notification without an invoice is expected only from the "PayPal PDT" source;
				// from any other source it is processed with the session order number but flagged.
				if(!details.getSource().equals("PayPal PDT")){
					//only PayPal PDT may come without an invoice number
					badOrderUIDMsg = 
							"The invoice number was not supplied when it was expected! " +
									"The order number stored in the session (" + details.getOrderNumber() + " will be used to process this payment update. " +
									"Please investigate. " +
									"Determine the customers email address from the order details if required!";
				}
				//ensure we have an order
				if(details.getOrderNumber() == null){
					throw new Exception("It was not possible to update payment details for the order, " +
							"because it was not possible to determine the order number. " +
							"The invoice number was not supplied, and the orderNumber was not available. " +
							"The invoice was " + details.getInvoice() + " and the order number was " + details.getOrderNumber()
							+ "\r\n\r\n" +
							"The full technical transaction details are:\r\n" + details.toString());
				}
			}

			// From here on, details.getOrderNumber() is the reconciled number used for every flag
			// below. The failed status branch is the only one that uses so.getUid() instead.
			SalesOrder so = this.hibernateTemplate.load(SalesOrder.class, details.getOrderNumber());

			// Flagged after loading, so the note lands on the order that the payment is actually
			// applied to.
			if(badOrderUIDMsg != null){
				markOrderAsNeedingAttention(details.getOrderNumber(), badOrderUIDMsg);
			}

			// The first notification stores its transaction ID. Later ones with a different ID
			// only raise a flag and never replace the stored one, so the stored ID stays the first
			// one received.
			if(so.getTxnId() != null){
				if(!so.getTxnId().equals(details.getTxnId())){
					//issue warning
					String msg = 
							"The transaction ID in the payment details does not match the transaction ID stored for this order (" + so.getTxnId() + "). " +
									"Please investigate this with the payment authority." + 	
									"\r\n\r\n" +
									"The full technical transaction details are:\r\n" + details.toString();
					markOrderAsNeedingAttention(details.getOrderNumber(), msg);
				}
			}else{
				//first time around, so store the txnId
				so.setTxnId(details.getTxnId());
			}


			//set when the payment details disagree with the order, in which case
			//the payment is only recorded and left for staff to confirm
			boolean paymentDetailsMismatch = false;

			//the payment should be addressed to the configured merchant email
			boolean receiverEmailNotMatched = false;
			// An email counts as not matched either when it differs from the configured merchant
			// email, or when it is absent from a source other than "PayPal PDT". Only a difference
			// adds its own note. An absent email from the "PayPal PDT" source counts as matched.
			boolean businessEmailNotMatched = false;
			// A single mismatched email adds a note but does not by itself set
			// paymentDetailsMismatch, so the payment can still be marked successful.
			if(details.getReceiverEmail() != null){
				//we have a receiver email on the payment record. check if its ours.
				if(!details.getReceiverEmail().equals(configService.value(ConfigService.paypal_merchant_email))){
					receiverEmailNotMatched = true;

					String msg = "The receiver email address provided in the payment details does not match the one which this application is configured for. " +
							"Please investigate why this is the case. Potentially we have received payment details for a " +
							"different merchant." + "\r\n\r\n" + 
							"The full technical transaction details are:\r\n" + details.toString();
					markOrderAsNeedingAttention(details.getOrderNumber(), msg);
				}
			}else{
				// An absent receiver email from a non-PDT source marks the email as unmatched
				// without writing a note; the combined check below decides whether that matters.
				if(!details.getSource().equals("PayPal PDT")){
					receiverEmailNotMatched = true;
				}
			}

			//if a business email, it should match the configured merchant email too.
			if(details.getBusiness() != null){
				//we have a business email on the payment record. check if its ours.
				if(!details.getBusiness().equals(configService.value(ConfigService.paypal_merchant_email))){
					businessEmailNotMatched = true;

					String msg = "The business email address provided in the payment details does not match the one which this application is configured for. " +
							"Please investigate why this is the case. Potentially we have received payment details for a " +
							"different merchant." + "\r\n\r\n" + 
							"The full technical transaction details are:\r\n" + details.toString();
					markOrderAsNeedingAttention(details.getOrderNumber(), msg);
				}
			}else{
				if(!details.getSource().equals("PayPal PDT")){
					businessEmailNotMatched = true;
				}
			}

			// Only when both emails fail does the payment count as mismatched. For example, an IPN
			// with a matching receiver email and no business field has receiver false and business
			// true, so nothing here blocks the payment.
			if(receiverEmailNotMatched && businessEmailNotMatched){
				paymentDetailsMismatch = true;
				String msg = "Neither the business email addres nor the receiver email address provided in the payment " +
						"details could be matched with the pay_pal_merchant_email set up in the configuration. It is " +
						"possible that this payment was not for your company! Please check that the order value (mcGross " +
						"in the technical details below) matches the grand total value of the order. If not, then check " +
						"if the payerEmail matches the customers email address (" + so.getEmail() + ") - although there is no guarantee " +
						"that these emails will match. It is advised to contact the payment authority " +
						"to help determine what has gone wrong with this order payment." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}


			//the money needs to be the same as the order money
			double mcGross = Double.parseDouble(details.getMcGross());
			// Both totals are compared as doubles, so any difference at all, however small, sets
			// the mismatch and blocks automatic success. A value such as "10.00" compares equal to
			// a grand total of 10.00.
			double grandTotal = SalesOrderHelper.getGrandTotal(so).doubleValue();
			if(mcGross != grandTotal){
				paymentDetailsMismatch = true;
				//issue warning
				String msg = "The gross value of the order in the payment details ("+details.getMcGross()+") "
						+ "does not match the gross amount stored in the database ("+grandTotal+"). This is "
						+ "strange and should be investigated." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}

			//and what we think we are paying for shipping should match too
			BigDecimal shipping = new BigDecimal(details.getMcShipping());
			// BigDecimal.equals compares scale as well as value, so "5.0" against a stored 5.00 is
			// reported as a difference. A shipping difference only flags the order; it does not
			// set paymentDetailsMismatch.
			if(!shipping.equals(so.getDeliveryTotal())){
				//issue warning
				String msg = "The shipping costs of the order in the payment details ("+details.getMcShipping()+") "
						+ "does not match the shipping cost stored in the database ("+so.getDeliveryTotal()+"). This is "
						+ "strange and should be investigated." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}

			//also need to check that the currency is the one we think it is;
			//skipped if either currency is unknown.
			if(details.getMcCurrency() != null
					&& so.getPpMcCurrency() != null
					&& !details.getMcCurrency().trim().equalsIgnoreCase(so.getPpMcCurrency().trim())){
				// Currency is compared trimmed and ignoring case, so "gbp " matches "GBP". The
				// comparison is skipped when either side is missing.
				paymentDetailsMismatch = true;
				//issue warning
				String msg = "The payment currency in the payment details ("+details.getMcCurrency()+") "
						+ "does not match the payment currency stored in the database ("+so.getPpMcCurrency()+"). "
						+ "This is strange and should be investigated." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}

			//store the currency the first time we get it
			if(so.getPpMcCurrency() == null){
				// The first known currency becomes the reference that later notifications are
				// compared against.
				so.setPpMcCurrency(details.getMcCurrency());
			}

			//always store history on the order, this even includes when there is no txnId
			NotesFormatter.appendNotes(details.toString(), so);

			//we need to ensure we at least set it to 'placed'
			if(so.getStatusOrderPlaced() == null) {
				// A notification for a created-only order places it, which sends the customer
				// email. A discarded order also has no placed date; for it the PLACED transition
				// throws IllegalStateException and the whole update fails as SOS006.
				orderPlaced(details, so);
			}

			// Statuses are matched lowercased and trimmed, so "Completed" and "completed " both
			// match. A null status throws here and ends up as SOS006.
			String status = details.getPaymentStatus().toLowerCase().trim();
			if(status.equals("canceled-reversal")){
				//issue warning
				String msg = "A reversal has been canceled. For example, you won a dispute with " +
						"the customer, and the funds for the transaction that was reversed have " +
						"been returned to you. It is advised that you check the funds to ensure " +
						"that they have been returned. Check the status of the order to " +
						"determine if the goods were shipped and if they were, investigate " +
						"whether they are being returned. See the order history below as " +
						"there may be details relating to this." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("completed")){
				// "completed" and "processed" behave the same: the payment is confirmed only when
				// no email, gross or currency mismatch was found, and otherwise it is left for
				// staff to confirm.
				if(paymentDetailsMismatch){
					markPaymentUnconfirmed(details);
				}else{
					paymentSuccessful(so, StateUpdater.createPaymentSystem(details.getSource()));
				}
			}else if(status.equals("denied")){
				//issue warning
				String msg = "You denied the payment. This happens only if the payment was " +
						"previously pending because of possible reasons described for the " +
						"PendingReason element. Please ensure that the customer has been " +
						"informed of this. If required, also cancel this order. See the order " +
						"history below as there may be details relating to this." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("expired")){
				String msg = "This authorization has expired and cannot be captured. It is " +
						"advised that you check the funds to see if they have indeed been paid. " +
						"It is likely that a new method of payment will need to be arranged. " +
						"See the order " +
						"history below as there may be details relating to this." + "\r\n\r\n" + 
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("failed")){
				// The failed date is recorded first, then the order is flagged so that ops follow
				// up.
				paymentFailed(so, StateUpdater.createPaymentSystem(details.getSource()));
				String msg = "Payment has failed for this order. The customer should be contacted " +
						"to arrange a different method of payment. See the order " +
						"history for details.";
				markOrderAsNeedingAttention(so.getUid(), msg);
			}else if(status.equals("in-progress")){
				//only recorded in the history
				String msg = "The transaction is in process of authorization and capture." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				// This is the only status that leaves the attention flag untouched; it just adds
				// to the history.
				NotesFormatter.appendNotes(msg, so);
			}else if(status.equals("partially-refunded")){
				String msg = "The transaction has been partially refunded." +
						" It is advised that you check below to see the order history to understand " +
						"why the transaction has been partially refunded. " +
						"Contact the customer if required." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("pending")){
				//issue warning
				String msg = "The payment is pending. It is likely that this order will need " +
						"manual intervention. The pending reason is:\r\n\r\n" +
						details.getPendingReason()+
						"\r\n\r\n" +
						"See the order " +
						"history below as there may be details relating " +
						"to this." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("processed")){
				if(paymentDetailsMismatch){
					markPaymentUnconfirmed(details);
				}else{
					paymentSuccessful(so, StateUpdater.createPaymentSystem(details.getSource()));
				}
			}else if(status.equals("refunded")){
				String msg = "You refunded the payment. Check in the history below to understand " +
						"why this is. If the goods need to be returned, check that this has " +
						"occurred before setting the order status to cancelled. Alternatively, " +
						"it is possible that someone in the company has authorized that the " +
						"customer retain the goods. See the order " +
						"history below as there may be details relating " +
						"to this." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("reversed")){
				String msg = "A payment was reversed due to a chargeback or other type of " +
						"reversal. The funds have been removed from your account balance " +
						"and returned to the buyer. The reason for the reversal is specified " +
						"in the" +
						"ReasonCode element in the technical transaction details below. " +
						"There should be dispute details in " +
						"the history below to help understand this " +
						"payment reversal. If there are none, it is advised to " +
						"contact the payment authority. If goods are to be returned " +
						"for this order, do not set it to cancelled until they arrive. " +
						"See the order " +
						"history below as there " +
						"may be details relating " +
						"to this." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else if(status.equals("voided")){
				String msg = "This authorization has been voided. This is likely to mean that payment has failed. Check the accounts to determine if payment has actually been received. If it has not, then a different method of payment will need to be arranged for this order. If this is the case, set the order status to 'Placed'. See the order " +
						"history below as there may be details relating " +
						"to this." + 	
						"\r\n\r\n" +
						"The full technical transaction details are:\r\n" + details.toString();
				markOrderAsNeedingAttention(details.getOrderNumber(), msg);
			}else{
				// An unrecognised status aborts the whole update, and the catch below turns this
				// into SOS006.
				throw new Exception("Unexpected payment status "+status+", meaning that there is an error in the framework. " +
						"Please raise this with technical support immediately!");
			}

		}catch(Exception e){
			// Every failure in this method, including one from markOrderAsNeedingAttention or
			// orderPlaced, is logged with its cause and replaced by SOS006. Because
			// ApplicationException is in the class's rollbackFor, all notes, flags and dates
			// written in this call are rolled back.
			log.error("Failed to update payment status", e);
			throw new ApplicationException("SOS006", "We failed to update the payment status for order " + details.getOrderNumber(), "An error occurred. Please try again.");
		}
	}

	/**
	 * Leaves the payment state unchanged and flags the order, quoting the status the payment
	 * authority reported.
	 */
	private void markPaymentUnconfirmed(PaymentDetails details) throws ApplicationException {
		String msg = "The payment authority reported the payment as " + details.getPaymentStatus() + ", " +
				"but the payment details do not match this order, so the payment status has not been " +
				"set to successful. Please check the payment and update the payment status manually." +
				"\r\n\r\n" +
				"The full technical transaction details are:\r\n" + details.toString();
		markOrderAsNeedingAttention(details.getOrderNumber(), msg);
	}

	/**
	 * Moves a created order to PLACED and emails the customer a summary. stateTransition enforces
	 * the CREATED precondition, writes the history note and sets the placed date. The following
	 * line sets the placed date again with a fresh timestamp, so that second value is what is
	 * stored. A refused transition throws before any email is sent.
	 */
	private void orderPlaced(PaymentDetails details, SalesOrder so)
			throws ApplicationException {
		//make sure its a valid transition
		stateTransition(OrderState.PLACED, so, StateUpdater.createPaymentSystem(details.getSource()));

		//set the order status to placed
		so.setStatusOrderPlaced(new Date());

		//send the customer an email
		String cssStandardText = "font-family: Tahoma, Verdana, Geneva, Arial, Helvetica, sans-serif !important; font-size: 12; ";
		// All styles are written inline into each element, with the total row in a darker grey
		// than the header and body rows.
		String cssTableHeader = "background-color: #dddddd; " + cssStandardText + "font-weight: bold; ";
		String cssTableBodyEven = cssStandardText + "background-color: #EEEEEE; ";	
		String cssTableBodyOdd = cssStandardText + "background-color: #FFFFFF; ";	
		String cssTableBodyTotal = cssStandardText + "background-color: #CCCCCC; ";	

		String msg = "<p style='"+cssStandardText+"'>" +
				"Hi " + so.getPartyByCustomerUid().getFirstname() + "," +
				"<br><br>" +
				"Thank you for placing your order with us." +
				"<br><br>" +
				"Order " + so.getUid() + " will be " +
				"picked and dispatched shortly. We will send you another email when the order is " +
				"shipped to you." +
				"<br><br>" +
				"The order details were:" +
				"<br><br>" +
				"<table border='1' cellpadding='0' cellspacing='0'>" +
				"<tr >" +
				"  <th align='center' style='"+cssTableHeader+"'>ID</th>" +
				"  <th align='center' style='"+cssTableHeader+"'>Name</th>" +
				"  <th align='center' style='"+cssTableHeader+"'>Qty</th>" +
				"</tr>";
		int i = 0;
		for(SalesOrderItem soi: so.getSalesOrderItems()){
			// The first row takes the white "odd" style and rows then alternate, because i is
			// tested before it is incremented.
			String style = (i++ % 2 == 0) ? cssTableBodyOdd : cssTableBodyEven; 
			msg += "<tr style='"+style+"'>" +
					"  <td style='"+style+"'>" + soi.getDesign().getUid() + "</td>" +
					"  <td style='"+style+"'>" + soi.getDesign().getName() + "</td>" +
					"  <td style='"+style+"'>" + soi.getQuantity() + "</td>" +
					"</tr>";
		}
		// The total comes from SalesOrderHelper.getGrandTotal, formatted with NF_0_00 and labelled
		// GBP whatever the stored currency is.
		msg += "<tr style='"+cssTableBodyTotal+"'>" +
				"  <td colspan='3' align='right' style='"+cssTableBodyTotal+"'>Total " +
				ServerFormats.NF_0_00().format(SalesOrderHelper.getGrandTotal(so))+" GBP</td>" +
				"</tr>";

		// The link in the email combines the configured base URL, a fixed screen parameter and the
		// order uid.
		String url = configService.value(ConfigService.httpUrl);
		msg += "</table>" +
				"<br><br>" +
				"To view your order, please login at <a href='"+url+"/secure/index.jsp?screen=5&uid="+so.getUid()+"'>" + url + "</a>." + 
				"<br><br>" +
				"more text to be specified by the business" +
				"</p>";

		// Sent to the order email, which createOrder set from the customer's login.
		mailService.sendMail(so.getEmail(), "Order "+so.getUid(), msg);

		//send an email to ops, if configured like that.
		if(configService.boolValue(ConfigService.emailOpsOnOrderPlaced)){
			// The ops notice repeats only the uid; the full details stay in the customer email and
			// the order history.
			msg = 
					"Hi Ops," + 
							"<br><br>" +
							"Order "+so.getUid()+" has been placed.";

			mailService.sendMail(configService.value(ConfigService.emailOps), "[Order Placed] Order "+so.getUid(), msg);
		}
	}

	/**
	 * Does not change any order state. It only flags the order with an explanation of the dispute
	 * fields followed by the raw details, and any failure becomes SOS007.
	 */
	public void handleDispute(PaymentDetails details) throws ApplicationException {
		try{
			String msg = 
					"A dispute has been raised over this order.\r\n" +
							"Based on the details below, txnType should be 'new_case', 'txnId' is your (the merchant) original transaction identification number for the payment from the buyer, against which the case was registered. 'caseId' is the case identification number, of format PP-nnn-nnn-nnn where n is any numeric character. 'caseType' can be either complaint or chargeback - if its 'complaint', then a buyer has logged a complaint through the PayPal Resolution Center - if its 'chargeback', a buyer has filed a chargeback with their credit card company, which has notified PayPal of the reason for the chargeback. 'case_creation_date' is transaction specific, but is the date and time case was registered in format: HH:mm:ss mon DD, YYYY TZ where TZ is a three-character time zone." +
							"\r\n\r\n" +
							"'reason_code' depends on the value of 'case_type' and is the reason for the case. If the 'case_type' is 'complaint' then this can be 'non_receipt' meaning that the buyer claims that they did not receive goods or service or it can be 'not_as_described' means that the buyer claims that the goods or service received differ from the merchant\u2019s description of the goods or service." +
							"\r\n\r\n" +
							"If the 'case_type' is 'chargeback', then 'reason_code' can have values 'unauthorized' meaning that the buyer claims that he did not authorize transaction, or it can be 'non_receipt' meaning that the buyer claims that he did not receive goods or service. It can also be 'duplicate' meaning that the buyer claims that a possible duplicate payment was made to the merchant. It can be 'merchandise' where the buyer claims that the received merchandise is unsatisfactory, defective, or damaged. It can be 'special' meaning there is some other reason for the dispute. Usually, 'special' indicates a credit card processing error for which the merchant is not responsible and for which no debit to the merchant will result. PayPal must review the documentation from the credit card company to determine the nature of the dispute and possibly contact the merchant to resolve it." + 	
							"\r\n\r\n" +
							"The full technical transaction details are:\r\n" + details.toString();
			// The order number is taken from details as given; unlike updatePaymentStatus, no
			// invoice reconciliation is done here.
			markOrderAsNeedingAttention(details.getOrderNumber(), msg);
		}catch(Exception e){
			log.error("Failed to handle dispute", e);
			throw new ApplicationException("SOS007", "Failed to handle dispute for order " + details.getOrderNumber(), "An error occurred. Please try again.");
		}
	}

	/**
	 * @param so - the order
	 * @param updater - just something to tell the order history how this has happened, for example, "PayPal IPN, invoice id 111" 
	 * @throws ApplicationException
	 */
	public void paymentSuccessful(SalesOrder so, StateUpdater updater) throws ApplicationException {
		// Records the successful payment date first. getOrderState ignores payment dates, so this
		// step does not change the fulfilment check below.
		stateTransition(OrderState.PAYMENT_SUCCESSFUL, so, updater);

		//send an email to ops, if configured like that.
		if(configService.boolValue(ConfigService.emailOpsOnSuccessfulPayment)){
			String msg = 
					"Hi Ops," + 
							"<br><br>" +
							"Order "+so.getUid()+" has successfully been paid for.";
			mailService.sendMail(configService.value(ConfigService.emailOps), "[Successful Payment] Order "+so.getUid(), msg);
		}

		//if we just confirmed the payment, move a placed order on to awaiting picking
		if(getOrderState(so).equals(OrderState.PLACED)){
			// Only a PLACED order moves on, so a paid order enters picking automatically. For
			// example, a notification for a fresh order runs orderPlaced and then this method,
			// ending in AWAITING_PICKING. An order already further along is left where it is.
			stateTransition(OrderState.AWAITING_PICKING, so, updater);
		}
	}

	/**
	 * @param so - the order
	 * @param updater - just something to tell the order history how this has happened, for example, "PayPal IPN, invoice id 111" 
	 * @throws ApplicationException
	 */
	public void paymentFailed(SalesOrder so, StateUpdater updater) throws ApplicationException {
		// Records the failure date and a note asking for another payment method; the fulfilment
		// state is left as it is.
		stateTransition(OrderState.PAYMENT_FAILED, so, updater);

		//send an email to ops, if configured like that.
		if(configService.boolValue(ConfigService.emailOpsOnFailedPayment)){
			String msg = 
					"Hi Ops," + 
							"<br><br>" +
							"Payment for Order "+so.getUid()+" has failed. Please see the order details for more information.";
			mailService.sendMail(configService.value(ConfigService.emailOps), "[Failed Payment] Order "+so.getUid(), msg);
		}
	}

	/**
	 * Method used by controlling applications, to set the status of an order.
	 * Payment status cannot be set here; use the payment status update instead, 
	 * which also takes the txnId.
	 * @param staff - who is doing the modification
	 * @param requiredState - what state they intend to set
	 * @param soUid - the order to change
	 * @param notes - the notes which describe the user intentions, or a general message, depending on the implementation
	 * @throws ApplicationException
	 */
	public void updateOrderStatus(Party staff, OrderState requiredState, int soUid, String notes) throws ApplicationException {
		// Payment states are rejected here and must go through the staff overload of
		// updatePaymentStatus. The transition's own note is written before the staff notes, so the
		// history shows the state change first.
		log.info("Updating order status for order " + soUid + "...");
		try{
			//ensure required state is valid
			if(requiredState.equals(OrderState.PAYMENT_FAILED) 
					|| requiredState.equals(OrderState.PAYMENT_PENDING) 
					|| requiredState.equals(OrderState.PAYMENT_SUCCESSFUL)){
				// Raised inside the try, so the rejection is reported as SOS009 and not SOS008.
				throw new IllegalArgumentException("Code change required as payment status is not acceptable here.");
			}

			//get order
			SalesOrder so = getSalesOrder(soUid);
	
			//set the state
			stateTransition(requiredState, so, StateUpdater.createStaff(staff));

			//add notes if there are any
			if(notes != null){
				// Notes are optional, and a null value skips only this extra note; the transition
				// note is still written.
				NotesFormatter.appendNotes(staff, notes, so);
			}
			
		}catch(IllegalStateException e){
			// Refused transitions from stateTransition land here as SOS008, with a hint to reload
			// because the stored state may differ from what the staff member last saw. This catch
			// must come before the general one, because IllegalStateException is also an
			// Exception.
			String msg = "Failed to update order state for order " + soUid + ". " + e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS008", msg, "Order is in a state which cannot be updated to " + requiredState + ".<br>Please try reloading the order first, since someone else may have already changed the order.");
		}catch(Exception e){
			// Everything else lands here as SOS009. An unknown uid is one case: getSalesOrder
			// returns null, and the NullPointerException raised inside stateTransition is reported
			// here.
			String msg = "Failed to update order state for order " + soUid + ". " + e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS009", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * Method used by controlling applications to set the payment state of an order.
	 * @param staff - who is doing the modification
	 * @param requiredState - what state they intend to set
	 * @param soUid - the order to change
	 * @param notes - the notes which describe the user intentions, or a general message, depending on the implementation
	 * @param txnId - the identification transactionId column in the order.
	 * @throws ApplicationException
	 */
	public void updatePaymentStatus(Party staff, OrderState requiredState, int soUid, String notes, String txnId) throws ApplicationException {
		// Staff override of payment state. The transaction ID note is written and the ID is
		// replaced before the state is applied. If the state step fails, the ApplicationException
		// rolls those writes back as well.
		log.info("Updating payment status for order " + soUid + "...");
		try{
			//ensure required state is valid
			if( !requiredState.equals(OrderState.PAYMENT_FAILED) 
					&& !requiredState.equals(OrderState.PAYMENT_PENDING) 
					&& !requiredState.equals(OrderState.PAYMENT_SUCCESSFUL)){
				// PAYMENT_PENDING passes this check but has no branch below, so it fails later as
				// SOS011.
				throw new IllegalArgumentException("Code change required as order status is not acceptable here.");
			}

			//get order
			SalesOrder so = getSalesOrder(soUid);

			//always add a note saying that the txn has changed
			String set = "set";
			// The wording records whether an ID already existed: "set" for a first ID, "reset"
			// when one is replaced, and "cleared" when the new ID is null.
			if(so.getTxnId() != null){
				set = "reset";
			}
			// The previous ID is read before the field is overwritten below, so the note can quote
			// it.
			String msg = "The transaction ID has been "+set+" to " + txnId + ".";
			if(txnId == null){
				msg = "The transaction ID has been cleared.";
			}
			if(so.getTxnId() != null){
				msg += " It was previously " + so.getTxnId() +".\r\n\r\n";
			}
			msg += notes;
			NotesFormatter.appendNotes(staff, msg, so);
			
			// Replaced unconditionally, unlike the notification path, which keeps the first ID it
			// receives.
			so.setTxnId(txnId);

			//set the state
			if(requiredState.equals(OrderState.PAYMENT_FAILED)){
				// A staff-driven success still moves a PLACED order on to AWAITING_PICKING through
				// paymentSuccessful.
				paymentFailed(so, StateUpdater.createStaff(staff));
			}else if(requiredState.equals(OrderState.PAYMENT_SUCCESSFUL)){
				paymentSuccessful(so, StateUpdater.createStaff(staff));
			}else{
				// Reached only for PAYMENT_PENDING, since the check above has already rejected
				// every non-payment state.
				throw new IllegalArgumentException("code change required: unexpected required payment state: " + requiredState);
			}
			
		}catch(IllegalStateException e){
			// IllegalStateException can come from paymentSuccessful when getOrderState cannot
			// determine a state; it is reported as SOS010 with the reload hint.
			String msg = "Failed to update payment state for order " + soUid + ". " + e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS010", msg, "Order is in a state which cannot be updated to " + requiredState + ".<br>Please try reloading the order first, since someone else may have already changed the order.");
		}catch(Exception e){
			String msg = "Failed to update payment state for order " + soUid + ". " + e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS011", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * Only appends a staff note and changes no state. Failures, including an unknown uid, become
	 * SOS012.
	 */
	public void addShopNotes(Party staff, int soUid, String notes) throws ApplicationException {
		log.info("Updating notes for order " + soUid + "...");
		try{
			// getSalesOrder returns null for an unknown uid, so what happens next depends on how
			// NotesFormatter handles a null order.
			SalesOrder so = getSalesOrder(soUid);
			NotesFormatter.appendNotes(staff, notes, so);
		}catch(Exception e){
			String msg = "Failed to add notes for order " + soUid + ". "+ e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS012", msg, "An error occurred. Please try again.");
		}
	}

	/**
	 * The reason is written to the history before the flag is cleared, so the note survives even
	 * though the order drops out of getProblemSalesOrders unless its payment is pending or failed.
	 */
	public void markOrderAsNotNeedingAttention(Party staff, int soUid, String notes) throws ApplicationException {
		log.info("Marking order " + soUid + " as NOT needing attention...");
		try{
			SalesOrder so = getSalesOrder(soUid);
			String msg = "This order has been marked as NOT needing attention:" + "\r\n\r\n" + notes;
			NotesFormatter.appendNotes(staff, msg, so);
			// Clearing the flag does not change payment dates, so an order whose payment is
			// pending or failed still appears in getProblemSalesOrders.
			so.setNeedsAttention(false);
		}catch(Exception e){
			String msg = "Failed to mark order as NOT needing attention for order " + soUid + ". "+ e.getMessage();
			log.error(msg, e);
			throw new ApplicationException("SOS014", msg, "An error occurred. Please try again.");
		}
	}
}
