/*
 * Sends shop requests to the service client and routes each reply either into the wizard's model
 * or back to the IShop view. Every method follows the same order: build an AsyncCallbackImpl bound
 * to this caller, call callServer(), then issue the service call with that callback, whose
 * onSuccess_ performs the update. Basket replies replace the wizard model's basket; search,
 * moderation, comment and design replies become calls on the view.
 */
package uk.co.pelreren.gwtdemo.client.shop.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class ShopServerCaller extends WizardServerCaller {

	private IShop shop;
	private ShopModel model;

	public ShopServerCaller(IShop shop, ShopModel model, AppWizard wizard) {
		super(wizard, shop);
		this.shop = shop;
		this.model = model;
	}

	public void addToBasket(BasketItem basketItem) {

        // The returned list replaces the basket held in the wizard's model rather than being
        // merged into it.
        final AsyncCallback<List<BasketItem>> callback = new AsyncCallbackImpl<List<BasketItem>>(this) {

			public void onSuccess_(List<BasketItem> basketItems) {
				wizard.getModel().setBasket(basketItems);
			}

		};

        callServer();
		getServiceClient().addToBasket(basketItem, callback);
	}

	public void emptyBasket() {

        final AsyncCallback<List<BasketItem>> callback = new AsyncCallbackImpl<List<BasketItem>>(this) {

			public void onSuccess_(List<BasketItem> basketItems) {
				wizard.getModel().setBasket(basketItems);
			}

		};

        callServer();
		getServiceClient().emptyBasket(callback);
	}

	public void getAll() {
		// Both arguments are null: the service receives a null expression and the view receives a
		// null results type.
		search(null, null);
	}

	public void search(final String searchExpression, final ShopController.ShopResultsType type) {

        // type is captured by the callback so the reply is shown under the category that was
        // requested, with the first result preselected.
        final AsyncCallback<SearchResults> callback = new AsyncCallbackImpl<SearchResults>(this) {

			public void onSuccess_(SearchResults results) {
				shop.setWhatsOnDisplay(results, type, true);
			}

		};

        callServer();
		// Only the expression reaches the server; type is used solely when displaying the reply.
		getServiceClient().search(searchExpression, callback);
	}

	public void addRating(final Design design, int rating) {

        final AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this) {

			public void onSuccess_(Void v) {
				//do nothing
			}

		};

        callServer();
		getServiceClient().rateDesign(design, rating, callback);
	}

	public void getComments(final Design design, boolean moderator) {

        final AsyncCallback<List<DesignComment>> callback = new AsyncCallbackImpl<List<DesignComment>>(this) {

			public void onSuccess_(List<DesignComment> comments) {
				shop.showComments(design, comments);
			}

		};

        callServer();
        // Moderators fetch every comment through getAllComments, everyone else through
        // getComments; both key on the design's uid and show the list against the original design
        // object.
        if(moderator)
        	getServiceClient().getAllComments(design.getUid(), callback);
        else
        	getServiceClient().getComments(design.getUid(), callback);
	}

	public void addComment(DesignComment dc, boolean moderator) {
    	final AsyncCallback<Integer> callback = new AsyncCallbackImpl<Integer>(this) {

			public void onSuccess_(Integer uid) {
				shop.addedComment();
				//we don't need to remember the comment, since its not qualified yet!
			}

		};

        callServer();
		getServiceClient().addDesignComment(dc, callback);
	}

	public void approveComment(DesignComment dc) {
    	final AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this) {

			public void onSuccess_(Void v) {
				shop.approvedComment();
			}

		};

        callServer();
		getServiceClient().approveDesignComment(dc, callback);
	}

	public void rejectComment(DesignComment dc) {
    	final AsyncCallback<Void> callback = new AsyncCallbackImpl<Void>(this) {

			public void onSuccess_(Void v) {
				shop.rejectedComment();
			}

		};

        callServer();
		getServiceClient().rejectDesignComment(dc, callback);
	}

	/** used for the admin page, to allow moderation. only returns designs which need moderation */
	public void showDesignsPendingModeration(final ShopController.ShopResultsType type) {
        final AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this) {
			public void onSuccess_(List<Design> designs) {
				// The list is wrapped in a SearchResults with a null second part, and false leaves
				// nothing preselected.
				shop.setWhatsOnDisplay(new SearchResults(designs, null), type, false);
			}
		};
        callServer();
		getServiceClient().getDesignsPendingModeration(callback);
	}

	public void getDesign(final Design d) {
        final AsyncCallback<Design> callback = new AsyncCallbackImpl<Design>(this) {
			// The parameter shadows the outer design: the view receives the server's copy, which
			// was fetched by uid only.
			public void onSuccess_(Design d) {
				shop.setDesign(d);
			}
		};
        callServer();
		getServiceClient().getDesign(d.getUid(), callback);
	}

}
