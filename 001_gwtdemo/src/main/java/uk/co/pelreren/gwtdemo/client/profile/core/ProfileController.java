/*
 * Wires a profile view to a new ProfileModel and a ProfileServerCaller that share both. getProfile
 * and update just forward to the caller, whose callbacks fill the model and notify the view.
 */
package uk.co.pelreren.gwtdemo.client.profile.core;

import uk.co.pelreren.gwtdemo.client.to.User;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class ProfileController {

	protected IProfile view;
	
	protected ProfileServerCaller serverCaller;
	
	protected ProfileModel model;
	
	public ProfileController(IProfile view, AppWizard wizard) {
		this.view = view;
		this.model = new ProfileModel();
		this.serverCaller = new ProfileServerCaller(view, model, wizard);
	}

	
	public void getProfile(){
		serverCaller.getUser();
	}
	

	public ProfileModel getModel() {
		return model;
	}


	public void update(User user, String newPassword) {
		serverCaller.update(user, newPassword);
		
	}
	
}
