package uk.co.pelreren.gwtdemo.client.artist_admin.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * Sends the artist admin RPC calls and routes their replies. Loaded artists go into the shared
 * ArtistAdminModel before the view is told to refresh, and a successful save updates the wizard
 * and then reloads the list. Each method calls callServer before sending its request. Failures are
 * handled by AsyncCallbackImpl, and getArtists also tells the view through setArtistsFailed.
 */
public class ArtistAdminServerCaller extends WizardServerCaller {

	
	private IArtistAdmin artistAdmin;
	private ArtistAdminModel model;

	public ArtistAdminServerCaller(IArtistAdmin artistAdmin, ArtistAdminModel model, AppWizard wizard) {
		super(wizard, artistAdmin);
		this.artistAdmin = artistAdmin;
		this.model = model;
	}

	public void getArtists(String filter) {
		AsyncCallback<List<Artist>> callback = new AsyncCallbackImpl<List<Artist>>(this) {
			
			@Override
			protected void onFailurePost(Throwable caught) {
				artistAdmin.setArtistsFailed();
			}

			@Override
			public void onSuccess_(List<Artist> artists) {
				// The model must be filled first, because the view's setArtists takes no argument
				// and can only read the new list from the model.
				ArtistAdminServerCaller.this.model.setArtists(artists);
				ArtistAdminServerCaller.this.artistAdmin.setArtists();
			}
		};
		callServer();
		getServiceClient().getArtistsAdmin(filter, callback);
	}

	/**
	 * Only the success path is overridden, so a failed save is left to AsyncCallbackImpl's default
	 * handling and the list is not reloaded.
	 */
	public void updateArtist(final Artist a, final String filter) {
		AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
			@Override
			public void onSuccess_(Integer uid) {
                // wizard is inherited from WizardServerCaller; after it is updated, a second round
                // trip through getArtists refreshes the list.
                wizard.updateArtistMasterData(a);
				// reload the list with the user's filter
				getArtists(filter);
			}
		};
		callServer();
		getServiceClient().saveOrUpdateArtist(a, callback);
	}

}
