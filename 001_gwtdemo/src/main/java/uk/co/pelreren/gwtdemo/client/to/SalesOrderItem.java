/*
 * Serializable single line of a SalesOrder, holding the design, quantity and pricing inputs that
 * SalesOrder.getTotal combines into the line's contribution to the order total.
 */
package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;

public class SalesOrderItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private Integer uid;
	private Design design;
	/**
	 * Back-reference to the owning order; setting it does not add this item to that order's item
	 * list, so callers must keep both sides in step.
	 */
	private SalesOrder salesOrder;
	private int quantity; 
	private double basePrice; 
	private double additionalDeliveryCharge; 
	/**
	 * Read by getTotal as a percentage off basePrice: a value of 10 charges 90% of the base price.
	 */
	private double specialOfferDiscount;
	
	public double getBasePrice() { return basePrice; }
	public void setBasePrice(double basePrice) { this.basePrice = basePrice; }
	public Integer getUid() { return uid; }
	public void setUid(Integer uid) { this.uid = uid; }
	public Design getDesign() { return design; }
	public void setDesign(Design design) { this.design = design; }
	public SalesOrder getSalesOrder() { return salesOrder; }
	public void setSalesOrder(SalesOrder salesOrder) { this.salesOrder = salesOrder; }
	public int getQuantity() { return quantity; }
	public void setQuantity(int quantity) { this.quantity = quantity; }
	public double getAdditionalDeliveryCharge() { return additionalDeliveryCharge; }
	public void setAdditionalDeliveryCharge(double additionalDeliveryCharge) { this.additionalDeliveryCharge = additionalDeliveryCharge; }
	public double getSpecialOfferDiscount() { return specialOfferDiscount; }
	public void setSpecialOfferDiscount(double specialOfferDiscount) { this.specialOfferDiscount = specialOfferDiscount; }

}
