/*
 * A wizard page where the customer reviews the basket and enters contact and delivery details
 * before an order is created. The constructor builds the layout and then registers for master
 * data, which pre-fills email and name from the session. activated either shows the basket cached
 * in the wizard model or asks the server for it, and updateBasket redraws the list and total. The
 * next button validates every field and sends only email and name to the controller. orderCreated
 * stores the returned id in the wizard model and advances the wizard.
 */
package uk.co.pelreren.gwtdemo.client.checkout.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.List;

import org.gwt.advanced.client.ui.widget.border.RoundCornerBorder;

import uk.co.pelreren.gwtdemo.client.checkout.core.CheckoutController;
import uk.co.pelreren.gwtdemo.client.checkout.core.ICheckout;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Dialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBoxWithValidation;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.widgets.core.MasterDataListener;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class Checkout extends WizardPage implements ICheckout, MasterDataListener {

	private CheckoutController controller;
	/**
	 * Rebuilt from scratch on every updateBasket call, with a header row followed by one row per
	 * item.
	 */
	private FlexTable basketContents;
	private FlexTable addressTable;
	private TextBoxWithValidation email;
	private TextBoxWithValidation name;
	private TextBoxWithValidation street1;
	private TextBoxWithValidation street2;
	private TextBoxWithValidation city;
	private TextBoxWithValidation state;
	private TextBoxWithValidation zip;
	private TextBoxWithValidation country;
	private HTML totalLabel;
	/**
	 * Kept hidden unless activated finds a session that is known and not logged in.
	 */
	private HorizontalPanel loginLink;
	
	public Checkout(final AppWizard wizard) {
		super(wizard);
		
		this.controller = new CheckoutController(this, wizard);
		
		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(5);
		table.setCellPadding(0);
		table.setBorderWidth(0);
		
		Image headerImage = UIFactory.createImage("/images/stage2banner.jpg");
		// Outer layout by row: 0 banner, 1 wait indicator, 2 address box beside the basket column,
		// 3 back and next buttons.
		int r = 0, c = 0;
		table.setWidget(r, c, headerImage);

		r++;c=0;
		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);

		
		r++;c=0;
		addressTable = UIFactory.createFlexTable();
		addressTable.setCellSpacing(3);
		addressTable.setCellPadding(0);
		addressTable.setBorderWidth(0);
		RoundCornerBorder border = UIFactory.createRoundCornerBorder(); 
		border.setWidget(addressTable);
		table.setWidget(r, c, border);
		c++;
		VerticalPanel vp = UIFactory.createVerticalPanel();
		totalLabel = UIFactory.createHTML();
		vp.add(totalLabel);
		ScrollPanel sp = UIFactory.createScrollPanel();
		vp.add(sp);
		// The fixed 200px by 350px scroll area lets a long basket scroll instead of growing the
		// page.
		sp.setHeight("200px");
		sp.setWidth("350px");
		basketContents = UIFactory.createFlexTable();
		sp.add(basketContents);
		table.setWidget(r, c, vp);
		
		// This must come after addressTable is created above, because it fills that table.
		buildAddressTable();
		
		r++;c=0;
		Button back = UIFactory.createButton("back");
		back.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				wizard.showPreviousPage();
			}
		});
		table.setWidget(r, c, back);
		c++;
		Image button = UIFactory.createImageButton("/images/ui/nextUp.jpg", "/images/ui/nextDown.jpg");
		button.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				completeOrder();
			}
		});
		table.setWidget(r, c, button);
		
		
		r++;c=0;
		initWidget(table);	
		
		// Registered last, once email, name and street1 exist, because notifyMasterDataIsReady
		// reads and focuses them.
		wizard.addMasterDataListener(this);
	}

	/**
	 * Row 0 holds the login prompt spanning 3 columns; each later row pairs a right-aligned label
	 * with one input.
	 */
	private void buildAddressTable() {
		int r = 0, c = 0;
		
		loginLink = UIFactory.createHorizontalPanel();

		HTML lbl = UIFactory.createHTML("Already registered? Then");
		loginLink.add(lbl);
		lbl = UIFactory.createHTMLLikeHyperlink("login");
		lbl.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				Window.Location.assign("/secure/index.jsp?screen=2");
			}
		});
		loginLink.add(lbl);
		lbl = UIFactory.createHTML("to use old delivery addresses.");
		loginLink.add(lbl);
		
		addressTable.setWidget(r, c, loginLink);
		addressTable.getFlexCellFormatter().setColSpan(r, c, 3);

		
		r++;c=0;
		lbl = UIFactory.createHTML("Email");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		email = UIFactory.createTextBoxWithValidation("Invalid email address", true);
		email.setAssertEmail(true);
		addressTable.setWidget(r, c, email);


		r++;c=0;
		lbl = UIFactory.createHTML("Name");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		name = UIFactory.createTextBoxWithValidation("Please enter your full name", true);
		name.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, name);


		r++;c=0;
		lbl = UIFactory.createHTML("Street");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		street1 = UIFactory.createTextBoxWithValidation("Please enter the first line of your address", true);
		street1.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, street1);


		r++;c=0;
		lbl = UIFactory.createHTML("&nbsp;");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		// street2 is the only field given no assertion setter here, although completeOrder still
		// calls its validate.
		street2 = UIFactory.createTextBoxWithValidation("Please enter the second line of your address", true);
		addressTable.setWidget(r, c, street2);


		r++;c=0;
		lbl = UIFactory.createHTML("City");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		city = UIFactory.createTextBoxWithValidation("Please enter your city", true);
		city.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, city);


		r++;c=0;
		lbl = UIFactory.createHTML("State");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		state = UIFactory.createTextBoxWithValidation("Please enter your state or county", true);
		state.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, state);


		r++;c=0;
		lbl = UIFactory.createHTML("Postcode");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		zip = UIFactory.createTextBoxWithValidation("Please enter your ZIP or post code", true);
		zip.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, zip);


		r++;c=0;
		lbl = UIFactory.createHTML("Country");
		addressTable.setWidget(r, c, lbl);
		addressTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		country = UIFactory.createTextBoxWithValidation("Please enter your country", true);
		country.setAssertTrimNotEmpty(true);
		addressTable.setWidget(r, c, country);

		r++;c=0;
		
	}

	private void completeOrder() {

		// Because && short-circuits, validation stops at the first failing field in this order;
		// for example, if email fails, name and the rest are not checked. The address fields are
		// checked but only email and name are passed on.
		if(email.validate() && name.validate() && 
				street1.validate() && street2.validate() &&
				city.validate() && 
				state.validate() && 
				zip.validate() && country.validate()){
			controller.createOrder(email.getText(), name.getText());
		}else{
			UIFactory.createWarningDialog("Validation", "Something is still not valid. Please correct, and try again.").center();
		}
	}

	@Override
	public void orderCreated(Integer orderUid) {
		//TODO what if payment fails?
		//TODO what about the basket? cancel when going back?
		getWizard().getModel().setOrderUid(orderUid);
		getWizard().showNextPage();
	}

	@Override
	public void activated() {
		// if not logged in, allow login link, otherwise remove login link
		loginLink.setVisible(false);
		// A null session info leaves the link hidden; it appears only for a session that exists
		// and reports isLoggedIn as false.
		if(getWizard().getModel().getSessionInfo() != null && getWizard().getModel().getSessionInfo().isLoggedIn() == false){
			loginLink.setVisible(true);
		}
		// A null basket means none has been loaded yet, so one is requested; otherwise the cached
		// list is redrawn directly.
		if(getWizard().getModel().getBasket() == null){
			controller.getBasket();
		}else{
			updateBasket(getWizard().getModel().getBasket());
		}
	}

	@Override
	public void updateBasket(List<BasketItem> basketItems) {
		// The warning appears only while this page is active, and closing it goes back a page. The
		// table below is still rebuilt, showing just headers and a zero total.
		if(basketItems.isEmpty() && isActive()){
			UIFactory.createWarningDialog("Basket empty", "Your basket is empty, please place something in it before coming to the checkout.", new Dialog.Callback() {
				@Override
				public void onClose() {
					getWizard().showPreviousPage();
				}
			}).center();
		}
		basketContents.clear();
		basketContents.setStyleName("listTable");
		int r = 0, c=0;
		
		HTML l = UIFactory.createHTML("Design ID");
		l.setStyleName("listHeader");
		basketContents.setWidget(r, c++, l);
		l = UIFactory.createHTML("Name");
		l.setStyleName("listHeader");
		basketContents.setWidget(r, c++, l);
		l = UIFactory.createHTML("Price");
		l.setStyleName("listHeader");
		basketContents.setWidget(r, c++, l);
		r++;c=0;
		double total = 0;
		for (BasketItem bi : basketItems) {
			String s = "listRowOdd";
			// Data starts at row 1, so the first item gets listRowOdd, the second listRowEven, and
			// so on.
			if(r % 2 == 0) s = "listRowEven";
			l = UIFactory.createHTML(String.valueOf(bi.getDesign().getUid()));
			l.setStyleName(s);
			basketContents.setWidget(r, c++, l);
			// The name is escaped because createHTML renders markup. String.valueOf turns a null
			// name into "null", so escapeHtml never receives null here.
			l = UIFactory.createHTML(escapeHtml(String.valueOf(bi.getDesign().getName())));
			l.setStyleName(s);
			basketContents.setWidget(r, c++, l);
			l = UIFactory.createHTML(ClientFormats.NF_0_00.format(bi.getDesign().getBasePrice()));
			l.setStyleName(s);
			basketContents.setWidget(r, c++, l);
			
			r++;c=0;
			
			// Each item adds its design's base price once, with no quantity factor; for example,
			// items at 10.5 and 4.25 give a total of 14.75 before formatting.
			total += bi.getDesign().getBasePrice();
			
		}
		totalLabel.setHTML("Basket: " + ClientFormats.NF_0_00.format(total) + " UKP:");
	}

	/**
	 * Replaces &, <, >, " and ' with entities, e.g. "A&B" becomes "A&amp;B". Throws on null.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			// Already-escaped text is escaped again; for example, "&amp;" becomes "&amp;amp;".
			switch (ch) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	@Override
	public void notifyMasterDataIsReady() {
		// Login fills email only when it is non-null, while the full name is copied whenever a
		// session info exists. Focus then goes to the first empty field among email and name, or
		// else to street1.
		if(getWizard().getModel().getSessionInfo() != null){
			if(getWizard().getModel().getSessionInfo().getLogin() != null)
				email.setText(getWizard().getModel().getSessionInfo().getLogin());
			name.setText(getWizard().getModel().getSessionInfo().getFullname());
		}
		if(email.getText().trim().length() == 0){
			email.setFocus(true);
		}else if(name.getText().trim().length() == 0){
			name.setFocus(true);
		}else{
			street1.setFocus(true);
		}
	}

}
