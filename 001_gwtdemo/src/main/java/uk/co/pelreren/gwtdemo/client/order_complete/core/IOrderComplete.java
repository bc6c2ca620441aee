/*
 * Callback contract for the order-complete page, receiving the loaded payment configuration.
 */
package uk.co.pelreren.gwtdemo.client.order_complete.core;

import uk.co.pelreren.gwtdemo.client.to.PaypalConfig;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IOrderComplete extends Waitable {

	void configLoaded(PaypalConfig config);

}
