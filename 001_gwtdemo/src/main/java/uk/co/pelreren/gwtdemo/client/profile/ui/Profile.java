/*
 * Wizard page that shows and edits the logged-in user's profile. The constructor builds a fixed
 * frame: header, hint, artist-profile link, wait panel and an empty info table. Each time the page
 * is activated, the controller requests the artist, and the resulting setArtist call fills the
 * info table with prefilled fields. Pressing Update Profile validates the fields, builds a User
 * that carries the email only if it changed and the password only if one was typed, and sends it
 * through the controller. userUpdated then shows a confirmation and either returns to the first
 * page or forces a relogin when the email changed.
 */
package uk.co.pelreren.gwtdemo.client.profile.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.CheckBox;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Dialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Handler;
import uk.co.pelreren.gwtdemo.client.generic.widgets.ListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBoxWithValidation;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.profile.core.IProfile;
import uk.co.pelreren.gwtdemo.client.profile.core.ProfileController;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.util.StringUtil;
import uk.co.pelreren.gwtdemo.client.util.Titles;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class Profile extends WizardPage implements IProfile{

	
	private ProfileController controller;

	private FlexTable infoTable;
	/**
	 * These field references are reassigned on every setArtist call, so update() always reads the
	 * widgets currently shown in the table.
	 */
	private TextBoxWithValidation email, emailConfirmation, password, passwordConfirmation;
	private ListBox title;
	private TextBoxWithValidation firstName, lastName, screenName, phone;
	private CheckBox isJoinMailingList, isArtist;
	private ListBox preferredLocale;
	/**
	 * Set by update() when the email changed, and read by userUpdated() after the server replies,
	 * to choose between the first page and /relogin.jsp.
	 */
	private boolean relogin;
	private HTML artistProfileLink;
	
	
	public Profile(AppWizard wizard) {
		super(wizard);
		
		// Passes this page as the IProfile view, so the controller's server caller calls setArtist
		// and userUpdated on it.
		this.controller = new ProfileController(this, wizard);
		
		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(0);
			
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
		HTML header = UIFactory.createHTML("Your profile");
		header.setStyleName("bigBoldText");
		hp.add(header);
		
		// r and c track the next cell; each block below moves to a new row and resets the column
		// to 0.
		int r = 0;
		int c = 0;
		table.setWidget(r, c, hp);
		
		r++;
		c = 0;
		HTML lbl = UIFactory.createHTML("To edit your profile, please edit this form and submit it.");
		table.setWidget(r, c, lbl);
		
		r++; c = 0;
		// Its visibility is set in setArtist from the session's artist role.
		artistProfileLink = UIFactory.createHTMLLikeHyperlink("Alternatively edit your artist profile here...");
		artistProfileLink.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				getWizard().showArtistProfilePage();
			}});
		table.setWidget(r, c, artistProfileLink);
		
		r++; c = 0;
		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);
		
		r++;
		c = 0;
		// Left empty here; setArtist fills rows 0 to 13 each time profile data arrives.
		infoTable = UIFactory.createFlexTable();
		infoTable.setCellSpacing(3);
		infoTable.setCellPadding(0);
		infoTable.setBorderWidth(0);
		table.setWidget(r, c, infoTable);
		c++;
		
		initWidget(table);
	}

	/**
	 * Rebuilds every row of infoTable from the given artist. A repeated call puts new widgets into
	 * the same cells, replacing the old ones, and rebinds the field references.
	 */
	public void setArtist(Artist artist) {
		// Link visibility follows the session's artist role, not the artist argument.
		artistProfileLink.setVisible(getWizard().getModel().getSessionInfo().isInRole("artist"));
		
		int r = 0;
		int c = 0;
		HTML lbl = UIFactory.createHTML("ID");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		// The uid is display-only and is never copied into the User sent on update.
		lbl = UIFactory.createHTML(String.valueOf(artist.getUid()));
		infoTable.setWidget(r, c, lbl);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Email");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		// Input limits below are 255 characters for the email fields, 50 for names, screen name
		// and phone, and 100 for the password fields.
		email = UIFactory.createTextBoxWithValidation("Invalid email address", true);
		email.setText(StringUtil.getEmptyIfNullOrEmpty(artist.getEmail()));
		email.setAssertEmail(true);
		email.setInputWidth("300px");
		email.setInputMaxLength(255);
		infoTable.setWidget(r, c, email);
		
		r++;
		c = 0;
		// The confirmation row starts hidden; the email handler below shows it only while the
		// typed text differs from the loaded email.
		final HTML confirmEmailLabel = UIFactory.createHTML("Confirm email");
		confirmEmailLabel.setVisible(false);
		infoTable.setWidget(r, c, confirmEmailLabel);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		emailConfirmation = UIFactory.createTextBoxWithValidation("Invalid email address", true);
		emailConfirmation.setVisible(false);
		emailConfirmation.setAssertEmail(true);
		emailConfirmation.setInputWidth("300px");
		emailConfirmation.setInputMaxLength(255);
		infoTable.setWidget(r, c, emailConfirmation);
		
		email.addHandler(new Handler(){
			@Override
			public void onEvent(GwtEvent<? extends EventHandler> event) {
				boolean b = !controller.getModel().getArtist().getEmail().equals(email.getText());
				confirmEmailLabel.setVisible(b);
				emailConfirmation.setVisible(b);
			}});

		r++;
		c = 0;
		lbl = UIFactory.createHTML("Title");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		title = UIFactory.createListBox(false);
		title.setVisibleItemCount(1);
		// idx stays 0 when the artist's title matches none of Titles.TITLES, so the first title is
		// preselected; if several entries match, the last matching index wins.
		int idx = 0;
		for(String s : Titles.TITLES){
			title.addItem(s);
			if(artist.getTitle().equals(s))
				idx = title.getItemCount() -1;
		}
		title.setSelectedIndex(idx);
		infoTable.setWidget(r, c, title);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("First name");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		firstName = UIFactory.createTextBoxWithValidation("Please enter your first name", true);
		firstName.setText(StringUtil.getEmptyIfNullOrEmpty(artist.getFirstname()));
		firstName.setAssertTrimNotEmpty(true);
		firstName.setInputWidth("300px");
		firstName.setInputMaxLength(50);
		infoTable.setWidget(r, c, firstName);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Last name");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		lastName = UIFactory.createTextBoxWithValidation("Please enter your last name", true);
		lastName.setText(StringUtil.getEmptyIfNullOrEmpty(artist.getLastname()));
		lastName.setAssertTrimNotEmpty(true);
		lastName.setInputWidth("300px");
		lastName.setInputMaxLength(50);
		infoTable.setWidget(r, c, lastName);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Change password");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		password = UIFactory.createTextBoxWithValidation("Invalid password - it must be at least 6 characters long", true, true);
		// Both not-empty assertions are off so an empty box passes; update() treats empty as
		// keeping the current password.
		password.setAssertNotEmpty(false);
		password.setAssertTrimNotEmpty(false);
		password.setInputWidth("300px");
		password.setInputMaxLength(100);
		infoTable.setWidget(r, c, password);
		
		r++;
		c = 0;
		final HTML confirmPasswordLabel = UIFactory.createHTML("Confirm new password");
		confirmPasswordLabel.setVisible(false);
		infoTable.setWidget(r, c, confirmPasswordLabel);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		passwordConfirmation = UIFactory.createTextBoxWithValidation("Invalid password - it must be at least 6 characters long", true, true);
		passwordConfirmation.setVisible(false);
		// Requiring a non-empty value only matters once a new password is typed, since update()
		// validates the confirmation only then.
		passwordConfirmation.setAssertNotEmpty(true);
		passwordConfirmation.setInputWidth("300px");
		passwordConfirmation.setInputMaxLength(100);
		infoTable.setWidget(r, c, passwordConfirmation);
		
		password.addHandler(new Handler(){
			@Override
			public void onEvent(GwtEvent<? extends EventHandler> event) {
				// Uses the trimmed length, so '   ' keeps the confirm row hidden, which matches
				// update()'s trimmed emptiness check.
				boolean b = password.getTrimmedText().length() > 0;
				confirmPasswordLabel.setVisible(b);
				passwordConfirmation.setVisible(b);
			}});
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Screen name<br><small>(used when you make comments)</small>");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		screenName = UIFactory.createTextBoxWithValidation("Please enter your screen name (nickname)", true);
		screenName.setText(StringUtil.getEmptyIfNullOrEmpty(artist.getScreenname()));
		screenName.setAssertTrimNotEmpty(true);
		screenName.setInputWidth("300px");
		screenName.setInputMaxLength(50);
		infoTable.setWidget(r, c, screenName);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Phone");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		phone = UIFactory.createTextBoxWithValidation("Please enter your phone number", true);
		phone.setText(StringUtil.getEmptyIfNullOrEmpty(artist.getPhone()));
		phone.setInputWidth("300px");
		phone.setInputMaxLength(50);
		infoTable.setWidget(r, c, phone);
		
		r++;
		c = 0;
		isJoinMailingList = UIFactory.createCheckBox("Join mailing list?");
		isJoinMailingList.setValue(artist.isJoinedMailingList());
		// Checkbox rows leave column 0 empty; c is advanced first so the box lines up under the
		// inputs.
		c++;
		infoTable.setWidget(r, c, isJoinMailingList);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_LEFT);
		
		r++;
		c = 0;
		isArtist = UIFactory.createCheckBox("Sign up as an artist?<br><small>(as an artist you can upload<br>your own art and profit from sales)</small>");
		isArtist.setValue(artist.isArtist());
		// For an existing artist the box stays checked and disabled, so this form can turn
		// isArtist on but never off.
		isArtist.setEnabled(!artist.isArtist());
		c++;
		infoTable.setWidget(r, c, isArtist);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_LEFT);
		
		r++;
		c = 0;
		lbl = UIFactory.createHTML("Preferred language?");
		infoTable.setWidget(r, c, lbl);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		preferredLocale = UIFactory.createListBox(false);
		preferredLocale.setVisibleItemCount(1);
		infoTable.setWidget(r, c, preferredLocale);
		
		// EN is the only option added, so it is the only locale value update() can send.
		preferredLocale.addItem("English", "EN");
		
		r++;
		c = 0;
		Button update = UIFactory.createButton("Update Profile");
		update.addClickHandler(new ClickHandler(){
			public void onClick(ClickEvent event) {
				update();
			}});
		infoTable.setWidget(r, c, update);
		// The button spans both columns and is centred under the form.
		infoTable.getFlexCellFormatter().setColSpan(r, c, 2);
		infoTable.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);
	}
	
	/**
	 * Checks run in a fixed order: required text fields, then email, then password. The first
	 * failing stage picks the warning dialog, and nothing is sent unless all stages pass. Because
	 * && stops at the first failing field, validate() is not called on the later fields in that
	 * pass.
	 */
	private void update(){
		if(firstName.validate() && lastName.validate() && phone.validate() && screenName.validate()){
			boolean emailValid = false;
			if(email.getTrimmedText().equalsIgnoreCase(controller.getModel().getArtist().getEmail())){
				emailValid = true;
			}else if(email.validate() && emailConfirmation.validate() && email.getTrimmedText().equalsIgnoreCase(emailConfirmation.getTrimmedText())){
				emailValid = true;
			}
			if(emailValid){
				boolean passwordValid = false;
				// An empty trimmed password means no change; a typed one must validate along with
				// its confirmation, and the two must match exactly, including case.
				if(password.getTrimmedText().length()==0){
					passwordValid = true;
				}else if(password.validate() && passwordConfirmation.validate() && password.getTrimmedText().equals(passwordConfirmation.getTrimmedText())){
					passwordValid = true;
				}
				if(passwordValid){
					User u = new User();
					// Email is set only when it changed, so an unchanged address goes out as null;
					// relogin below is derived from that same null.
					if(!controller.getModel().getArtist().getEmail().equalsIgnoreCase(email.getTrimmedText())){
						u.setEmail(email.getTrimmedText());
					}else{
						u.setEmail(null);
					}
					u.setFirstname(firstName.getTrimmedText());
					u.setJoinedMailingList(isJoinMailingList.getValue());
					u.setLastname(lastName.getTrimmedText());
					u.setPhone(phone.getTrimmedText());
					u.setPreferredLocale(preferredLocale.getValue(preferredLocale.getSelectedIndex()));
					u.setScreenname(screenName.getTrimmedText());
					// The title is sent as the text of the selected list entry.
					u.setTitle(title.getItemText(title.getSelectedIndex()));
					u.setArtist(isArtist.getValue());
					this.relogin = u.getEmail()!=null;
					
					// The trimmed text is sent, as the checks above trimmed it too.
					String pwd = password.getTrimmedText();
					// controller.update receives null rather than an empty string when no new
					// password was entered.
					if(pwd.length()==0)
						pwd = null;
					
					controller.update(u, pwd);
				}else{
					UIFactory.createWarningDialog("Validation", "Your passwords are not the same. Please try again").center();
				}
			}else{
				UIFactory.createWarningDialog("Validation", "Your email addresses are not the same. Please try again.").center();
			}
		}else{
			UIFactory.createWarningDialog("Validation", "Something is still not valid. Please correct, and try again.").center();
		}
	}

	/**
	 * Runs after updateCustomer succeeds; relogin holds the value set by the update() call that
	 * sent the request.
	 */
	public void userUpdated() {
		UIFactory.createInformationDialog("Thanks", "Thank you, you have successfully updated your profile." +
				"<br><br>You will receive an email confirmation shortly." +
				(relogin?"<br><br>You MUST now log in again.":""), 
				new Dialog.Callback(){
			public void onClose() {
				// An unchanged email returns to the wizard's first page; a changed one navigates
				// the browser to /relogin.jsp, leaving the current page.
				if(!relogin){
					getWizard().showFirstPage();
				}else{
					Window.Location.assign("/relogin.jsp");
				}
			}}).center();
	}
	
	/**
	 * Each activation re-requests the artist, so the form is rebuilt from fresh data through
	 * setArtist.
	 */
	@Override
	public void activated(){
		controller.getProfile();
	}
}
