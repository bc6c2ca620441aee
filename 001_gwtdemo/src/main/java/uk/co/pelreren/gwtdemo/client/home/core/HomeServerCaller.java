/*
 * Fetches featured designs, newest designs and the artist cloud from the service client, each
 * through an AsyncCallbackImpl bound to this caller. Each fetch calls callServer before sending
 * the request, and on success stores the list in the wizard's model and then passes the same list
 * to the IHome view.
 */
package uk.co.pelreren.gwtdemo.client.home.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class HomeServerCaller extends WizardServerCaller{

	private IHome home;
	@SuppressWarnings("unused")
	private HomeModel model;

	public HomeServerCaller(IHome home, HomeModel model, AppWizard wizard) {
		super(wizard, home);
		this.home = home;
		this.model = model;
	}

	public void getFeaturedDesigns() {
		AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this){
			@Override
			protected boolean onFailurePre(Throwable caught) {
				handleFailedReload();
				return false;
			}
			@Override
			public void onSuccess_(List<Design> result) {
				// The model is updated before the view, so view code that reads the wizard model
				// sees the new list.
				wizard.getModel().setFeaturedDesigns(result);
				home.setFeaturedDesigns(result);
			}
		};
		callServer();
		getServiceClient().getFeaturedDesigns(callback);
	}

	public void getCloud() {
		AsyncCallback<List<Artist>> callback = new AsyncCallbackImpl<List<Artist>>(this){
			@Override
			public void onSuccess_(List<Artist> result) {
				wizard.getModel().setCloud(result);
				home.setCloud(result);
			}
		};
		callServer();
		getServiceClient().getArtistViewCloud(callback);
	}

	public void getNewestDesigns() {
		AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this){
			@Override
			public void onSuccess_(List<Design> result) {
				wizard.getModel().setNewestDesigns(result);
				home.setNewestDesigns(result);
			}
		};
		callServer();
		getServiceClient().getNewestDesigns(callback);
	}

	private void handleFailedReload() {
		home.cancelTimers();
	}

}
