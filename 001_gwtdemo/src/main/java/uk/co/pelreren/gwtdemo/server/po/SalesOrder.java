/*
 * Serializable bean for a customer order: two Party links, contact and payment text, money amounts
 * as BigDecimal, one nullable Date per order stage, flags, notes, an Address and the set of
 * SalesOrderItem lines. Stages are separate timestamps rather than one status value, so several
 * can be set at once and nothing here checks their order. State changes only through setters or
 * the two populating constructors, without validation. The items set is not kept in step with each
 * item's salesOrder link.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class SalesOrder implements Serializable {

	/**
	 * Set by neither populating constructor; it stays null until setUid is called.
	 */
	private Integer uid;
	/**
	 * Two distinct Party links, so the picking party and the customer may be the same object or
	 * each be null independently.
	 */
	private Party partyByPickedBy;
	private Party partyByCustomerUid;
	private String email;
	/**
	 * Both paymentType and paymentDetails are free text, and nothing here restricts them to a
	 * fixed set of values.
	 */
	private String paymentType;
	/**
	 * Null unless passed to the full constructor or set through setDeliveryTotal; there is no zero
	 * default.
	 */
	private BigDecimal deliveryTotal;
	private String deliveryDescription;
	private String paymentDetails;
	/**
	 * Each status field is its own nullable Date. The short constructor leaves all twelve null,
	 * so, for example, statusDispatched can be set while statusOrderPlaced is still null.
	 */
	private Date statusOrderCreated;
	private Date statusOrderPlaced;
	private Date statusPaymentSuccessful;
	private Date statusPaymentFailed;
	private Date statusAwaitingPicking;
	private Date statusStartedPicking;
	private Date statusFinishedPicking;
	private Date statusReadyForDispatch;
	private Date statusDispatched;
	private Date statusDelivered;
	private Date statusCancelled;
	private Date statusDiscarded;
	private boolean needsAttention;
	/**
	 * Both txnId and ppMcCurrency are stored as unchecked strings, taken as given.
	 */
	private String txnId;
	private String ppMcCurrency;
	/**
	 * Like deliveryTotal, this is null until set. No total for the order is computed in this
	 * class.
	 */
	private BigDecimal taxCost;
	private String customerNotes;
	private String shopNotes;
	/**
	 * With the accessor pair isIsGift and setIsGift, JavaBeans introspection reports this property
	 * under the name isGift.
	 */
	private boolean isGift;
	/**
	 * Neither populating constructor takes an address, so it is assigned only through setAddress.
	 */
	private Address address;
	/**
	 * Starts as an empty HashSet, and the full constructor replaces it with whatever set it is
	 * given, null included.
	 */
	private Set<SalesOrderItem> salesOrderItems = new HashSet<SalesOrderItem>(0);

	public SalesOrder() {
	}

	/**
	 * Sets only the email and the two flags. Every date, amount, Party link and the address stay
	 * null, and the item set stays empty.
	 */
	public SalesOrder(String email, boolean needsAttention, boolean isGift) {
		this.email = email;
		this.needsAttention = needsAttention;
		this.isGift = isGift;
	}

	/**
	 * Fills every field except uid and address, and stores the item set by reference with no copy.
	 */
	public SalesOrder(Party partyByPickedBy, Party partyByCustomerUid,
			String email, String paymentType, BigDecimal deliveryTotal,
			String deliveryDescription, String paymentDetails,
			Date statusOrderCreated, Date statusOrderPlaced,
			Date statusPaymentSuccessful, Date statusPaymentFailed,
			Date statusAwaitingPicking, Date statusStartedPicking,
			Date statusFinishedPicking, Date statusReadyForDispatch,
			Date statusDispatched, Date statusDelivered, Date statusCancelled,
			Date statusDiscarded, boolean needsAttention, String txnId,
			String ppMcCurrency, BigDecimal taxCost, String customerNotes,
			String shopNotes, boolean isGift, Set<SalesOrderItem> salesOrderItems) {
		this.partyByPickedBy = partyByPickedBy;
		this.partyByCustomerUid = partyByCustomerUid;
		this.email = email;
		this.paymentType = paymentType;
		this.deliveryTotal = deliveryTotal;
		this.deliveryDescription = deliveryDescription;
		this.paymentDetails = paymentDetails;
		this.statusOrderCreated = statusOrderCreated;
		this.statusOrderPlaced = statusOrderPlaced;
		this.statusPaymentSuccessful = statusPaymentSuccessful;
		this.statusPaymentFailed = statusPaymentFailed;
		this.statusAwaitingPicking = statusAwaitingPicking;
		this.statusStartedPicking = statusStartedPicking;
		this.statusFinishedPicking = statusFinishedPicking;
		this.statusReadyForDispatch = statusReadyForDispatch;
		this.statusDispatched = statusDispatched;
		this.statusDelivered = statusDelivered;
		this.statusCancelled = statusCancelled;
		this.statusDiscarded = statusDiscarded;
		this.needsAttention = needsAttention;
		this.txnId = txnId;
		this.ppMcCurrency = ppMcCurrency;
		this.taxCost = taxCost;
		this.customerNotes = customerNotes;
		this.shopNotes = shopNotes;
		this.isGift = isGift;
		this.salesOrderItems = salesOrderItems;
	}

	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Party getPartyByPickedBy() {
		return this.partyByPickedBy;
	}

	public void setPartyByPickedBy(Party partyByPickedBy) {
		this.partyByPickedBy = partyByPickedBy;
	}

	public Party getPartyByCustomerUid() {
		return this.partyByCustomerUid;
	}

	public void setPartyByCustomerUid(Party partyByCustomerUid) {
		this.partyByCustomerUid = partyByCustomerUid;
	}

	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPaymentType() {
		return this.paymentType;
	}

	public void setPaymentType(String paymentType) {
		this.paymentType = paymentType;
	}

	public BigDecimal getDeliveryTotal() {
		return this.deliveryTotal;
	}

	public void setDeliveryTotal(BigDecimal deliveryTotal) {
		this.deliveryTotal = deliveryTotal;
	}

	public String getDeliveryDescription() {
		return this.deliveryDescription;
	}

	public void setDeliveryDescription(String deliveryDescription) {
		this.deliveryDescription = deliveryDescription;
	}

	public String getPaymentDetails() {
		return this.paymentDetails;
	}

	public void setPaymentDetails(String paymentDetails) {
		this.paymentDetails = paymentDetails;
	}

	public Date getStatusOrderCreated() {
		return this.statusOrderCreated;
	}

	/**
	 * Each status setter writes only its own date and clears no other stage, so a cancelled order
	 * can still show dates for other stages.
	 */
	public void setStatusOrderCreated(Date statusOrderCreated) {
		this.statusOrderCreated = statusOrderCreated;
	}

	public Date getStatusOrderPlaced() {
		return this.statusOrderPlaced;
	}

	public void setStatusOrderPlaced(Date statusOrderPlaced) {
		this.statusOrderPlaced = statusOrderPlaced;
	}

	public Date getStatusPaymentSuccessful() {
		return this.statusPaymentSuccessful;
	}

	public void setStatusPaymentSuccessful(Date statusPaymentSuccessful) {
		this.statusPaymentSuccessful = statusPaymentSuccessful;
	}

	public Date getStatusPaymentFailed() {
		return this.statusPaymentFailed;
	}

	public void setStatusPaymentFailed(Date statusPaymentFailed) {
		this.statusPaymentFailed = statusPaymentFailed;
	}

	public Date getStatusAwaitingPicking() {
		return this.statusAwaitingPicking;
	}

	public void setStatusAwaitingPicking(Date statusAwaitingPicking) {
		this.statusAwaitingPicking = statusAwaitingPicking;
	}

	public Date getStatusStartedPicking() {
		return this.statusStartedPicking;
	}

	public void setStatusStartedPicking(Date statusStartedPicking) {
		this.statusStartedPicking = statusStartedPicking;
	}

	public Date getStatusFinishedPicking() {
		return this.statusFinishedPicking;
	}

	public void setStatusFinishedPicking(Date statusFinishedPicking) {
		this.statusFinishedPicking = statusFinishedPicking;
	}

	public Date getStatusReadyForDispatch() {
		return this.statusReadyForDispatch;
	}

	public void setStatusReadyForDispatch(Date statusReadyForDispatch) {
		this.statusReadyForDispatch = statusReadyForDispatch;
	}

	public Date getStatusDispatched() {
		return this.statusDispatched;
	}

	public void setStatusDispatched(Date statusDispatched) {
		this.statusDispatched = statusDispatched;
	}

	public Date getStatusDelivered() {
		return this.statusDelivered;
	}

	public void setStatusDelivered(Date statusDelivered) {
		this.statusDelivered = statusDelivered;
	}

	public Date getStatusCancelled() {
		return this.statusCancelled;
	}

	public void setStatusCancelled(Date statusCancelled) {
		this.statusCancelled = statusCancelled;
	}

	public Date getStatusDiscarded() {
		return this.statusDiscarded;
	}

	public void setStatusDiscarded(Date statusDiscarded) {
		this.statusDiscarded = statusDiscarded;
	}

	public boolean isNeedsAttention() {
		return this.needsAttention;
	}

	/**
	 * A plain flag; setting it changes no status date.
	 */
	public void setNeedsAttention(boolean needsAttention) {
		this.needsAttention = needsAttention;
	}

	public String getTxnId() {
		return this.txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	public String getPpMcCurrency() {
		return this.ppMcCurrency;
	}

	public void setPpMcCurrency(String ppMcCurrency) {
		this.ppMcCurrency = ppMcCurrency;
	}

	public BigDecimal getTaxCost() {
		return this.taxCost;
	}

	public void setTaxCost(BigDecimal taxCost) {
		this.taxCost = taxCost;
	}

	public String getCustomerNotes() {
		return this.customerNotes;
	}

	public void setCustomerNotes(String customerNotes) {
		this.customerNotes = customerNotes;
	}

	public String getShopNotes() {
		return this.shopNotes;
	}

	public void setShopNotes(String shopNotes) {
		this.shopNotes = shopNotes;
	}

	public boolean isIsGift() {
		return this.isGift;
	}

	public void setIsGift(boolean isGift) {
		this.isGift = isGift;
	}

	public Address getAddress() {
		return this.address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}

	/**
	 * Returns the live set. Adding an item here does not set that item's salesOrder, which has to
	 * be set on the SalesOrderItem separately.
	 */
	public Set<SalesOrderItem> getSalesOrderItems() {
		return this.salesOrderItems;
	}

	/**
	 * Replaces the reference outright. Items in the old set keep pointing at this order through
	 * their own salesOrder field.
	 */
	public void setSalesOrderItems(Set<SalesOrderItem> salesOrderItems) {
		this.salesOrderItems = salesOrderItems;
	}

}
