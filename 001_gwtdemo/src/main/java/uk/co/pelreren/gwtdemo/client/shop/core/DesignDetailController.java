/*
 * Turns design-detail actions into server requests: the constructor builds a fresh ShopModel and a
 * ShopServerCaller wired to the given view and wizard, and each public method hands its arguments
 * to that caller. Replies come back asynchronously through the IShop view rather than as return
 * values, and the moderator flag is read from the wizard's session at the moment of each call.
 */
package uk.co.pelreren.gwtdemo.client.shop.core;

import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignDetailController {

    protected IShop view;
    protected ShopServerCaller serverCaller;
    protected ShopModel model;
    protected AppWizard wizard;

    public DesignDetailController(IShop view, AppWizard wizard){
        this.view = view;
        this.wizard = wizard;
        this.model = new ShopModel();
        this.serverCaller = new ShopServerCaller(view, model, wizard);
    }

	public void addComment(String comment, Design designToAddCommentTo) {
		DesignComment dc = new DesignComment();
		dc.setDesign(designToAddCommentTo);
		dc.setComment(comment);
		serverCaller.addComment(dc, isModerator());
	}

    /** @return true if this user is a moderator, otherwise false */
    protected boolean isModerator() {
        boolean moderator = false;
        // A null session counts as not a moderator, so a missing session falls through to false
        // without isInRole being called.
        if(wizard.getModel().getSessionInfo() != null && wizard.getModel().getSessionInfo().isInRole("designCommentsModerator")){
            moderator = true;
        }
        return moderator;
    }

	public void getDesign(Design d) {
		serverCaller.getDesign(d);
	}

	public void showDisplayableInShop(Displayable displayable, Integer designToPreSelect) {
		serverCaller.showDisplayableInShop(displayable, designToPreSelect);
	}

	public void addToBasket(Design d) {
		serverCaller.addToBasket(new BasketItem(d));
	}

}
