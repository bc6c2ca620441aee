/*
 * Connects the artist profile view to the server. It creates the shared model and the server
 * caller, giving the caller both the view and the model so that replies update them. View requests
 * are forwarded to the caller, with the current artist from the model added where needed.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class ArtistProfileController {

	protected IArtistProfile view;
	protected ArtistProfileServerCaller serverCaller;
	protected ArtistProfileModel model;

	public ArtistProfileController(IArtistProfile view, AppWizard wizard) {
		this.view = view;
		this.model = new ArtistProfileModel();
		this.serverCaller = new ArtistProfileServerCaller(view, model, wizard);
	}

	public void getProfile(){
		serverCaller.getUser();
	}
	
	public ArtistProfileModel getModel(){
		return model;
	}
	
	public void update(Artist artist) {
		serverCaller.update(artist);		
	}

	public void createNewDesign(Design d) {
		// The design is tied to the model's artist, which is null until a getProfile reply has
		// been received.
		d.setArtist(model.getArtist());
		serverCaller.addDesign(d);
	}
	
	public void showDesignInShop(Design d) {
		serverCaller.showDisplayableInShop(model.getArtist(), d.getUid(), true);
	}

	public void setNewDesignId(Integer newDesignId) {
		model.setNewDesignId(newDesignId);		
	}    
}
