package uk.co.pelreren.gwtdemo.server.util;

import uk.co.pelreren.gwtdemo.server.po.Design;

/**
 * One entry of a basket as the sales order service takes it: a design, once per unit ordered.
 */
public class BasketItem {

	/**
	 * One item is one unit, so a quantity of three means three items with the same design.
	 */
	private final Design design;

	public BasketItem(Design design) {
		this.design = design;
	}

	public Design getDesign() {
		return design;
	}
}
