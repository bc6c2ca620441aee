/*
 * Wraps a GWT text or password box, plus a hidden error icon and error label, in one horizontal
 * row and checks its text against flags set through the setters. validate() reads the text, runs
 * the enabled checks in a fixed order and shows or hides the icon and label together. A blur runs
 * validate() when validateOnBlur is set. Any change event hides both markers again until the next
 * validation.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.images.Images;

/**
 * A textbox which shows an error icon and message if validation fails.
 *
 */
public class TextBoxWithValidation extends Composite  {

	public static final String EMAIL_REGEXP = ".*@.*\\..*";

	/**
	 * String.matches needs the whole text to match: six required any-character positions then
	 * ".*", so "abcde" fails and "abcdef" passes.
	 */
	public static final String PASSWORD_6_CHARS_ANY_KIND = ".......*";
	
	/**
	 * Each assert flag starts off, so a new box accepts any text until the matching setter is
	 * called.
	 */
	protected boolean assertNotEmpty = false;
	protected boolean assertTrimNotEmpty = false;
	protected boolean assertInteger = false;
	protected boolean assertEmail = false;
	/**
	 * Set from usePasswordTextBox in the constructor; it turns on the six-character check in
	 * validate().
	 */
	protected boolean isPassword = false;

	protected String errorMessage;
	protected com.google.gwt.user.client.ui.Image errorIcon;
	protected HTML errorLabel;
	protected com.google.gwt.user.client.ui.TextBox input;

	public TextBoxWithValidation(String errorMessage, boolean validateOnBlur) {
		this(errorMessage, validateOnBlur, null, false);
	}
	
	public TextBoxWithValidation(String errorMessage, boolean validateOnBlur, String width) {
		this(errorMessage, validateOnBlur, width, false);
	}
	
	public TextBoxWithValidation(String errorMessage, boolean validateOnBlur, boolean usePasswordTextBox) {
		this(errorMessage, validateOnBlur, null, usePasswordTextBox);
	}
	
	/**
	 * The three shorter constructors pass null for width and false for the password box; a null
	 * width leaves the input at its default width.
	 */
	public TextBoxWithValidation(String errorMessage, final boolean validateOnBlur, String width, boolean usePasswordTextBox) {
		this.errorMessage = errorMessage;

		//build main component
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		if (usePasswordTextBox) {
			input = UIFactory.createPasswordTextBox();
			isPassword = true;
		} else {
			input = UIFactory.createTextBox();
			isPassword = false;
		}
		hp.add(input);
		if(width != null){
			input.setWidth(width);
		}
		input.addBlurHandler(new BlurHandler(){
			@Override
			public void onBlur(BlurEvent event) {
				if(validateOnBlur){
					validate();
				}
			}});
		// errorIcon and errorLabel are assigned further down; this handler only reads them when a
		// change event fires after construction.
		input.addChangeHandler(new ChangeHandler(){
			@Override
			public void onChange(ChangeEvent event) {
				errorIcon.setVisible(false);
				errorLabel.setVisible(false);
			}});

		//create error image and message
		errorIcon = Images.images.validation_error().createImage();
		hp.add(errorIcon);
		errorIcon.setVisible(false);
		errorLabel = UIFactory.createHTML(errorMessage);
		hp.add(errorLabel);
		errorLabel.setStyleName(UIFactory.VALIDATION_ERROR);
		errorLabel.setVisible(false);

		initWidget(hp);
	}

	/**
	 * Runs two passes: first on the raw text (empty check, then password length), then, only if
	 * that passed, on the trimmed text (blank check, password length again, integer, email); the
	 * first failure skips the later checks. An empty password field passes unless assertNotEmpty
	 * is set, because the length test needs at least one character.
	 */
	public boolean validate() {
		/*
		 * checks the text in the textbox against the configured assertions
		 * and shows the error icon and message if it is invalid.
		 */
		boolean valid = true;
		String s = input.getText();
		//test if empty
		if (s.length() == 0 && assertNotEmpty) {
			valid = false;
		//test if fewer than 6 characters
		} else if (s.length() > 0 && isPassword && ! s.matches(PASSWORD_6_CHARS_ANY_KIND)) {
			valid = false;
		}
		
		if (valid) {
			s = s.trim();
			//test if white space
			if (s.length() == 0 && assertTrimNotEmpty) {
				valid = false;
			//test if fewer than 6 characters
			} else if (s.length() > 0 && isPassword && ! s.matches(PASSWORD_6_CHARS_ANY_KIND)) {
				// Repeated after trimming, so "  abcd  " passes the raw check with eight
				// characters but fails here as "abcd".
				valid = false;
			}
			
			//test if integer parsable
			if(valid && assertInteger){ 
				// Parses the trimmed text, so " 42 " is valid, while "4.2" or "" makes parseInt
				// throw and marks the text invalid.
				try{
					Integer.parseInt(s);
				}catch(Exception e){
					valid = false;
				}
			}
			
			//test if email
			if(valid && assertEmail){ 
				valid = s.trim().matches(EMAIL_REGEXP);

			}
			
		}

		//show
		errorIcon.setVisible(! valid);
		// Icon and label always change together, and a passing check hides them again.
		errorLabel.setVisible(! valid);

		return valid;
	}
	
	public void setAssertNotEmpty(boolean assertNotEmpty) {
		this.assertNotEmpty = assertNotEmpty;
	}

	public void setAssertInteger(boolean assertInteger) {
		this.assertInteger = assertInteger;
	}

	public void setAssertTrimNotEmpty(boolean assertTrimNotEmpty) {
		this.assertTrimNotEmpty = assertTrimNotEmpty;
	}

	public void setAssertEmail(boolean assertEmail) {
		this.assertEmail = assertEmail;
	}

	public void setFocus(boolean f) {
		input.setFocus(f);
	}

	public void setText(String text) {
		input.setText(text);
	}
	
	public void setInputWidth(String width) {
		input.setWidth(width);
	}
	
	public void setInputMaxLength(int length) {
		input.setMaxLength(length);
	}
	
	public String getText() {
		return input.getText();
	}

	public String getTrimmedText() {
		return input.getText().trim();
	}

	public Integer getInteger(){
		try{
			// Trims the same way as validate, so " 7 " gives 7, and text that can't be parsed,
			// such as "" or "7a", gives null instead of throwing.
			return Integer.parseInt(getTrimmedText());
		}catch(Exception e){
			return null;
		}
	}

	/**
	 * The one handler is registered for blur, change, click, focus, key and value-change events on
	 * the inner input, so its type must implement each of those handler interfaces. The key events
	 * are sunk before the key handlers are attached.
	 */
	public void addHandler(Handler handler) {
		input.sinkEvents(Event.ONKEYUP | Event.ONKEYDOWN | Event.ONKEYPRESS);
		input.addBlurHandler(handler);
		input.addChangeHandler(handler);
		input.addClickHandler(handler);
		input.addFocusHandler(handler);
		input.addKeyUpHandler(handler);
		input.addKeyDownHandler(handler);
		input.addKeyPressHandler(handler);
		input.addValueChangeHandler(handler);
	}
}
