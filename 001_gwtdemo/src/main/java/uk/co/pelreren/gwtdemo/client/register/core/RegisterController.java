/*
 * Thin coordinator for registration. The constructor creates an empty RegisterModel and a
 * RegisterServerCaller bound to the same view and wizard. register then passes the form data
 * straight through to that caller.
 */
package uk.co.pelreren.gwtdemo.client.register.core;

import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class RegisterController {

	protected IRegister view;
	protected RegisterServerCaller serverCaller;
	protected RegisterModel model;

	public RegisterController(IRegister view, AppWizard wizard) {
		super();
		this.view = view;
		this.model = new RegisterModel();
		this.serverCaller = new RegisterServerCaller(view, model, wizard);
	}

	public void register(User user, String password, String captcha, boolean alsoArtist, String artistsDescription) {
		serverCaller.registerUser(user, password, captcha, alsoArtist, artistsDescription);
	}
	
}
