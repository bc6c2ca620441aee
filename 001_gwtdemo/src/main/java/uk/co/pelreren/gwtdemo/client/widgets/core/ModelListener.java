/*
 * Receives the new basket list each time WizardModel.setBasket replaces it, which clear() also
 * does.
 */
package uk.co.pelreren.gwtdemo.client.widgets.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.BasketItem;

public interface ModelListener {

	public void updateBasket(List<BasketItem> basket);
	
}
