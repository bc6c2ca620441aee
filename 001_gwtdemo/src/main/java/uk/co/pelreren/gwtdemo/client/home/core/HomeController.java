/*
 * Delegates home-page requests to a HomeServerCaller, built with the view, the wizard and a fresh
 * HomeModel that the controller keeps.
 */
package uk.co.pelreren.gwtdemo.client.home.core;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class HomeController {
	protected IHome view;
	protected HomeServerCaller serverCaller;
	protected HomeModel model;
	
	public HomeController(IHome view, AppWizard wizard){
		this.view = view;
		this.model = new HomeModel();
		this.serverCaller = new HomeServerCaller(this.view, this.model, wizard);
	}

	public void getFeaturedDesigns() {
		this.serverCaller.getFeaturedDesigns();
	}

	public void showDesignInShop(Design d) {
		// The design's artist and uid are sent together.
		this.serverCaller.showDisplayableInShop(d.getArtist(), d.getUid());
	}

	public void showArtistInShop(Artist a) {
		// Sends no uid, unlike showDesignInShop, which passes the design's uid alongside its
		// artist.
		this.serverCaller.showDisplayableInShop(a, null);
	}

	public void getCloud() {
		this.serverCaller.getCloud();
	}

	public void getNewestDesigns() {
		this.serverCaller.getNewestDesigns();
	}

}
