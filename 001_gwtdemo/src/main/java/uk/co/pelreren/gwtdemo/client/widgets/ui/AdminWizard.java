/*
 * Admin variant of the application wizard. Its constructor registers eight admin pages in a fixed
 * order. Its navigation methods either show one of those pages and load the given order, design or
 * artist into it, or send the browser to another screen of the site, which leaves this module. Two
 * customer-side methods throw because this wizard has no such pages. The admin menu is built from
 * the session info once master data has arrived.
 */
package uk.co.pelreren.gwtdemo.client.widgets.ui;

import com.google.gwt.user.client.Window;

import uk.co.pelreren.gwtdemo.client.artist_admin.ui.ArtistAdmin;
import uk.co.pelreren.gwtdemo.client.design_admin.ui.DesignAdmin;
import uk.co.pelreren.gwtdemo.client.design_admin_list.ui.DesignAdminList;
import uk.co.pelreren.gwtdemo.client.order_admin_list.ui.OrdersDiscardedAdminList;
import uk.co.pelreren.gwtdemo.client.order_admin_list.ui.OrdersPendingAdminList;
import uk.co.pelreren.gwtdemo.client.order_admin_list.ui.OrdersProblemsAdminList;
import uk.co.pelreren.gwtdemo.client.order_admin_list.ui.OrdersSearchAdminList;
import uk.co.pelreren.gwtdemo.client.order_detail.ui.OrderAdminDetail;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.SalesOrder;
import uk.co.pelreren.gwtdemo.client.util.MenuBuilder;

public class AdminWizard extends AppWizard {

	/**
	 * Created in a field initializer, which runs after the AppWizard constructor and before this
	 * constructor's body, so it already exists when it is added as page 0; the other pages are
	 * created in the body.
	 */
	protected DesignAdmin designAdmin = new DesignAdmin(this);
	protected ArtistAdmin artistAdmin;
	protected DesignAdminList designAdminList;
	protected OrdersPendingAdminList ordersPendingAdminList;
	protected OrdersDiscardedAdminList ordersDiscardedAdminList;
	protected OrdersProblemsAdminList ordersProblemsAdminList;
	protected OrdersSearchAdminList ordersSearchAdminList; 
	protected OrderAdminDetail orderAdminDetail;
	
	
	/**
	 * Each page's position is the number in the comment above it. onModuleLoad accepts a screen
	 * query parameter only when it is below the page count, so with eight pages screen=7 is
	 * accepted and screen=8 falls back to 0.
	 */
	public AdminWizard() {
		super();

		// these methods *must* be in the order of the numbers!!
		
		// 0
		addPage(designAdmin);
		
		// 1
		artistAdmin = new ArtistAdmin(this);
		addPage(artistAdmin);
		
		// 2
		designAdminList = new DesignAdminList(this);
		addPage(designAdminList);
		
		// 3
		ordersPendingAdminList = new OrdersPendingAdminList(this);
		addPage(ordersPendingAdminList);
		
		// 4
		ordersSearchAdminList = new OrdersSearchAdminList(this);
		addPage(ordersSearchAdminList);
		
		// 5
		orderAdminDetail = new OrderAdminDetail(this);
		addPage(orderAdminDetail);
		
		// 6
		ordersProblemsAdminList = new OrdersProblemsAdminList(this);
		addPage(ordersProblemsAdminList);
		
		// 7
		ordersDiscardedAdminList = new OrdersDiscardedAdminList(this);
		addPage(ordersDiscardedAdminList);
	}

	@Override
	public void showOrdersPendingAdminPage() {
		showPage(ordersPendingAdminList);
	}

	@Override
	public void showOrdersDiscardedAdminPage() {
		showPage(ordersDiscardedAdminList);
	}

	@Override
	public void showOrdersProblemsAdminPage() {
		showPage(ordersProblemsAdminList);
	}

	@Override
	public void showOrdersSearchAdminPage() {
		showPage(ordersSearchAdminList);
	}

	@Override
	public void showOrdersCustomerPage() {
		// Customer and profile screens are outside this module, so this method and several below
		// replace the current page by full browser navigation instead of switching pages.
		Window.Location.assign("/secure/index.jsp?screen=4");
	}

	@Override
	public void showProfilePage() {
		Window.Location.assign("/secure/index.jsp?screen=8");
	}

	@Override
	public void showOrderAdminDetailPage(SalesOrder so) {
		// The page is shown first, then given the order to display.
		showPage(orderAdminDetail);
		orderAdminDetail.showOrder(so);
	}

	@Override
	public void showOrderCustomerDetailPage(SalesOrder so) {
		throw new UnsupportedOperationException("shouldnt ever be called by the admin wizard");
	}

	@Override
	public void showDesignDetailPage(Design design) {
		// Only the design's uid is sent, as the designID query parameter that onModuleLoad reads.
		Window.Location.assign("/index.jsp?screen=6&designID="+design.getUid());
	}

	@Override
	public void showShopPage(boolean alsoUpdate) {
		// alsoUpdate is not used; the shop is always reached by navigating away.
		Window.Location.assign("/index.jsp?screen=1");
	}

	@Override
	public void showShopPage(ShopController.ShopResultsType results) {
		throw new UnsupportedOperationException("shouldnt ever be called by the admin wizard");
	}

	@Override
	public void showDesignAdminPage(Design d) {
		showPage(designAdmin);
		designAdmin.showDesign(d);
	}

	@Override
	public void showArtistProfilePage() {
		Window.Location.assign("/secure/index.jsp?screen=9");
	}

	@Override
	public void showArtistAdminPage(Artist a) {
		showPage(artistAdmin);
		artistAdmin.showArtist(a);
	}

	@Override
	public void showDesignAdminListPage() {
		showPage(designAdminList);
	}

	@Override
	public void showArtistsDesignPage() {
		Window.Location.assign("/secure/index.jsp?screen=10");
	}

	@Override
	protected void buildMenu() {
		// Called from notifyMasterDataIsReady, after the session info has been stored in the
		// model.
		MenuBuilder.buildAdminMenu(menu, model.getSessionInfo(), this);
	}

	@Override
	public void doSearch(String search) {
		// The search text is not passed on; the shop screen opens as it is.
		showShopPage(false);
	}
}
