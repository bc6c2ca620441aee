/*
 * Builds the shop application's set of pages and routes navigation between them. The customer
 * screens are GWT pages, each created once in the constructor and switched with showPage. Every
 * admin screen is reached by a full browser load of the admin JSP, and these methods differ only
 * in the screen query value. Only the shop and checkout pages are registered as model listeners.
 * The detail pages get their data from the methods that show them.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.user.client.Window;

import uk.co.pelreren.gwtdemo.client.artistprofile.ui.ArtistProfile;
import uk.co.pelreren.gwtdemo.client.checkout.ui.Checkout;
import uk.co.pelreren.gwtdemo.client.design_artist_list.ui.DesignArtistList;
import uk.co.pelreren.gwtdemo.client.home.ui.Home;
import uk.co.pelreren.gwtdemo.client.order_admin_list.ui.OrdersCustomerList;
import uk.co.pelreren.gwtdemo.client.order_complete.ui.OrderComplete;
import uk.co.pelreren.gwtdemo.client.order_detail.ui.OrderCustomerDetail;
import uk.co.pelreren.gwtdemo.client.profile.ui.Profile;
import uk.co.pelreren.gwtdemo.client.register.ui.Register;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.shop.ui.DesignDetail;
import uk.co.pelreren.gwtdemo.client.shop.ui.Shop;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.MenuBuilder;

public class ShopWizard extends AppWizard {

	/**
	 * Created in a field initializer, which runs before the constructor body, so home already
	 * exists when it becomes the first page added.
	 */
	protected Home home = new Home(this);
	protected Shop shop;
	protected Checkout checkout;
	protected OrderComplete orderComplete;
	protected OrdersCustomerList ordersCustomerList;
	protected OrderCustomerDetail orderCustomerDetail;
	protected DesignDetail designDetail;
	protected Register register;
	protected Profile profile;
	protected ArtistProfile artistProfile;
	protected DesignArtistList designArtistList;
	
	public ShopWizard() {
		addPage(home);

		shop = new Shop(this);
		addPage(shop);
		// Shop and checkout are the only pages here subscribed to model changes; every other page
		// added below is not registered.
		model.addListener(shop);
		
		checkout = new Checkout(this);
		addPage(checkout);
		model.addListener(checkout);
		
		orderComplete = new OrderComplete(this);
		addPage(orderComplete);

		ordersCustomerList = new OrdersCustomerList(this);
		addPage(ordersCustomerList);
		
		orderCustomerDetail = new OrderCustomerDetail(this);
		addPage(orderCustomerDetail);

		designDetail = new DesignDetail(this);
		addPage(designDetail);

		register = new Register(this);
		addPage(register);
		
		profile = new Profile(this);
		addPage(profile);
		
		artistProfile = new ArtistProfile(this);
		addPage(artistProfile);
		
		designArtistList = new DesignArtistList(this);
		addPage(designArtistList);
	}
	
	/**
	 * Assigning the location reloads the browser on the admin JSP, which leaves this GWT page
	 * entirely rather than switching wizard pages.
	 */
	public void showOrdersPendingAdminPage() {
		Window.Location.assign("/secure/indexAdmin.jsp?screen=3");
	}

	public void showOrdersDiscardedAdminPage() {
		Window.Location.assign("/secure/indexAdmin.jsp?screen=7");
	}

	public void showOrdersProblemsAdminPage() {
		Window.Location.assign("/secure/indexAdmin.jsp?screen=6");
	}

	public void showOrdersSearchAdminPage() {
		//todo support bookmarking
		Window.Location.assign("/secure/indexAdmin.jsp?screen=4");		
	}
	
	public void showOrdersCustomerPage() {
		showPage(ordersCustomerList);
	}

	public void showProfilePage() {
		showPage(profile);		
	}
	
	public void showOrderAdminDetailPage(SalesOrder so) {
		//todo change this page to an order so that the hyperlink still works after loading admin page and going back. 
		Window.Location.assign("/secure/indexAdmin.jsp?screen=5");
	}
	
	public void showOrderCustomerDetailPage(SalesOrder so) {
		// The page is shown first and then given the order to display; the shop results below are
		// handled in the opposite order.
		showPage(orderCustomerDetail);
		orderCustomerDetail.showOrder(so);
	}

	public void showDesignDetailPage(Design design) {
		showPage(designDetail);
		designDetail.showDesign(design);
	}

	/**
	 * With alsoUpdate false the shop is shown as it was last rendered. With true it is re-rendered
	 * from the model's current displayable design, design list and design to preselect.
	 */
	public void showShopPage(boolean alsoUpdate) {
		showPage(shop);
		if(alsoUpdate) {
			//means we're coming back from the checkout and they might have changed the quantities, so if these have changed, then re-display
			shop.updateShopView(getModel().getDisplayable(), getModel().getDesigns(), getModel().getDesignToPreSelect());
		}
	}

	@Override
	public void showShopPage(ShopController.ShopResultsType results) {
		// The results are handed to the shop before it is shown, so the page already holds them
		// when it appears.
		shop.viewResults(results);
		showPage(shop);
	}

	@Override
	public void showDesignAdminPage(Design d) {
		/*
		 * todo - if worried about bookmarking, then change code below to work out exactly which sub-page, and d.uid and change to /secure/DesignAdministration.page
		 */
		Window.Location.assign("/secure/indexAdmin.jsp?screen=0");
	}

	@Override
	public void showArtistProfilePage() {
		showPage(artistProfile);
	}

	@Override
	public void showArtistAdminPage(Artist a) {
		Window.Location.assign("/secure/indexAdmin.jsp?screen=1");		
	}

	@Override
	public void showDesignAdminListPage() {
		Window.Location.assign("/secure/indexAdmin.jsp?screen=2");		
	}

	@Override
	public void showArtistsDesignPage() {
		showPage(designArtistList);
	}

	@Override
	protected void buildMenu() {
		// The menu is built from the session info held in the model, and MenuBuilder wires its
		// items to this wizard's navigation methods.
		MenuBuilder.buildShopMenu(menu, model.getSessionInfo(), this);
	}

	@Override
	public void doSearch(String search) {
		getModel().setDisplayable(new Design()); //set a fake so that the shop page doesnt load all designs over the results
		// Passing false skips updateShopView, so the placeholder design is never rendered, and
		// performSearch then fills the page with the results.
		showShopPage(false);
		shop.performSearch(search);
	}

}
