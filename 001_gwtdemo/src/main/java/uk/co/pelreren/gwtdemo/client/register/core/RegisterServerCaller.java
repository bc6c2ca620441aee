/*
 * Sends one registration request to the server and routes the asynchronous answer back to the
 * IRegister view. On success the new user id goes to userRegistered; on failure the view's
 * failedToRegisterUser is called.
 */
package uk.co.pelreren.gwtdemo.client.register.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class RegisterServerCaller extends WizardServerCaller {

	private IRegister register;
	@SuppressWarnings("unused")
	private RegisterModel model;

	public RegisterServerCaller(IRegister register, RegisterModel model, AppWizard wizard) {
		super(wizard, register);
		this.register = register;
		this.model = model;
	}

	public void registerUser(User user, String password, String captcha, boolean alsoArtist, String artistsDescription) {
		
		// A fresh callback is built for each call and captures register, so every response reaches
		// the view given to the constructor.
		AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this) {
			
			@Override
			protected void onFailurePost(Throwable caught) {
				register.failedToRegisterUser();
			}
		
			@Override
			public void onSuccess_(Integer uid) {
				register.userRegistered(uid);
			}
		};
		
		// callServer on the base class is invoked before the request is issued, so it always
		// precedes either callback.
		callServer();
		getServiceClient().registerCustomerOrArtist(user, password, captcha, alsoArtist, artistsDescription, callback);
	}
	
}
