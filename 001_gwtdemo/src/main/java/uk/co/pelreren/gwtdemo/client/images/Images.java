/*
 * Gives the client one shared image bundle whose methods each return an image prototype. GWT
 * builds the implementation of the nested interface at compile time through deferred binding.
 * Callers turn a prototype into a widget with createImage(), as the orders list does for its
 * attention marker.
 */
package uk.co.pelreren.gwtdemo.client.images;

import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.ui.AbstractImagePrototype;
import com.google.gwt.user.client.ui.ImageBundle;

public class Images {

	/**
	 * Created once when the class loads and shared by every caller, so the bundle is never built
	 * per use.
	 */
	public static PelrerenImageBundle images = GWT.create(PelrerenImageBundle.class);

	/**
	 * Has only accessor methods: GWT's ImageBundle generator matches each method to an image by
	 * its name and joins the images into one bundled resource.
	 */
	public static interface PelrerenImageBundle extends ImageBundle {

		AbstractImagePrototype arrow_down();

		AbstractImagePrototype arrow_right();

		AbstractImagePrototype calendar();

		AbstractImagePrototype clear_filter();

		AbstractImagePrototype close();

		AbstractImagePrototype comment();

		AbstractImagePrototype doSearch();

		AbstractImagePrototype edit();

		AbstractImagePrototype error();

		AbstractImagePrototype help();

		AbstractImagePrototype icon_error();

		AbstractImagePrototype icon_warning();

		AbstractImagePrototype icon_info();

		AbstractImagePrototype icon_question();

		AbstractImagePrototype info();

		AbstractImagePrototype payment_nok();

		AbstractImagePrototype payment_ok();

		AbstractImagePrototype validation_error();

		AbstractImagePrototype warning();

		/* SOCIAL LINK ICONS */
		AbstractImagePrototype twitter();

		AbstractImagePrototype facebook();

		AbstractImagePrototype google();

		AbstractImagePrototype digger();

		AbstractImagePrototype delicious();

		AbstractImagePrototype myspace();

		AbstractImagePrototype addToCart();

		AbstractImagePrototype viewDetails();

		AbstractImagePrototype searchicon();

		AbstractImagePrototype zoom();

		/**
		 * Drawn in the Attention column of the orders table when an order is flagged.
		 */
		AbstractImagePrototype needsAttention();

		AbstractImagePrototype tools();

		AbstractImagePrototype designDetails();

		AbstractImagePrototype ok();

		AbstractImagePrototype nok();
	}
}
