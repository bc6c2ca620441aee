/*
 * Sends design fetch and save requests through the service client and routes the replies. A
 * fetched list is stored in the shared model before the view is told to redraw. A successful save
 * clears the wizard model and triggers a new fetch filtered by the returned uid. callServer() runs
 * before each request is sent.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignAdminServerCaller extends WizardServerCaller {

	private IDesignAdmin designAdmin;
	private DesignAdminModel model;
	
	public DesignAdminServerCaller(final IDesignAdmin designAdmin, DesignAdminModel model, AppWizard wizard){
		super(wizard, designAdmin);
		this.designAdmin = designAdmin;
		this.model = model;
	}

	public void getDesigns(String filter) {
		AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this){
			@Override
			protected void onFailurePost(Throwable caught) {
				designAdmin.setDesignsFailed();
			}
			@Override
			public void onSuccess_(List<Design> designs) {
				// The model is filled first because the view's setDesigns reads the list from the
				// model.
				model.setDesigns(designs);
				designAdmin.setDesigns();
			}};
		callServer();
		getServiceClient().getDesignsAdmin(filter, callback);
	}

	public void updateDesign(Design d, String filter) {
		wizard.getModel().clear();
		AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
			public void onSuccess_(Integer uid) {
				// Refetches using the saved uid as the filter text, so uid 42 becomes filter "42".
				getDesigns(String.valueOf(uid));
			}};
		callServer();
		getServiceClient().saveOrUpdateDesign(d, callback);
	}

}
