/*
 * Serializable bean for one line of a SalesOrder: the Design, a quantity and three BigDecimal
 * amounts. It also holds a back link to the order, and setting that link does not update the
 * order's own item set.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.math.BigDecimal;

public class SalesOrderItem implements Serializable {

	private Integer uid;
	private Design design;
	private SalesOrder salesOrder;
	/**
	 * Plain int with no check for zero or negative values.
	 */
	private int quantity;
	/**
	 * A field of its own, so replacing the Design's basePrice through setBasePrice leaves this
	 * value unchanged.
	 */
	private BigDecimal basePrice;
	private BigDecimal additionalDeliveryCharge;
	/**
	 * Both amounts may be null. No line total is computed here, so any sum of base price, charge
	 * and discount is left to the caller.
	 */
	private BigDecimal specialOfferDiscount;

	public SalesOrderItem() {
	}

	public SalesOrderItem(Design design, SalesOrder salesOrder, int quantity,
			BigDecimal basePrice, BigDecimal additionalDeliveryCharge,
			BigDecimal specialOfferDiscount) {
		this.design = design;
		this.salesOrder = salesOrder;
		this.quantity = quantity;
		this.basePrice = basePrice;
		this.additionalDeliveryCharge = additionalDeliveryCharge;
		this.specialOfferDiscount = specialOfferDiscount;
	}

	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Design getDesign() {
		return this.design;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public SalesOrder getSalesOrder() {
		return this.salesOrder;
	}

	public void setSalesOrder(SalesOrder salesOrder) {
		this.salesOrder = salesOrder;
	}

	public int getQuantity() {
		return this.quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public BigDecimal getBasePrice() {
		return this.basePrice;
	}

	public void setBasePrice(BigDecimal basePrice) {
		this.basePrice = basePrice;
	}

	public BigDecimal getAdditionalDeliveryCharge() {
		return this.additionalDeliveryCharge;
	}

	public void setAdditionalDeliveryCharge(BigDecimal additionalDeliveryCharge) {
		this.additionalDeliveryCharge = additionalDeliveryCharge;
	}

	public BigDecimal getSpecialOfferDiscount() {
		return this.specialOfferDiscount;
	}

	public void setSpecialOfferDiscount(BigDecimal specialOfferDiscount) {
		this.specialOfferDiscount = specialOfferDiscount;
	}

}
