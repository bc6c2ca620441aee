/*
 * Computes order totals in BigDecimal: the subtotal sums, per item, the discounted base price plus
 * delivery charge, times quantity; the grand total adds the order's delivery total.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.math.BigDecimal;

import uk.co.pelreren.gwtdemo.server.po.SalesOrder;
import uk.co.pelreren.gwtdemo.server.po.SalesOrderItem;

public class SalesOrderHelper {

	private SalesOrderHelper(){}
	
	public static BigDecimal getGrandTotal(SalesOrder so){
		BigDecimal total = getSubTotal(so); 
		total = total.add(so.getDeliveryTotal());
		return total;
	}

	public static BigDecimal getSubTotal(SalesOrder so){
		BigDecimal total = BigDecimal.ZERO; 
		for (SalesOrderItem soi : so.getSalesOrderItems()) {
			// The discount is a percentage: base 10.00, discount 20, delivery 1.00 and quantity 3
			// give (10.00 × 0.8 + 1.00) × 3 = 27.000.
			BigDecimal discountFactor = new BigDecimal(100).subtract(soi.getSpecialOfferDiscount());
			discountFactor = discountFactor.divide(new BigDecimal(100));
			BigDecimal t = soi.getBasePrice();
			t = t.multiply(discountFactor);
			t = t.add(soi.getAdditionalDeliveryCharge());
			t = t.multiply(new BigDecimal(soi.getQuantity()));
			total = total.add(t);
		}
		return total;
	}
}
