/*
 * Callback surface that ShopServerCaller drives once asynchronous replies arrive, plus the
 * ModelListener and Waitable roles it inherits; each implementation decides which of these
 * callbacks it supports.
 */
package uk.co.pelreren.gwtdemo.client.shop.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.widgets.core.ModelListener;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IShop extends ModelListener, Waitable {

	void updateShopView(Displayable toDisplay, List<Design> designs, Integer designToPreSelect);

	/**
	 * selectFirstOne is true for search results and false for the pending-moderation list.
	 */
	void setWhatsOnDisplay(SearchResults results, ShopController.ShopResultsType type, boolean selectFirstOne);

	void showComments(Design design, List<DesignComment> comments);

	void setDesign(Design d);

	void showDesignDetail(Design preview);


	void addedComment();

	void approvedComment();

	void rejectedComment();

}
