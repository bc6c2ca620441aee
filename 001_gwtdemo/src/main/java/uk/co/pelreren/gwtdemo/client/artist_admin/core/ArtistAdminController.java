package uk.co.pelreren.gwtdemo.client.artist_admin.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * Entry point for the artist admin screen: it owns the model, builds the server caller with the
 * view and the wizard, and turns view actions into server calls. Results never come back through
 * the controller. The server caller writes them into the shared model and notifies the view, which
 * reads them through getModel.
 */
public class ArtistAdminController 
{
	protected IArtistAdmin view;
	protected ArtistAdminServerCaller serverCaller;
	protected ArtistAdminModel model;
	
	
	public ArtistAdminController(IArtistAdmin view, AppWizard wizard)
	{
		this.view = view;
		model = new ArtistAdminModel();
		serverCaller = new ArtistAdminServerCaller(view, model, wizard);
	}
	
	public void setArtists(String filter){
		serverCaller.getArtists(filter);
	}

	public ArtistAdminModel getModel() {
		return model;
	}

	/**
	 * Changes the given Artist in place before saving, so the caller's object shows the new values
	 * even if the save fails; filter is passed on so that the list reloads with the same filter
	 * afterwards.
	 */
	public void updateArtist(Artist a, String newTitle, String newEmail,
			String newScreenname, String newFirstName, String newLastName,
			String newDescription, String newNotes, String filter) {
		a.setTitle(newTitle);
		a.setEmail(newEmail);
		a.setScreenname(newScreenname);
		a.setFirstname(newFirstName);
		a.setLastname(newLastName);
		a.setDescription(newDescription);
		a.setNotes(newNotes);
		serverCaller.updateArtist(a, filter);
	}
}
