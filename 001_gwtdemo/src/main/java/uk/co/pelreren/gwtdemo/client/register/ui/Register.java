/*
 * Builds the registration wizard page: validated text boxes, list boxes and check boxes laid out
 * as label/input rows in a nested FlexTable. Pressing Register runs completeRegistration. It
 * validates the fields, checks that both emails and both passwords match and that artists gave a
 * description, then copies the values into a User for RegisterController. The server caller
 * answers through the IRegister callbacks: userRegistered shows a dialog and then leaves the page,
 * while failedToRegisterUser reloads the captcha image. activated turns away users who are already
 * logged in.
 */
package uk.co.pelreren.gwtdemo.client.register.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Dialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.ListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBoxWithValidation;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.register.core.IRegister;
import uk.co.pelreren.gwtdemo.client.register.core.RegisterController;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

public class Register extends WizardPage implements IRegister {
	/**
	 * Created in the constructor with this page as its view, so server results come back to
	 * userRegistered or failedToRegisterUser.
	 */
	private RegisterController controller;

	/**
	 * Inner grid of form rows filled by buildInfoTable: column 0 holds right-aligned labels,
	 * column 1 the inputs.
	 */
	private FlexTable infoTable;
	private TextBoxWithValidation email;
	private TextBoxWithValidation emailConfirmation;
	private TextBoxWithValidation password;
	private TextBoxWithValidation passwordConfirmation;
	private ListBox title;
	private TextBoxWithValidation firstName;
	private TextBoxWithValidation lastName;
	private TextBoxWithValidation screenName;
	private TextBoxWithValidation street1;
	private TextBoxWithValidation street2;
	private TextBoxWithValidation city;
	private TextBoxWithValidation state;
	private TextBoxWithValidation zip;
	private TextBoxWithValidation country;
	private TextBoxWithValidation phone;
	private TextBoxWithValidation captcha;
	private ListBox whereHeardAbout;
	private CheckBox isJoinMailingList;
	private CheckBox isArtist;
	/**
	 * Holds the artist description as HTML; that HTML is both checked for emptiness and sent to
	 * the server.
	 */
	private RichTextArea artistsDescription;
	private ListBox preferredLocale;
	/**
	 * Captcha image; its URL is reloaded with a fresh timestamp on request and after a failed
	 * registration.
	 */
	private Image cimg;
	
	public Register(AppWizard wizard) {
		super(wizard);
		
		// Created before the layout, so it exists before any click can reach completeRegistration.
		this.controller = new RegisterController(this, wizard);
		
		// main layout
		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(0);
		
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		HTML header = UIFactory.createHTML("Register");
		header.setStyleName("bigBoldText");
		hp.add(header);
		
		DisclosurePanel dp = UIFactory.createDisclosurePanel("why register?");
		dp.setContent(UIFactory.createHTML("Lots of benefits...<ul>" +
				"<li>You can rate and comment on designs</li>" +
				"<li>You can check out much faster by re-using addresses</li>" +
				"<li>You can subscribe to our news letter and get information about new designs and offers</li>" +
				"</ul>"));
		hp.add(dp);
		// r and c track the current cell; each block advances r and resets c to 0 before placing
		// its widget.
		int r = 0;
		int c = 0;
		table.setWidget(r, c, hp);
		
		r++;
		c = 0;
		HTML lbl = UIFactory.createHTML("Please enter all fields marked with an asterisk (*):");
		table.setWidget(r, c, lbl);

		r++;
		c = 0;
		// createWait is inherited from WizardPage; its panel gets its own row above the form.
		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);
		
		r++;
		c = 0;
		infoTable = UIFactory.createFlexTable();
		infoTable.setCellSpacing(3);
		infoTable.setCellPadding(0);
		infoTable.setBorderWidth(0);
		table.setWidget(r, c, infoTable);
		
		c++;
		// infoTable must already be created and attached before buildInfoTable fills it;
		// initWidget then makes the outer table this page's widget.
		buildInfoTable();
		
