/*
 * Wizard page that shows a waiting message for the current order when it is activated, then asks
 * the controller to fetch the payment configuration. When the configuration comes back through
 * configLoaded, the page builds a PayPal URL with query parameters taken from that configuration.
 * It then sends the browser there after a one-second delay. The controller owns the server caller,
 * which calls back into this page, so the page is both the view and the receiver of results.
 */
package uk.co.pelreren.gwtdemo.client.order_complete.ui;

import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HTML;

import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.order_complete.core.IOrderComplete;
import uk.co.pelreren.gwtdemo.client.order_complete.core.OrderCompleteController;
import uk.co.pelreren.gwtdemo.client.to.PaypalConfig;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class OrderComplete extends WizardPage implements IOrderComplete {
	
	private HTML result;
	private OrderCompleteController controller;
	
	public OrderComplete(AppWizard wizard) {
		super(wizard);
		controller = new OrderCompleteController(this, wizard);		
		FlexTable table = UIFactory.createFlexTable();
        table.setCellSpacing(0);
        table.setCellPadding(0);
        table.setBorderWidth(0);
        // r and c track the current table cell. Only one cell is filled, at row 0 and column 0.
        int r=0;
        int c=0;
		
        result = UIFactory.createHTML();
        table.setWidget(r, c, result);
        
		r++;
		c=0;
		
		initWidget(table);
	}

	@Override
	public void activated() {		
		// The order uid comes from the wizard model, and the same value goes to the controller, so
		// the model must already hold it when the page activates.
		result.setHTML("Order "+getWizard().getModel().getOrderUid()+" is being created..." +
				"<br><br><img src='/images/wait.gif' />Redirecting to Paypal for payment...");
		
		controller.redirectToPaypal(getWizard().getModel().getOrderUid());
	}

	public void configLoaded(PaypalConfig config) {
		//redirect user to paypal, to request payment
		
		String paypalUrl = config.getPaypalURL();
		// The first parameter starts with ?, so a getPaypalURL value that already had a query
		// string would end up with a second ?. Every configuration value is passed through
		// URL.encode.
		paypalUrl += "?business="+URL.encode(config.getPaypalMerchantEmail());
		paypalUrl += "&cmd="+URL.encode("_ext-enter");
		paypalUrl += "&redirect_cmd="+URL.encode("_xclick");
		
		paypalUrl += "&amount="+URL.encode(config.getTotal());
		paypalUrl += "&item_name="+URL.encode(config.getItemName());
		paypalUrl += "&item_number="+URL.encode(config.getOrderUid());

		paypalUrl += "&cancel_return="+URL.encode(config.getCancelReturnURL());
		paypalUrl += "&email="+URL.encode(config.getEmail());
		
		paypalUrl += "&cbt="+URL.encode(config.getContinueButtonText());
		paypalUrl += "&cpp_header_image="+URL.encode(config.getLogo());
		// Fixed literal values contain no special characters, so they are appended without
		// encoding.
		paypalUrl += "&cpp_headerback_color=ffffff";
		paypalUrl += "&cpp_headerborder_color=ffffff";
		paypalUrl += "&cpp_payflow_color=ffffff";
		
		paypalUrl += "&no_note=1"; //we dont want any text fields
		
		paypalUrl += "&return="+URL.encode(config.getReturnURL());
		paypalUrl += "&notify_url="+URL.encode(config.getIpnURL());
		
		paypalUrl += "&rm=2"; //everything via POST
		paypalUrl += "&currency_code="+URL.encode(config.getPaypalCurrency());
		paypalUrl += "&invoice="+URL.encode(config.getOrderUid());
		
		//TODO - see if paypal callback returns things in the correct localized formt, eg , as a thousands separator or . as a decimal separator!
		paypalUrl += "&lc="+URL.encode(config.getLanguage());
		
		//set up shipping address
		paypalUrl += "&no_shipping="+URL.encode(config.getAllowShippingAddress());
		paypalUrl += "&shipping="+URL.encode(config.getShipping());
		
		// Copied into a final local so the anonymous Timer can capture it.
		final String paypalUrlf = paypalUrl;
		Timer t = new Timer(){
			public void run() {
				Window.Location.assign(paypalUrlf);
			}
		};
		// The redirect fires after 1000 ms, so the waiting message stays visible briefly before
		// the browser leaves the page.
		t.schedule(1000);
	}
	
}
