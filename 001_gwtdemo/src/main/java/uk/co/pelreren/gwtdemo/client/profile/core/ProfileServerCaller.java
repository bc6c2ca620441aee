/*
 * Sends the two profile RPCs and routes their results. getUser stores the returned Artist in the
 * shared model, then hands it to the view; update tells the view once the server reports success.
 * Both methods build the callback first, call callServer(), and only then issue the request
 * through getServiceClient().
 */
package uk.co.pelreren.gwtdemo.client.profile.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class ProfileServerCaller extends WizardServerCaller{

	private IProfile profile;
	private ProfileModel model;
	
	public ProfileServerCaller(IProfile profile, ProfileModel model, AppWizard wizard) {
		super(wizard, profile);
		this.profile = profile;
		this.model = model;
	}
	
	public void getUser(){
		AsyncCallback<Artist> callback = new AsyncCallbackImpl<Artist>(this){
			@Override
			public void onSuccess_(Artist u) {
				// The view's later email-change check and update() read this model copy, so it is
				// refreshed on every successful load.
				model.setArtist(u);
				profile.setArtist(u);
			}
		};
		callServer();
		getServiceClient().getLoggedInArtist(callback);
	}
	
	public void update(User user, String newPassword){
		AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
			@Override
			public void onSuccess_(Integer uid) {
				// The returned Integer is not used; only success matters here.
				profile.userUpdated();
			}
		};
		callServer();
		getServiceClient().updateCustomer(user, newPassword, callback);
	}
}
