/*
 * Makes the profile page's remote calls through the service client of its WizardServerCaller base
 * and routes each reply on. Every request first calls callServer and then the service method,
 * passing a callback whose onSuccess_ handles the result. The artist lookup stores the artist in
 * the shared model before handing it to the view. A design save reports the new id to the view's
 * designAdded.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class ArtistProfileServerCaller extends WizardServerCaller {

	private IArtistProfile profile;
	private ArtistProfileModel model;

	public ArtistProfileServerCaller(IArtistProfile profile, ArtistProfileModel model, AppWizard wizard){
		super(wizard, profile);
		this.profile = profile;
		this.model = model;
	}

    /**
     * retrieves the currently logged in artist
     */
    public void getUser(){
        AsyncCallback<Artist> callback = new AsyncCallbackImpl<Artist>(this){
            public void onSuccess_(final Artist a) {
                // The model copy is the one createNewDesign and showDesignInShop later read as the
                // current artist.
                model.setArtist(a);
                profile.setArtist(a);
            }
        };
        callServer();
        getServiceClient().getLoggedInArtist(callback);
    }

    /**
     * updates the given artist (probably the currently logged in artist) with the 
     * given data
     */
	public void update(Artist artist) {
        AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
            public void onSuccess_(final Integer uid) {
                // The returned uid is not used; the view is only told that the update succeeded.
                profile.userUpdated();
            }
        };
        callServer();
        getServiceClient().updateArtistProfile(artist, callback);
	}
	
	/**
	 * adds a design
	 */
	public void addDesign(final Design d) {
		wizard.getModel().clear();
		
        AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this){
            public void onSuccess_(final Integer i) {
                profile.designAdded(i);
            }
        };
        callServer();
        getServiceClient().saveOrUpdateDesign(d, callback);
	}
}
