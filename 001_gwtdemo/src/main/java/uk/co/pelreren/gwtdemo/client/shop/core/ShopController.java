package uk.co.pelreren.gwtdemo.client.shop.core;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

/**
 * Adds the shop-page actions (basket, search, rating, moderation) to the design-detail actions.
 */
public class ShopController extends DesignDetailController {

	/**
	 * The ALL_DESIGNS constant is passed through with the search and handed back to the view. The
	 * search request itself never carries it.
	 */
	public enum ShopResultsType {ALL_ARTISTS, ALL_DESIGNS, FEATURED_DESIGNS, MOST_VIEWED_ARTISTS, NEWEST_DESIGNS, DESIGNS_PENDING_MODERATION};

	public ShopController(IShop view, AppWizard wizard) {
		super(view, wizard);
	}

	public void emptyBasket() {
		serverCaller.emptyBasket();
	}

	public void getBasket() {
		serverCaller.getBasket();
	}

	/** remove any constraints and search for everything */
	public void getAll() {
		serverCaller.getAll();
	}

	/**
	 * Designs open in the detail view without a server call. Any other displayable is shown in the
	 * shop with nothing preselected. The type is matched as the exact string "design", and a null
	 * type would throw.
	 */
	public void selectDisplayable(Displayable d) {
		//if the thing clicked on is a design, try and get a bigger one for it
        if(d.getType().equals("design")){
        	view.showDesignDetail((Design) d);
        }else{
        	serverCaller.showDisplayableInShop(d, null);
        }
	}

	/** switches to the shop view and focusses on the design given, including selecting it in the "what's on?" drop down */
	public void selectDesign(Design d) {
		// The artist is shown, and the design's uid marks which of that artist's designs to
		// select.
		serverCaller.showDisplayableInShop(d.getArtist(), d.getUid());
	}

	public void search(String searchExpression, ShopResultsType type) {
		serverCaller.search(searchExpression, type);
	}

	public void search(String searchExpression) {
		// A null type means the results are not tied to a particular category.
		search(searchExpression, null);
	}

	public void addRating(Design design, int rating) {
		serverCaller.addRating(design, rating);
	}

	public void getComments(Design design){
		// Moderators get every comment, including unapproved ones, while others get only the
		// visible ones.
		serverCaller.getComments(design, isModerator());
	}

	public void approveComment(String comment, DesignComment dc){
		// The moderator's edited text replaces the comment text before it is approved, so approval
		// can also change the wording.
		dc.setComment(comment);
		serverCaller.approveComment(dc);
	}
	public void rejectComment(DesignComment dc){
		serverCaller.rejectComment(dc);
	}

	public void showDesignsPendingModeration(ShopResultsType resultType) {
		serverCaller.showDesignsPendingModeration(resultType);
	}

}
