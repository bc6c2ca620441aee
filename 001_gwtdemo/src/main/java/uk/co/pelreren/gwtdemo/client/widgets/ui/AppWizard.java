/*
 * Base GWT entry point for the application's wizards, which hold pages in a deck and switch
 * between them. Construction creates the menu and the shared WizardModel and starts an
 * asynchronous session info request. When the request returns, the controller stores the result
 * and calls notifyMasterDataIsReady, which informs registered listeners and has the subclass build
 * its menu. onModuleLoad reads the screen, uid and designID query parameters, lays out the logo,
 * menu and deck in the host page, and activates the current page. Subclasses supply the navigation
 * methods, the menu and search.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.core.client.EntryPoint;
import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

import uk.co.pelreren.gwtdemo.client.artist_admin.ui.ArtistAdmin;
import uk.co.pelreren.gwtdemo.client.design_admin.ui.DesignAdmin;
import uk.co.pelreren.gwtdemo.client.design_admin_list.ui.DesignAdminList;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.MenuBar;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Wizard;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.widgets.core.MasterDataListener;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardController;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardModel;

public abstract class AppWizard extends Wizard implements EntryPoint {
	
	protected MenuBar menu;
	/**
	 * Field initializers run before the constructor body, so model and controller already exist
	 * when the constructor starts the session info request.
	 */
	protected WizardModel model = new WizardModel();
	/**
	 * Listeners are called only when notifyMasterDataIsReady runs; one added afterwards is not
	 * called for data that has already arrived.
	 */
	protected List<MasterDataListener> masterDataListeners = new ArrayList<MasterDataListener>();
	private WizardController controller = new WizardController(this);

	public AppWizard() {
		super();
		this.menu = UIFactory.createMenuBar(false);
		// The initial width subtracts fixed amounts of 210 and 30 pixels, so a 1280 pixel window
		// gives 1040px; once the logo loads, onModuleLoad recomputes the width using the image's
		// real width in place of 210.
		int w = Window.getClientWidth() - 210 - 30;
		this.menu.setWidth(w + "px");
		// The reply arrives asynchronously, after the subclass constructor has finished.
		getSessionInfoAndMasterData();
	}
	
	public WizardModel getModel() {
		return model;
	}

	public abstract void showOrdersPendingAdminPage();

	public abstract void showOrdersDiscardedAdminPage();
	
	public abstract void showOrdersProblemsAdminPage();

	public abstract void showOrdersSearchAdminPage();

	public abstract void showOrdersCustomerPage();

	public abstract void showProfilePage();

	public abstract void showOrderAdminDetailPage(SalesOrder so);

	public abstract void showOrderCustomerDetailPage(SalesOrder so);

	public abstract void showDesignDetailPage(Design design);

	public abstract void showShopPage(boolean alsoUpdate);
	public abstract void showShopPage(ShopController.ShopResultsType results);

	public abstract void showDesignAdminPage(Design design);

	public abstract void showArtistProfilePage();

	public abstract void showArtistAdminPage(Artist a);

	public abstract void showDesignAdminListPage();

	public abstract void showArtistsDesignPage();

	public void getSessionInfoAndMasterData() {
		this.controller.getSessionInfoAndMasterData();
	}

	protected abstract void buildMenu();

	public void updateArtistMasterData(Artist artist) {
		// find the matching artist in master data, and replace its data!
		boolean found = false;
		// Artists are updated in place on the cached objects rather than replaced, so anything
		// holding the master data list sees the new values; the search stops at the first uid
		// match.
		for(Artist a : getModel().getAllArtists()){
			if(a.getUid().equals(artist.getUid())){
				found = true;
				a.setDescription(artist.getDescription());
				a.setEmail(artist.getEmail());
				a.setFirstname(artist.getFirstname());
				a.setLastname(artist.getLastname());
				a.setNotes(artist.getNotes());
				a.setScreenname(artist.getScreenname());
				a.setTitle(artist.getTitle());
				a.setRegistrationDate(artist.getRegistrationDate());
				break;
			}
		}
		if(! found){
			// An artist missing from the cached list can only be picked up by reloading the page,
			// which fetches master data again.
			reload();
		}
	}

	public void notifyMasterDataIsReady() {
		// Listeners run before buildMenu, so each listener has taken what it needs from the
		// session info before the menu is built.
		for(MasterDataListener mdl : masterDataListeners){
			mdl.notifyMasterDataIsReady();
		}
		buildMenu();
	}
	
	public void addMasterDataListener(MasterDataListener listener) {
		masterDataListeners.add(listener);
	}
	
	/**
	 * Rebuilds the URL from protocol, host and path, with only the current page number as screen,
	 * so other query parameters such as uid and designID are dropped; on page 3 the query becomes
	 * ?screen=3.
	 */
	public void reload() {
		String url = Window.Location.getProtocol()+"//";
		url += Window.Location.getHost();
		url += Window.Location.getPath();
		url += "?screen=" + this.getCurrentPageNumber();
		Window.Location.assign(url);
	}
	
	public abstract void doSearch(String search);
	
    public void onModuleLoad() {

        //exception handling
        GWT.setUncaughtExceptionHandler(new GWT.UncaughtExceptionHandler() {
            public void onUncaughtException(Throwable e) {
        		// Errors are only logged, not shown to the user.
        		GWT.log("an error occurred", e);
            }
        });

        //set screen
        this.screenIndex = 0;
        
        String screen = Window.Location.getParameter("screen");
        if(screen != null){
        	try {
				// screenIndex was set to 0 beforehand, so an unparsable value leaves the first
				// page selected; a number outside 0 to page count minus 1 is also reset, so
				// screen=-1 gives 0.
				this.screenIndex = Integer.parseInt(screen);
				//dont check them all... make sure the screenIndex isnt equal or greater than the number of screens
				if(this.screenIndex>= this.getPageCount() || this.screenIndex < 0){
					this.screenIndex = 0;
				}
			} catch (NumberFormatException nfe) {
				GWT.log("cannot parse screen index from integer "+screen, nfe);
			}
        }
        
        
		//extract parameters from URL and set into model
		String uid = Window.Location.getParameter("uid");
		if(uid != null){
			try {
				// Stored as the model's read-once uid, which the first call to getOptionalUid
				// consumes.
				getModel().setOptionalUid(Integer.parseInt(uid));
			} catch (NumberFormatException nfe) {
				GWT.log("cannot parse uid parameter from integer "+uid, nfe);
			}
		}

        //create stuff
        VerticalPanel vp = UIFactory.createVerticalPanel();
        vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_LEFT);
        HorizontalPanel hp = UIFactory.createHorizontalPanel();
        final Image i = UIFactory.createImage("/images/logo.jpg");
        // Once the logo has loaded, its real width is known, so the menu is resized to fill the
        // rest of the window.
        i.addLoadHandler(new LoadHandler() {
			public void onLoad(LoadEvent event) {
		        int w = Window.getClientWidth() - i.getWidth() - 30;
		        menu.setWidth(w + "px");
			}
		});
        hp.add(i);
        hp.add(menu);
        vp.add(hp);
        vp.add(deck);
        
        //layout stuff
        RootPanel.get("gwtRoot").add(vp);
        // Both element ids must exist in the host page; the startup wait element is hidden once
        // the layout is attached.
        RootPanel.get("startupWait").setVisible(false);

        //layout stuff
        activateCurrentPage(false);
        // Pages reached directly through the screen parameter get an initial showDesign or
        // showArtist call with null; DesignAdminList needs none.
        if(getCurrentPage() instanceof DesignAdmin){
        	((DesignAdmin)getCurrentPage()).showDesign(null);
        }else if(getCurrentPage() instanceof DesignAdminList){
        	// nothing to prepare for the design list
        }else if(getCurrentPage() instanceof ArtistAdmin){
        	((ArtistAdmin)getCurrentPage()).showArtist(null);
        }
        
        // if a designID URL parameter exists, build an empty design with that id and show it
        String showDesign = Window.Location.getParameter("designID");
        // Blank and whitespace-only values are skipped; the value is trimmed before parsing, so "
        // 42 " gives uid 42.
        if(showDesign != null && showDesign.trim().length() > 0){
        	try{
        		int id = Integer.parseInt(showDesign.trim());
				// Only the uid is set on this design; the subclass's showDesignDetailPage decides
				// how to show it.
				Design d = new Design();
        		d.setUid(id);
				showDesignDetailPage(d);
        	}catch(NumberFormatException e){
        		// ignore an invalid design id
        	}
        }        
    }

}
