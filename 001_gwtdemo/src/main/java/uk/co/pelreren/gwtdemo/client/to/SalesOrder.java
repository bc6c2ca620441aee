/*
 * Serializable order record carrying customer, payment and delivery details, one timestamp per
 * order status, notes, the staff member who picked it and its order lines. getTotal walks the
 * SalesOrderItem list to price each line and then adds the order-level delivery charge.
 * getPaymentStatusHTML compares the two payment timestamps to pick one of three HTML snippets.
 * Neither method changes any field, so they can be called in any order and simply reflect what the
 * setters last stored.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import uk.co.pelreren.gwtdemo.client.util.ClientFormats;

public class SalesOrder implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer uid;
	private User customer;
	private String email;
	private String paymentType;
	/**
	 * Added once per order by getTotal, after all lines are summed, however many items the order
	 * has.
	 */
	private double deliveryTotal;
	private String deliveryDescription;
	private String paymentDetails;

	//status dates:
	private Date statusOrderCreated;
	private Date statusOrderPlaced;
	/**
	 * getPaymentStatusHTML reads this together with statusPaymentFailed; a null date means that
	 * event is not recorded, and when both are set the later one decides the status shown.
	 */
	private Date statusPaymentSuccessful;
	private Date statusPaymentFailed;
	private Date statusAwaitingPicking;
	private Date statusStartedPicking;
	private Date statusFinishedPicking;
	private Date statusReadyForDispatch;
	private Date statusDispatched;
	private Date statusDelivered;
	private Date statusDiscarded;
	private Date statusCancelled;
	
	private boolean needsAttention;
	
	private String txnId;
	
	private String ppMcCurrency;
	/**
	 * getTotal does not add this amount to the order total.
	 */
	private double taxCost;
	private String customerNotes;
	private String shopNotes;
	private boolean isGift;
	
	private Staff pickedBy;
	
	/**
	 * Starts as an empty list, so getTotal on a fresh order returns just the delivery total.
	 */
	private List<SalesOrderItem> salesOrderItems = new ArrayList<SalesOrderItem>(0);
	
	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }
	public User getCustomer() { return customer; }
	public void setCustomer(User customer) { this.customer = customer; }
	public String getEmail() { return email; }
	public void setEmail(String email) { this.email = email; }
	public String getPaymentType() { return paymentType; }
	public void setPaymentType(String paymentType) { this.paymentType = paymentType; }
	public double getDeliveryTotal() { return deliveryTotal; }
	public void setDeliveryTotal(double deliveryTotal) { this.deliveryTotal = deliveryTotal; }
	public String getDeliveryDescription() { return deliveryDescription; }
	public void setDeliveryDescription(String deliveryDescription) { this.deliveryDescription = deliveryDescription; }
	public String getPaymentDetails() { return paymentDetails; }
	public void setPaymentDetails(String paymentDetails) { this.paymentDetails = paymentDetails; }
	public Date getStatusOrderCreated() { return statusOrderCreated; }
	public void setStatusOrderCreated(Date statusOrderCreated) { this.statusOrderCreated = statusOrderCreated; }
	public Date getStatusOrderPlaced() { return statusOrderPlaced; }
	public void setStatusOrderPlaced(Date statusOrderPlaced) { this.statusOrderPlaced = statusOrderPlaced; }
	public Date getStatusPaymentSuccessful() { return statusPaymentSuccessful; }
	public void setStatusPaymentSuccessful(Date statusPaymentSuccessful) { this.statusPaymentSuccessful = statusPaymentSuccessful; }
	public Date getStatusPaymentFailed() { return statusPaymentFailed; }
	public void setStatusPaymentFailed(Date statusPaymentFailed) { this.statusPaymentFailed = statusPaymentFailed; }
	public Date getStatusAwaitingPicking() { return statusAwaitingPicking; }
	public void setStatusAwaitingPicking(Date statusAwaitingPicking) { this.statusAwaitingPicking = statusAwaitingPicking; }
	public Date getStatusStartedPicking() { return statusStartedPicking; }
	public void setStatusStartedPicking(Date statusStartedPicking) { this.statusStartedPicking = statusStartedPicking; }
	public Date getStatusFinishedPicking() { return statusFinishedPicking; }
	public void setStatusFinishedPicking(Date statusFinishedPicking) { this.statusFinishedPicking = statusFinishedPicking; }
	public Date getStatusReadyForDispatch() { return statusReadyForDispatch; }
	public void setStatusReadyForDispatch(Date statusReadyForDispatch) { this.statusReadyForDispatch = statusReadyForDispatch; }
	public Date getStatusDispatched() { return statusDispatched; }
	public void setStatusDispatched(Date statusDispatched) { this.statusDispatched = statusDispatched; }
	public Date getStatusDelivered() { return statusDelivered; }
	public void setStatusDelivered(Date statusDelivered) { this.statusDelivered = statusDelivered; }
	public Date getStatusDiscarded() { return statusDiscarded; }
	public void setStatusDiscarded(Date statusDiscarded) { this.statusDiscarded = statusDiscarded; }
	public Date getStatusCancelled() { return statusCancelled; }
	public void setStatusCancelled(Date statusCancelled) { this.statusCancelled = statusCancelled; }
	public boolean isNeedsAttention() { return needsAttention; }
	public void setNeedsAttention(boolean needsAttention) { this.needsAttention = needsAttention; }
	public String getTxnId() { return txnId; }
	public void setTxnId(String txnId) { this.txnId = txnId; }
	public String getPpMcCurrency() { return ppMcCurrency; }
	public void setPpMcCurrency(String ppMcCurrency) { this.ppMcCurrency = ppMcCurrency; }
	public double getTaxCost() { return taxCost; }
	public void setTaxCost(double taxCost) { this.taxCost = taxCost; }
	public String getCustomerNotes() { return customerNotes; }
	public void setCustomerNotes(String customerNotes) { this.customerNotes = customerNotes; }
	public String getShopNotes() { return shopNotes; }
	public void setShopNotes(String shopNotes) { this.shopNotes = shopNotes; }
	public boolean isIsGift() { return isGift; }
	public void setIsGift(boolean isGift) { this.isGift = isGift; }
	public Staff getPickedBy() { return pickedBy; }
	public void setPickedBy(Staff pickedBy) { this.pickedBy = pickedBy; }
	public List<SalesOrderItem> getSalesOrderItems() { return salesOrderItems; }
	/**
	 * Stores the given list reference without copying it, so later changes to that list show up in
	 * getTotal.
	 */
	public void setSalesOrderItems(List<SalesOrderItem> salesOrderItems) { this.salesOrderItems = salesOrderItems; }
	
	
	/**
	 * calculates the total for the order
	 */
	public double getTotal(){
		// Each line adds quantity × (basePrice reduced by specialOfferDiscount percent +
		// additionalDeliveryCharge), so the per-item delivery charge is multiplied by quantity
		// too; e.g. discount 25, base 20.00, extra 2.00, quantity 3 gives (0.75×20 + 2) × 3 =
		// 51.00, and with deliveryTotal 5.00 the order total is 56.00.
		double t = 0d;
		for (SalesOrderItem soi : getSalesOrderItems()) {
			//discount the base price, then add the per item delivery charge
			double discountFactor = 100 - soi.getSpecialOfferDiscount();
			// Turns the remaining percentage into a multiplier: a discount of 25 leaves 75, which
			// becomes 0.75, while a discount of 0 gives 1 and the full price.
			discountFactor = discountFactor / 100; 
			double t2 = discountFactor * soi.getBasePrice();
			t2 += soi.getAdditionalDeliveryCharge();
			t += (soi.getQuantity() * t2);
		}
		
		//add on delivery costs which are a "per order" thing, not a "per item" thing
		t += getDeliveryTotal();
		
		// Returned as a raw double with no rounding; an empty item list yields deliveryTotal
		// alone.
		return t;
	}
	
	/**
	 * Chooses success, failure or unknown from the two payment dates, formatting the chosen date
	 * with ClientFormats.DTF_ddMMMyyyyHHmm; both dated branches end with a <br> break, the unknown
	 * branch does not.
	 */
	public String getPaymentStatusHTML(){
		String s = "";
		if(this.getStatusPaymentSuccessful() != null){
			if(this.getStatusPaymentFailed() != null){
				// Success is shown only when the failure strictly precedes the success; equal
				// timestamps or a failure after the success fall to the failure branch, e.g.
				// failed 10:00 then succeeded 10:05 shows Succeeded 10:05.
				if(this.getStatusPaymentFailed().before(this.getStatusPaymentSuccessful())){
					s = "<img src='/images/ui/payment_ok.png' />&nbsp;Succeeded: "+ClientFormats.DTF_ddMMMyyyyHHmm.format(this.getStatusPaymentSuccessful())+"<br>";
				}else{
					s = "<img src='/images/ui/payment_nok.png' />&nbsp;Failed: "+ClientFormats.DTF_ddMMMyyyyHHmm.format(this.getStatusPaymentFailed())+"<br>";
				}
			}else{
				s = "<img src='/images/ui/payment_ok.png' />&nbsp;Succeeded: "+ClientFormats.DTF_ddMMMyyyyHHmm.format(this.getStatusPaymentSuccessful())+"<br>";
			}
		}else if(this.getStatusPaymentFailed() != null){
			s = "<img src='/images/ui/payment_nok.png' />&nbsp;Failed: "+ClientFormats.DTF_ddMMMyyyyHHmm.format(this.getStatusPaymentFailed())+"<br>";
		}else{
			// Reached only when neither payment date is set.
			s = "<img src='/images/ui/warning.png' />&nbsp;Unknown";
		}
		return s;
	}
}
