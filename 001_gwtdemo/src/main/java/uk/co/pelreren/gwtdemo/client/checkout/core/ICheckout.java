/*
 * The view contract for the checkout page; besides the model-listening and waiting callbacks it
 * inherits, it receives the id of a newly created order.
 */
package uk.co.pelreren.gwtdemo.client.checkout.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.ModelListener;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface ICheckout extends ModelListener, Waitable {

	void orderCreated(Integer orderUid);


}
