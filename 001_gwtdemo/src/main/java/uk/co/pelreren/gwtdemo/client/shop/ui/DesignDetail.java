/*
 * Shows one design's details and its comments as a wizard page and acts as the IShop view for its
 * own DesignDetailController. showDesign asks the controller to fetch the design; when the reply
 * arrives, setDesign rebuilds the whole display area, with image, sharing links and basket button
 * on the left and rating, fields, comment entry and existing comments on the right. Text taken
 * from the design or its comments passes through escapeHtml before going into HTML widgets. Of the
 * callbacks declared in IShop, only setDesign and addedComment do anything; the rest throw
 * UnsupportedOperationException.
 */
package uk.co.pelreren.gwtdemo.client.shop.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.Iterator;
import java.util.List;

import uk.co.pelreren.gwtdemo.client.generic.widgets.CheckBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Handler;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Rater;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.shop.core.DesignDetailController;
import uk.co.pelreren.gwtdemo.client.shop.core.IShop;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class DesignDetail extends WizardPage implements IShop {

	private FlexTable designArea;
	private DesignDetailController controller;

    public DesignDetail(final AppWizard wizard) {
        super(wizard);

        // The controller gets this page as its view, so server replies land in setDesign and
        // addedComment below.
        controller = new DesignDetailController(this, wizard);

        FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(0);

        int r = 0;
        int c = 0;

        String s = "<h2>Design Details</h2>";
        s += "Details of the selected design are shown below.";
        HTML l = UIFactory.createHTML(s);
        table.setWidget(r, c, l);
        table.getFlexCellFormatter().setColSpan(r, c, 2);
        // Rows go title, wait indicator, then designArea; each r++;c=0 moves to the first cell of
        // the next row.
        r++;c=0;

        HorizontalPanel wait = createWait();
        table.setWidget(r, c, wait);
        r++;c=0;

        designArea = UIFactory.createFlexTable();
        designArea.setBorderWidth(0);
        designArea.setCellPadding(0);
        designArea.setCellSpacing(5);
        table.setWidget(r, c, designArea);
        r++;c=0;

        initWidget(table);
    }

    public void showDesign(final Design d){
		// Nothing is drawn here; the display changes only once the server's reply reaches
		// setDesign.
		controller.getDesign(d);
	}

	public void setDesign(final Design d) {

		// Clearing first means each reply replaces the previous design rather than stacking under
		// it.
		designArea.clear();

		FlexTable outerTable = UIFactory.createFlexTable();
		FlexTable table = UIFactory.createFlexTable();
		table.setBorderWidth(0);
		VerticalPanel vp = UIFactory.createVerticalPanel();
		Image img = UIFactory.createImage(d.getViewerUrl());
		vp.add(img);

		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		SocialNetworkHelper.addLinks(d, hp);

        com.google.gwt.user.client.ui.Image addToCart = UIFactory.createImageButton(Images.images.addToCart().createImage());
        hp.add(addToCart);
        addToCart.addClickHandler(new ClickHandler(){

			public void onClick(ClickEvent event) {
				// The basket request is sent before the wizard switches to the shop page, and its
				// reply is handled after the switch.
				controller.addToBasket(d);
				getWizard().showShopPage(false);
			}

		});

		vp.add(hp);
		outerTable.setWidget(0, 0, vp);
		outerTable.getFlexCellFormatter().setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);

		int r2 = 0;
		int c2 = 0;

		Rater rater = UIFactory.createRater(d.getRating(), true, null);
		table.setWidget(r2, c2, rater);
		r2++;

		HTML html = UIFactory.createHTML();
		html.setStyleName("bigBoldText");
		html.setHTML("ID: " + d.getUid());
		table.setWidget(r2, c2, html);
		r2++;

		hp = UIFactory.createHorizontalPanel();
		hp.setSpacing(3);
		HTML l = UIFactory.createHTML("Name:");
		hp.add(l);
		// Name, artist, description, tags and comment text come from the design data and are
		// escaped before becoming HTML; the labels beside them are fixed text.
		l = UIFactory.createHTML(escapeHtml(d.getName()));
		hp.add(l);
		table.setWidget(r2, c2, hp);
		r2++;

		hp = UIFactory.createHorizontalPanel();
		l = UIFactory.createHTML("Artist:");
		hp.add(l);
		l = UIFactory.createHTML(escapeHtml(d.getArtist().getScreenname()));
		hp.add(l);
		table.setWidget(r2, c2, hp);
		r2++;

		CheckBox designInCatalogue = UIFactory.createCheckBox("Purchaseable?");
	    designInCatalogue.setEnabled(false);
	    // Ticked only when the design is both in the catalogue and approved; disabled so it
	    // reports state without being editable.
	    designInCatalogue.setValue(d.isInCatalogue() && d.isApproved());
		table.setWidget(r2, c2, designInCatalogue);
		r2++;

		hp = UIFactory.createHorizontalPanel();
		l = UIFactory.createHTML("Description:");
		hp.add(l);
		l = UIFactory.createHTML(escapeHtml(d.getDescription()));
		hp.add(l);
		table.setWidget(r2, c2, hp);
		r2++;

		hp = UIFactory.createHorizontalPanel();
		l = UIFactory.createHTML("Tags:");
		hp.add(l);
		// Each tag is escaped and followed by ", ", then the last two characters are cut: tags red
		// and blue give "red, blue, " and then "red, blue"; with no tags the empty string is left
		// untouched.
		String tags = "";
		Iterator<String> iterator = d.getTags().iterator();
		while (iterator.hasNext()) {
			String tag = iterator.next();
			tags += escapeHtml(tag) + ", ";
		}
		if(tags.length() > 0){
			tags = tags.substring(0, tags.length()-2);
		}
		l = UIFactory.createHTML(tags);
		hp.add(l);
		table.setWidget(r2, c2, hp);
		r2++;

		vp = UIFactory.createVerticalPanel();

		l = UIFactory.createHTML("Reviews");
		l.setStyleName("bigBoldText");
		vp.add(l);

		//add comments

		if(getWizard().getModel().getSessionInfo() != null && getWizard().getModel().getSessionInfo().isLoggedIn()){

			// Reached only when session info exists and reports a logged-in user; otherwise the
			// else branch shows a login link instead of the entry form.
			l = UIFactory.createHTML("Add a comment:");
			vp.add(l);
			final HTML remainingLengthLabel = UIFactory.createHTML("Remaining: 4096 characters");
			vp.add(remainingLengthLabel);

			final TextArea commentArea = UIFactory.createTextArea();
			commentArea.setPixelSize(400, 100);

			//max length 4K which is pretty big...
		    final Handler handler = new Handler(){
				@Override
				public void onEvent(GwtEvent<? extends EventHandler> event) {
					// Counts the trimmed text; when over 4096 the box is replaced by its trimmed
					// first 4096 characters, so 4100 characters give a remaining count of 0, while
					// 100 give 3996.
					int length = commentArea.getText().trim().length();
		    		if(length>4096){
		        		commentArea.setText(commentArea.getText().trim().substring(0, 4096));
		        		length = 4096;
		        	}
		    		length = 4096 - length;
					remainingLengthLabel.setText("Remaining: " + length + " characters");
				}
		    };
		    //key down, key press and key up events
		    commentArea.sinkEvents(Event.ONKEYUP | Event.ONKEYDOWN | Event.ONKEYPRESS);
		    // The same handler is attached to blur, change, key press and value change, so the
		    // counter and the cap are refreshed whichever way the text changes.
		    commentArea.addBlurHandler(handler);
		    commentArea.addChangeHandler(handler);
		    commentArea.addKeyPressHandler(handler);
		    commentArea.addValueChangeHandler(handler);
			vp.add(commentArea);

			Button add = UIFactory.createButton("Add");
			add.addClickHandler(new ClickHandler(){
				public void onClick(ClickEvent event) {
					String comment = commentArea.getText().trim();
					// Whitespace-only input trims to empty and triggers the warning instead of a
					// server call.
					if(comment.length() > 0){
						controller.addComment(comment, d);
					}else{
						UIFactory.createWarningDialog("Warning", "Comment may not be empty.").center();
					}
				}});
			vp.add(add);

		}else{
			html = UIFactory.createHTMLLikeHyperlink("To add comments, please log in.");
			html.addClickHandler(new ClickHandler(){
				public void onClick(ClickEvent event) {
					// Navigates the whole browser window away to the secure path, leaving this
					// application page.
					Window.Location.assign("/secure/");
				}});
			vp.add(html);
		}

		// A null or an empty comment list both produce the None available text.
		if(d.getComments() != null && ! d.getComments().isEmpty()){
			VerticalPanel vp2 = UIFactory.createVerticalPanel();
			for (DesignComment dc : d.getComments()) {
				l = UIFactory.createHTML("<hr>");
				vp2.add(l);
				// Each entry shows the escaped creator screen name and the added time formatted by
				// ClientFormats, under a horizontal rule.
				l = UIFactory.createHTML("Added by " + escapeHtml(dc.getCreator().getScreenname()) + " at " + ClientFormats.DTF_ddMMMyyyyHHmm.format(dc.getAdded()));
				vp2.add(l);
				l = UIFactory.createHTML(escapeHtml(dc.getComment()));
				vp2.add(l);
			}
			vp.add(vp2);
		}else{
			l=UIFactory.createHTML("None available.");
			vp.add(l);
		}

		table.setWidget(r2, c2, vp);
		r2++;

		outerTable.setWidget(0, 1, table);

		// The finished layout goes into cell (1,1) of designArea; within outerTable the image
		// column is cell (0,0) and the details column is cell (0,1).
		designArea.setWidget(1, 1, outerTable);

	}


	public void activated() {
	}

	/**
	 * Replaces the five HTML-special characters with entities and returns null for null: a<b & 'c'
	 * becomes a&lt;b &amp; &#39;c&#39;.
	 */
	private static String escapeHtml(String s) {
		if(s == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char ch = s.charAt(i);
			switch (ch) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(ch);
			}
		}
		return sb.toString();
	}

	public void setDesigns(List<Design> designs) {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void setWhatsOnDisplay(SearchResults results, ShopController.ShopResultsType type, boolean selectFirstOne) {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void showComments(Design design, List<DesignComment> comments) {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void updateShopView(Displayable toDisplay, List<Design> designs, Integer designToPreSelect) {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void showDesignDetail(Design preview) {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void addedComment() {
		String s = "Your comment has been added.";
		// When the wizard model reports moderation active, the thanks dialog says the comment
		// awaits review instead of saying it was added.
		if(getWizard().getModel().isModerationActive()){
			s = "Your comment has been submitted. Once it has been reviewed, it will be visible.";
		}
		UIFactory.createInformationDialog("Thanks", s).center();
	}

	public void approvedComment() {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

	public void rejectedComment() {
		throw new UnsupportedOperationException("this method is only to be called when in the shop page.");
	}

}
