package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;

/**
 * One unit of a design in the basket; a design ordered twice is two basket items.
 */
public class BasketItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private Design design;

	public BasketItem() {}

	public BasketItem(Design design) {
		this.design = design;
	}

	public Design getDesign() {
		return design;
	}

	/**
	 * The unit price, which is the design's base price (0 when there is no design).
	 */
	public double getPrice() {
		// An item without a design costs nothing. Two items of a 12.50 design add 25.00 to a sum
		// of item prices.
		if(design == null){
			return 0.0;
		}
		return design.getBasePrice();
	}

}