		initWidget(table);
	}
	
	/**
	 * Appends one row per field, advancing r and resetting c each time, with the label in column 0
	 * and the input in column 1. Every text input gets its own message, a width of 300px and a
	 * maximum length.
	 */
	private void buildInfoTable(){
		int r = 0;
		int c = 0;
		
		HTML lbl = UIFactory.createHTML("Email*");
		infoTable.setWidget(r, c, lbl);
		// Labels are right-aligned so they sit next to their inputs in column 1.
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);

		c++;
		email = UIFactory.createTextBoxWithValidation("Invalid email address", true);
		email.setAssertEmail(true);
		email.setInputWidth("300px");
		email.setInputMaxLength(255);
		infoTable.setWidget(r, c, email);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Confirm email*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		emailConfirmation = UIFactory.createTextBoxWithValidation("Invalid email address", true);
		emailConfirmation.setAssertEmail(true);
		emailConfirmation.setInputWidth("300px");
		emailConfirmation.setInputMaxLength(255);
		infoTable.setWidget(r, c, emailConfirmation);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Title");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		// Titles are added without separate values, so completeRegistration reads the item text
		// rather than a value.
		title = UIFactory.createListBox(false);
		title.setVisibleItemCount(1);
		title.addItem("Mr");
		title.addItem("Mrs");
		title.addItem("Miss");
		title.addItem("Ms");
		title.addItem("Dr");
		infoTable.setWidget(r, c, title);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("First name*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		firstName = UIFactory.createTextBoxWithValidation("Please enter your first name", true);
		firstName.setAssertTrimNotEmpty(true);
		firstName.setInputWidth("300px");
		firstName.setInputMaxLength(50);
		infoTable.setWidget(r, c, firstName);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Last name*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		lastName = UIFactory.createTextBoxWithValidation("Please enter your last name", true);
		lastName.setAssertTrimNotEmpty(true);
		lastName.setInputWidth("300px");
		lastName.setInputMaxLength(50);
		infoTable.setWidget(r, c, lastName);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Street*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		street1 = UIFactory.createTextBoxWithValidation("Please enter the first line of your address", true);
		street1.setAssertTrimNotEmpty(true);
		street1.setInputWidth("300px");
		street1.setInputMaxLength(100);
		infoTable.setWidget(r, c, street1);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("&nbsp;");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		// The second street line has no assertion set, unlike street1.
		street2 = UIFactory.createTextBoxWithValidation("Please enter the second line of your address", true);
		street2.setInputWidth("300px");
		street2.setInputMaxLength(100);
		infoTable.setWidget(r, c, street2);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("City*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		city = UIFactory.createTextBoxWithValidation("Please enter your city", true);
		city.setAssertTrimNotEmpty(true);
		city.setInputWidth("300px");
		city.setInputMaxLength(50);
		infoTable.setWidget(r, c, city);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("State*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		state = UIFactory.createTextBoxWithValidation("Please enter your state or county", true);
		state.setAssertTrimNotEmpty(true);
		state.setInputWidth("300px");
		state.setInputMaxLength(50);
		infoTable.setWidget(r, c, state);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Postcode*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		zip = UIFactory.createTextBoxWithValidation("Please enter your ZIP or post code", true);
		zip.setAssertTrimNotEmpty(true);
		zip.setInputWidth("300px");
		zip.setInputMaxLength(25);
		infoTable.setWidget(r, c, zip);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Country*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		country = UIFactory.createTextBoxWithValidation("Please enter your country", true);
		country.setAssertTrimNotEmpty(true);
		country.setInputWidth("300px");
		country.setInputMaxLength(100);
		infoTable.setWidget(r, c, country);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Password*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		password = UIFactory.createTextBoxWithValidation("Invalid password - it must be at least 6 characters long", true, true);
		password.setAssertNotEmpty(true);
		password.setInputWidth("300px");
		password.setInputMaxLength(100);
		infoTable.setWidget(r, c, password);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Confirm password*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		passwordConfirmation = UIFactory.createTextBoxWithValidation("Invalid password - it must be at least 6 characters long", true, true);
		passwordConfirmation.setAssertNotEmpty(true);
		passwordConfirmation.setInputWidth("300px");
		passwordConfirmation.setInputMaxLength(100);
		infoTable.setWidget(r, c, passwordConfirmation);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Screen name*<br><small>(used when you make comments)</small>");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		screenName = UIFactory.createTextBoxWithValidation("Please enter your screen name (nickname)", true);
		screenName.setAssertTrimNotEmpty(true);
		screenName.setInputWidth("300px");
		screenName.setInputMaxLength(50);
		infoTable.setWidget(r, c, screenName);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Please enter the text you<br>see in the image below*");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		infoTable.getFlexCellFormatter().setVerticalAlignment(r, c, HasVerticalAlignment.ALIGN_TOP);
		
		c++;
		VerticalPanel vp = UIFactory.createVerticalPanel();
		captcha = UIFactory.createTextBoxWithValidation("Add the text from the image below", true);
		captcha.setAssertNotEmpty(true);
		captcha.setInputWidth("300px");
		captcha.setInputMaxLength(50);
		vp.add(captcha);
		// The timestamp query makes each URL distinct, so the browser requests a new captcha image
		// instead of reusing a cached one.
		cimg = UIFactory.createImage("jcaptcha.jpg?t=" + System.currentTimeMillis());
		vp.add(cimg);
		// Clicking this link swaps in a new captcha image by changing the URL the same way.
		lbl = UIFactory.createHTMLLikeHyperlink("<small>click here to change the image</small>");
		lbl.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				cimg.setUrl("jcaptcha.jpg?t=" + System.currentTimeMillis());
			}
		});
		vp.add(lbl);
		infoTable.setWidget(r, c, vp);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Phone");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		// Phone has no assertion set, unlike the starred fields.
		phone = UIFactory.createTextBoxWithValidation("Please enter your phone number", true);
		phone.setInputWidth("300px");
		phone.setInputMaxLength(50);
		infoTable.setWidget(r, c, phone);
		
		r++;
		c = 0;
		// Checkbox rows leave column 0 empty and put the box in column 1, left-aligned.
		isJoinMailingList = UIFactory.createCheckBox("Join mailing list?");
		// The mailing list box starts ticked; the artist box starts unticked, so the description
		// widgets start hidden.
		isJoinMailingList.setValue(true);
		
		c++;
		infoTable.setWidget(r, c, isJoinMailingList);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_LEFT);

		r++;
		c = 0;
		isArtist = UIFactory.createCheckBox("Sign up as an artist?<br><small>(as an artist you can upload your own art)</small>");
		isArtist.setValue(false);
		
		c++;
		infoTable.setWidget(r, c, isArtist);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_LEFT);

		r++;
		c = 0;
		// The label, toolbar and rich text area for the artist description all start hidden. The
		// isArtist click handler below shows or hides them together.
		HTML artistDescLabel = UIFactory.createHTML("A description of<br>you as an artist*");
		infoTable.setWidget(r, c, artistDescLabel);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		artistDescLabel.setVisible(false);

		c++;
		artistsDescription = UIFactory.createRichTextArea();
		artistsDescription.setWidth("400px");
		// The toolbar is built around the text area; the toolbar sits in this row and the text
		// area in the next.
		SmallRichTextToolbar toolbar = UIFactory.createSmallRichTextToolbar(artistsDescription);
		toolbar.setWidth("127px");
		toolbar.setVisible(false);
		infoTable.setWidget(r, c, toolbar);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("&nbsp;");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);

		c++;
		infoTable.setWidget(r, c, artistsDescription);
		artistsDescription.setVisible(false);

		r++;
		c = 0;
		// Registered once all three widgets exist. On each click it reads the checkbox and sets
		// the label, toolbar and text area visible or hidden to match.
		isArtist.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				boolean b = isArtist.getValue();
				artistsDescription.setVisible(b); 
				toolbar.setVisible(b);
				artistDescLabel.setVisible(b);
			}
		});


		lbl = UIFactory.createHTML("Where did you hear about us?");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		whereHeardAbout = UIFactory.createListBox(false);
		whereHeardAbout.setVisibleItemCount(1);
		// Display text and stored value differ; completeRegistration sends the value code, so
		// picking "A friend" sends FRIEND.
		whereHeardAbout.addItem("Google", "GOOGLE");
		whereHeardAbout.addItem("Bing", "BING");
		whereHeardAbout.addItem("A friend", "FRIEND");
		whereHeardAbout.addItem("A \"powered by examplesoft\" link", "PELREREN");
		whereHeardAbout.addItem("Other", "OTHER");
		infoTable.setWidget(r, c, whereHeardAbout);

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Preferred language?");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		preferredLocale = UIFactory.createListBox(false);
		preferredLocale.setVisibleItemCount(1);
		infoTable.setWidget(r, c, preferredLocale);
		// Only one item is offered, so the selected value sent is EN.
		preferredLocale.addItem("English", "EN");
		
		
		r++;
		c = 0;
		Button register = UIFactory.createButton("Register");
		register.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				completeRegistration();
			}
		});
		// The Register button spans both columns and is centred beneath the form.
		infoTable.setWidget(r, c, register);
		infoTable.getFlexCellFormatter().setColSpan(r, c, 2);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);

		r++;
		c = 0;

	}
	
	/**
	 * Checks run in a fixed order: field validation, email match, password match, then the artist
	 * description. Each failure shows a single warning dialog and stops there. Only when all pass
	 * is the controller called.
	 */
	private void completeRegistration() {
		// The && chain short-circuits, so validate() runs only up to the first failing field and
		// later fields are not checked on that click. The title, list boxes and check boxes take
		// no part in this check.
		if(
				this.city.validate() &&
				this.country.validate() &&
				this.email.validate() &&
				this.emailConfirmation.validate() &&
				this.firstName.validate() &&
				this.lastName.validate() &&
				this.state.validate() &&
				this.street1.validate() &&
				this.street2.validate() &&
				this.zip.validate() &&
				this.phone.validate() &&
				this.screenName.validate() &&
				this.password.validate() &&
				this.passwordConfirmation.validate() &&
				this.captcha.validate()
			){
			if(email.getTrimmedText().equalsIgnoreCase(emailConfirmation.getTrimmedText())){
				// Passwords are compared exactly without trimming: "abc1 " and "abc1" differ and
				// trigger the mismatch dialog.
				if(password.getText().equals(passwordConfirmation.getText())){
					// The description is judged by its trimmed HTML, and only an empty result is
					// rejected. The check applies only while isArtist is ticked.
					if(isArtist.getValue() && artistsDescription.getHTML().trim().length() == 0){
						UIFactory.createWarningDialog("Validation", "Please provide a description of you as an artist, or uncheck the box for registering as an artist.").center();
					} else {
						// Only these fields are copied into the User; password, captcha, artist
						// flag and description travel as separate arguments to the controller.
						User user = new User();
						user.setEmail(email.getTrimmedText());
						user.setFirstname(firstName.getTrimmedText());
						user.setJoinedMailingList(isJoinMailingList.getValue());
						user.setLastname(lastName.getTrimmedText());
						user.setPhone(phone.getTrimmedText());
						// Locale and where-heard-about send the selected item's value code, while
						// title sends its display text.
						user.setPreferredLocale(preferredLocale.getValue(preferredLocale.getSelectedIndex()));
						user.setScreenname(screenName.getTrimmedText());
						user.setTitle(title.getItemText(title.getSelectedIndex()));
						user.setWhereHeardAbout(whereHeardAbout.getValue(whereHeardAbout.getSelectedIndex()));
						// The call is asynchronous; the outcome arrives later through
						// userRegistered or failedToRegisterUser.
						controller.register(user, password.getText(), captcha.getText(), isArtist.getValue(), artistsDescription.getHTML());
					}
				} else {
					UIFactory.createWarningDialog("Validation", "Your passwords are not the same. Please try again").center();
				}
			} else {
				UIFactory.createWarningDialog("Validation", "Your email addresses are not the same. Please try again.").center();
			}
		} else {
			UIFactory.createWarningDialog("Validation", "Something is still not valid. Please correct, and try again.").center();
		}
	}

	@Override
	public void userRegistered(Integer uid) {
		UIFactory.createInformationDialog("Congratulations", "Congratulations, you have successfully registered.<br><br>" +
				"You will receive an email shortly. In the mean time, please log in..." +
				(isArtist.getValue()?"<br><br>Once you have logged in, then please upload an image for your artists profile!":""), new Dialog.Callback() {
			@Override
			public void onClose() {
				Window.Location.assign("/secure");
			}
		}).center();
	}

	@Override
	public void activated() {
		// Runs when the wizard shows this page; the null check keeps a missing session from
		// reaching isLoggedIn.
		if(getWizard().getModel().getSessionInfo() != null && getWizard().getModel().getSessionInfo().isLoggedIn()){
			UIFactory.createWarningDialog("Already Logged In", "You are already logged in, so you cannot register.").center();
			// A logged-in user is sent back to the wizard's first page after the warning.
			getWizard().showFirstPage();
		}
		else{
			// Focus moves to the email box only when it is blank, so a partly filled form does not
			// have its focus moved.
			if(email.getText().trim().length() == 0){
				email.setFocus(true);
			}
		}	
	}

	@Override
	public void failedToRegisterUser() {
		// Loads a new captcha image so the user answers a fresh one before retrying.
		cimg.setUrl("jcaptcha.jpg?t=" + System.currentTimeMillis());
	}
}
