/*
 * Builds and runs the shop page of the wizard. The left column holds a banner, a search box with a
 * stack of result lists, and a grid of design thumbnails. The right column holds a detail panel
 * for one design above the basket. User actions in these widgets go to a ShopController that is
 * created with this page as its IShop. The public methods updateShopView, setWhatsOnDisplay,
 * updateBasket, showDesignDetail and showComments redraw parts of the page from the data passed to
 * them. Activation before master data arrives shows a wait state and sets a flag, so
 * notifyMasterDataIsReady can start the first load of all designs; most redraws replace the widget
 * in a fixed cell rather than editing it.
 */
package uk.co.pelreren.gwtdemo.client.shop.ui;

import com.google.gwt.core.client.GWT;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.LoadEvent;
import com.google.gwt.event.dom.client.LoadHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.SimplePanel;
import com.google.gwt.user.client.ui.StackPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.List;

import org.gwt.advanced.client.ui.widget.border.RoundCornerBorder;

import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Handler;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.QuestionDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Rater;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.shop.core.IShop;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController;
import uk.co.pelreren.gwtdemo.client.shop.core.ShopController.ShopResultsType;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.DesignComment;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.to.SearchResults;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.util.StringUtil;
import uk.co.pelreren.gwtdemo.client.widgets.core.MasterDataListener;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardModel;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class Shop extends WizardPage implements IShop, MasterDataListener {

	/**
	 * Public pixel widths for design thumbnails, the detail viewer image, the zoom image and the
	 * artist header. ARTIST_WIDTH is also subtracted from the grid height whenever an artist
	 * header occupies the top of the results area.
	 */
	public static final int DESIGN_IMAGE_SIZE_WIDTH = 100;
	public static final int DESIGN_VIEWER_IMAGE_SIZE_WIDTH = 250;
	public static final int DESIGN_ZOOM_IMAGE_SIZE_WIDTH = 400;
	public static final int ARTIST_WIDTH = 150;

	private static final int BASKET_WIDTH = 200;
	private static final int SEARCH_WIDTH = 130;
	/**
	 * Stack panel width of 130 + 35 = 165 pixels, a little wider than the SEARCH_WIDTH scroll
	 * panels placed inside it.
	 */
	private static final int SEARCH_RESULTS_WIDTH = SEARCH_WIDTH + 35;
	private static final int SEARCH_RESULTS_HEIGHT = 250;
	/**
	 * Horizontal gap added to each thumbnail when counting how many columns fit, giving 100 + 5 =
	 * 105 pixels per column.
	 */
	private static final int IMAGES_FILLER = 5;
	private static final int COMMENTS_WIDTH = 400;

	/**
	 * Created first in the constructor with this page and the wizard; every search, basket, rating
	 * and comment action is handed to it.
	 */
	private ShopController controller;

	private TextBox searchField;
	private VerticalPanel search;
	/**
	 * Rows 0 to 2 and row 4 are filled by buildSearchArea.
	 */
	private FlexTable searchArea;
	/**
	 * Cell (0,0) holds the stack of result lists built by setWhatsOnDisplay.
	 */
	private FlexTable searchResults;
	/**
	 * Row 0 is the header for the selected displayable and row 1 the scrolling grid; both
	 * overloads of updateShopView write into these two cells.
	 */
	private FlexTable resultsArea;
	/**
	 * Cell (0,0) holds the current design's detail panel, replaced whole on each showDesignDetail.
	 */
	private FlexTable detailArea;
	/**
	 * Column 0 holds the empty link (row 0) and the contents (row 1); column 1 holds the checkout
	 * button spanning both rows.
	 */
	private FlexTable basketContents;

	private HTML emptyBasketLink;
	private Image checkout;

	// used to allow the shop to be selected while the data is being loaded
	private boolean isAwaitingMasterData = false;
	/**
	 * True when the last call of updateShopView with a displayable received a non-null one; both
	 * grid builders then shorten the grid by ARTIST_WIDTH.
	 */
	private boolean showingArtist;
	/**
	 * Set once by notifyMasterDataIsReady and never cleared; activated reads it to choose between
	 * loading at once and waiting.
	 */
	private boolean masterDataHasBeenLoaded = false;
	/**
	 * Rounded border around detailArea, shown by showDesignDetail and hidden by the list view of
	 * updateShopView.
	 */
	private SimplePanel detailBorder;

	/**
	 * Lays out a two-cell outer table. The left cell gets the banner across row 0, with search
	 * beside results in row 1. The right cell stacks details above the basket.
	 */
	public Shop(AppWizard wizard) {
		super(wizard);
		controller = new ShopController(this, wizard);
		FlexTable outer = UIFactory.createFlexTable();
		outer.setCellSpacing(0);
		outer.setCellPadding(0);
		outer.setBorderWidth(0);

		FlexTable leftColumn = UIFactory.createFlexTable();
		leftColumn.setCellSpacing(0);
		leftColumn.setCellPadding(0);
		leftColumn.setBorderWidth(0);
		FlexTable rightColumn = UIFactory.createFlexTable();
		rightColumn.setCellSpacing(5);
		rightColumn.setCellPadding(0);
		rightColumn.setBorderWidth(0);

		// put 2 flex table next to each other.
		int row = 0, col = 0;
		outer.setWidget(row, col, leftColumn);
		outer.getFlexCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);
		outer.getFlexCellFormatter().setHorizontalAlignment(row, col, HasHorizontalAlignment.ALIGN_LEFT);
		row = 0;
		col = 1;
		outer.setWidget(row, col, rightColumn);
		outer.getFlexCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);
		outer.getFlexCellFormatter().setHorizontalAlignment(row, col, HasHorizontalAlignment.ALIGN_RIGHT);

		// header image
		Image headerImage = UIFactory.createImage("/images/stage1banner.jpg");
		row = 0;
		col = 0;
		leftColumn.setWidget(row, col, headerImage);
		// The banner spans both left-column cells so the search column and the results area sit
		// side by side beneath it.
		leftColumn.getFlexCellFormatter().setColSpan(row, col, 2);

		// search
		row = 1;
		col = 0;
		search = UIFactory.createVerticalPanel();
		// Each build method assigns its field, so it must run before that field is wrapped in a
		// border or placed in a column.
		buildSearchArea();
		RoundCornerBorder border = UIFactory.createRoundCornerBorder();
		border.setWidget(searchArea);
		search.add(border);

		buildSearchResults();
		search.add(searchResults);

		leftColumn.setWidget(row, col, search);
		leftColumn.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);

		// artist's designs
		row = 1;
		col = 1;
		buildArtistArea();
		leftColumn.setWidget(row, col, resultsArea);
		leftColumn.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);
		leftColumn.getCellFormatter().setHorizontalAlignment(row, col, HasHorizontalAlignment.ALIGN_LEFT);

		// details
		row = 0;
		col = 0;
		buildDetailArea();
		detailBorder = UIFactory.createRoundCornerBorder();
		detailBorder.setWidget(detailArea);
		rightColumn.setWidget(row, col, detailBorder);
		rightColumn.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);

		// basket
		row = 1;
		col = 0;
		buildBasket();
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(basketContents);
		rightColumn.setWidget(row, col, border);
		rightColumn.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);

		initWidget(outer);
		// Registered last, once every area exists, because notifyMasterDataIsReady may call
		// controller.getAll to load designs into the page.
		wizard.addMasterDataListener(this);
	}

	/**
	 * Puts a wait panel in row 0, the label with its help icon in row 1, the text box with its
	 * search icon in row 2 and the clear link in row 4; row 3 is left unset.
	 */
	private void buildSearchArea() {
		searchArea = UIFactory.createFlexTable();
		HorizontalPanel wait = createWait();
		searchArea.setWidget(0, 0, wait);
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		HTML label = UIFactory.createHTML("Search:");
		hp.add(label);
		com.google.gwt.user.client.ui.Image img = UIFactory.createImageButton(Images.images.help().createImage());
		img.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				UIFactory
						.createInformationDialog("Information",
								"Enter any text or numbers (e.g. design ID) to search for." +
								"<br>Enter an artists name to search for all of their designs." +
								"<br>Hit enter/return to do the search, and use the links below to view the search results.")
						.center();
			}
		});
		hp.add(img);
		searchArea.setWidget(1, 0, hp);
		hp = UIFactory.createHorizontalPanel();
		searchField = UIFactory.createTextBox();
		searchField.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// Either a carriage return or a line feed starts a search. The text is trimmed
				// first, so a field holding only spaces searches for the empty string.
				if (event.getCharCode() == '\r' || event.getCharCode() == '\n') {
					controller.search(searchField.getText().trim());
				}
			}
		});
		hp.add(searchField);
		img = Images.images.searchicon().createImage();
		img.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				controller.search(searchField.getText().trim());
			}
		});
		hp.add(img);
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
		searchArea.setWidget(2, 0, hp);
		HTML clearSearch = UIFactory.createHTMLLikeHyperlink("clear search");

		clearSearch.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The box is emptied before controller.getAll, so it no longer shows the old term
				// once all designs are listed.
				searchField.setText("");
				controller.getAll();
			}
		});
		searchArea.setWidget(4, 0, clearSearch);
	}

	/**
	 * Starts as an empty HTML in cell (0,0). setWhatsOnDisplay later replaces it with the stack,
	 * or resets it to empty when results are null.
	 */
	private void buildSearchResults() {
		searchResults = UIFactory.createFlexTable();
		HTML label = UIFactory.createHTML();
		searchResults.setWidget(0, 0, label);
	}

	/**
	 * Both cells start empty so later setWidget calls on rows 0 and 1 always replace an existing
	 * widget.
	 */
	private void buildArtistArea() {
		resultsArea = UIFactory.createFlexTable();
		int row = 0;
		int col = 0;
		resultsArea.setWidget(row, col, UIFactory.createHTML());
		resultsArea.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);
		row = 1;
		col = 0;
		resultsArea.setWidget(row, col, UIFactory.createHTML());
		resultsArea.getCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_TOP);
	}

	private void buildDetailArea() {
		detailArea = UIFactory.createFlexTable();
		HTML label = UIFactory.createHTML();

		detailArea.setWidget(0, 0, label);
	}

	/**
	 * Row 1 column 0 is the only cell updateBasket replaces, so the empty link and checkout button
	 * stay in place across basket updates.
	 */
	private void buildBasket() {
		basketContents = UIFactory.createFlexTable();

		emptyBasketLink = UIFactory.createSmallHTMLLikeHyperlink("empty basket");
		emptyBasketLink.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				emptyBasket();
			}
		});
		basketContents.setWidget(0, 0, emptyBasketLink);

		basketContents.setWidget(1, 0, UIFactory.createHTML());
		checkout = UIFactory.createImageButton("/images/ui/nextUp.jpg", "/images/ui/nextDown.jpg");
		checkout.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				gotoCheckout();
			}
		});
		basketContents.setWidget(0, 1, checkout);
		basketContents.getFlexCellFormatter().setRowSpan(0, 1, 2);
		basketContents.getFlexCellFormatter().setVerticalAlignment(0, 1, HasVerticalAlignment.ALIGN_TOP);
	}

	/**
	 * Does nothing when the basket is empty. Otherwise it asks first, and only a yes answer calls
	 * controller.emptyBasket.
	 */
	private void emptyBasket() {
		if (getWizard().getModel().getBasket().size() > 0) {
			QuestionDialog qd = UIFactory.createQuestionDialog("&nbsp;", "Empty basket?", new QuestionDialog.Callback() {
				@Override
				public void onClose(boolean yesClicked) {
					if (yesClicked)
						controller.emptyBasket();
				}
			});
			qd.center();
		}
	}

	//
	// shop implementation
	//

	@Override
	public void activated() {

		// make sure models are busy
		WizardModel m = getWizard().getModel();
		// A null displayable means nothing has been listed yet. If master data is present, all
		// designs are fetched at once. Otherwise the wait state is shown, and the flag lets
		// notifyMasterDataIsReady do the fetch later. The basket is requested on every activation
		// either way.
		if (m.getDisplayable() == null) {
			if (masterDataHasBeenLoaded) {
				controller.getAll();
			}
			else {
				setWait(true);
				isAwaitingMasterData = true;
			}
		}

		// update the basket in the page and the menus
		controller.getBasket();
	}

	/**
	 * Each item becomes a table row with its uid, quoted escaped name and price, while prices are
	 * summed into tot. For prices 2.5 and 3.0, tot is 5.5 and is formatted with NF_0_00 into the
	 * header. An empty list gives a single "Your basket is empty." row and a total of 0.
	 */
	@Override
	public void updateBasket(List<BasketItem> basketItems) {
		VerticalPanel vp = UIFactory.createVerticalPanel();

		String s = "Items chosen:<br><table>";
		double tot = 0.0;
		if (basketItems.size() != 0) {
			for (BasketItem bi : basketItems) {
				double unitPrice = bi.getPrice();
				// Only the design name is passed through escapeHtml; the uid and the formatted
				// price are written directly into the markup.
				s += "<tr>" + "\t<td class='standardText'>" + bi.getDesign().getUid() + "</td>"
						+ "\t<td class='standardText'>\"" + escapeHtml(bi.getDesign().getName()) + "\"</td>"
						+ "\t<td class='standardText'>" + ClientFormats.NF_0_00.format(unitPrice) + "</td>"
						+ "</tr>";
				tot += unitPrice;
			}
		}
		else {
			s += "<tr><td class='standardText'>Your basket is empty.</td></tr>";
		}
		s += "</table>";

		HTML label = UIFactory.createHTML("Basket: " + ClientFormats.NF_0_00.format(tot) + " UKP");
		vp.add(label);
		HTML html = UIFactory.createHTML(s);
		ScrollPanel sp = UIFactory.createScrollPanel();
		// A square scroll area of BASKET_WIDTH on each side, so a long basket scrolls instead of
		// growing the right column.
		sp.setPixelSize(BASKET_WIDTH, BASKET_WIDTH);
		sp.add(html);
		vp.add(sp);
		basketContents.setWidget(1, 0, vp);
	}

	/**
	 * Builds a grid of thumbnails inside a scroll panel placed in resultsArea row 1. Each
	 * thumbnail has add-to-cart, view, zoom, reviews and details buttons and a shortened name.
	 */
	private void setDesigns(List<Design> designs) {
		// display the designs
		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(5);
		table.setCellPadding(0);
		table.setBorderWidth(0);

		int widthPerImage = (DESIGN_IMAGE_SIZE_WIDTH + IMAGES_FILLER);

		// 670 pixels high, less ARTIST_WIDTH when an artist header is shown, so 520 in that case.
		int height = 670 - (showingArtist ? ARTIST_WIDTH : 0);
		// The width left after the wider of the basket and viewer columns, the search column and a
		// margin. With a 1200-pixel window this is 1200 - 250 - 130 - 130 = 690.
		int width = Window.getClientWidth() - Math.max(BASKET_WIDTH, DESIGN_VIEWER_IMAGE_SIZE_WIDTH) - SEARCH_WIDTH - 130;
		// Rounding width down to a multiple of 105 and dividing gives the column count: 690 % 105
		// = 60, so numCols = 630 / 105 = 6. A width below 105 gives 0 columns.
		int excess = (width % widthPerImage);
		int numCols = width - excess;
		numCols /= widthPerImage;

		int row = 0, col = 0;
		for (Design d : designs) {
			// Copied to a final local so the anonymous handlers below can capture this loop's
			// design.
			final Design fd = d;
			// Shared by the thumbnail and the view-details button; both show this design in the
			// right-hand panel.
			ClickHandler ch = new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					showDesignDetail(fd);
				}};

			VerticalPanel vp = UIFactory.createVerticalPanel();
			Image img = UIFactory.createImage(d.getUrl());
			img.setStyleName("pointerCursor");
			img.setTitle(d.getLongToolTip());
			img.addClickHandler(ch);
			vp.add(img);

			HorizontalPanel hp = UIFactory.createHorizontalPanel();

			com.google.gwt.user.client.ui.Image addToCart = UIFactory.createImageButton(Images.images.addToCart().createImage());
			addToCart.setTitle("Add this design to the cart...");
			addToCart.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					controller.addToBasket(fd);
				}});
			hp.add(addToCart);

			com.google.gwt.user.client.ui.Image viewDetails = UIFactory.createImageButton(Images.images.viewDetails().createImage());
			viewDetails.setTitle("View details to the right...");
			viewDetails.addClickHandler(ch);
			hp.add(viewDetails);

			com.google.gwt.user.client.ui.Image zoom = UIFactory.createImageButton(Images.images.zoom().createImage());
			zoom.setTitle("Zoom...");
			zoom.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					zoom(fd);
				}});
			hp.add(zoom);

			com.google.gwt.user.client.ui.Image comments = UIFactory.createImageButton(Images.images.comment().createImage());
			comments.setTitle("Reviews...");
			comments.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					controller.getComments(fd);
				}});
			hp.add(comments);

			com.google.gwt.user.client.ui.Image details = UIFactory.createImageButton(Images.images.designDetails().createImage());
			details.setTitle("See details...");
			details.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					getWizard().showDesignDetailPage(fd);
				}});
			hp.add(details);

			vp.add(hp);

			// The name is cut by trimToLengthIfNoWhitespace with a limit of 12 before escaping,
			// then wrapped within the thumbnail width.
			HTML name = UIFactory.createHTML(escapeHtml(StringUtil.trimToLengthIfNoWhitespace(d.getName(), 12)));
			name.setWidth(DESIGN_IMAGE_SIZE_WIDTH + "px");
			name.setWordWrap(true);
			vp.add(name);
			table.setWidget(row, col, vp);
			table.getFlexCellFormatter().setVerticalAlignment(row, col, HasVerticalAlignment.ALIGN_BOTTOM);

			// After each full row, a separator spanning numCols is inserted and row skips past it.
			// Design rows are therefore 0, 2, 4 and so on; with 6 columns, the seventh design
			// lands at row 2, column 0.
			if (++col >= numCols) {
				row++;
				col = 0;

				// add a horizontal delimeter for good reading
				table.setWidget(row, col, UIFactory.createHTML("<hr>"));
				table.getFlexCellFormatter().setColSpan(row, col, numCols);

				row++;
			}
		}

		ScrollPanel sp = UIFactory.createScrollPanel();
		// The scroll panel takes the computed width and height, so the grid scrolls when rows
		// exceed the height.
		sp.setPixelSize(width, height);
		sp.add(table);
		resultsArea.setWidget(1, 0, sp);
	}

	/**
	 * Rebuilds the detail panel for one design and swaps it into detailArea. It shows a title
	 * link, viewer image, rater, buttons, social links, a reviews link, the description, an
	 * optional artist link and an add-to-basket button. A null design leaves an empty panel, but
	 * the border is still made visible.
	 */
	public void showDesignDetail(final Design preview) {
		VerticalPanel vp = UIFactory.createVerticalPanel();

		if (preview != null) {

			// The title joins the escaped name and the uid, and clicking it opens the wizard's
			// design detail page.
			HTML html = UIFactory.createHTMLLikeHyperlink(escapeHtml(preview.getName()) + " (" + preview.getUid() + ")");
			html.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					getWizard().showDesignDetailPage(preview);
				}});
			vp.add(html);

			Image viewerImage = UIFactory.createImage(preview.getViewerUrl());
			viewerImage.addLoadHandler(new LoadHandler() {
				@Override
				public void onLoad(LoadEvent event) {
					GWT.log("loaded!", null);
				}
			});
			// Clicking the viewer image opens the same zoom popup as the grid's zoom button.
			Image detail = UIFactory.createImage(preview.getViewerUrl());
			detail.setTitle("Click me to enlarge me!");
			detail.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					zoom(preview);
				}
			});
			vp.add(detail);

			HorizontalPanel hp = UIFactory.createHorizontalPanel();
			// The rater starts at the design's current rating. Its second argument is true when
			// the session is not logged in. A rating given goes to controller.addRating for this
			// design.
			Rater rater = UIFactory.createRater(preview.getRating(), !(getWizard().getModel().getSessionInfo().isLoggedIn()),
					new Rater.Callback() {
				@Override
				public void rated(int ratingGiven) {
					controller.addRating(preview, ratingGiven);
				}
			});
			hp.add(rater);

			com.google.gwt.user.client.ui.Image details = UIFactory.createImageButton(Images.images.designDetails().createImage());
			details.setTitle("See details...");
			details.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					getWizard().showDesignDetailPage(preview);
				}});
			hp.add(details);

			// The edit icon is added only for sessions in the backoffice role, and it opens the
			// design admin page.
			if (getWizard().getModel().getSessionInfo().isInRole("backoffice")) {
				com.google.gwt.user.client.ui.Image edit = Images.images.edit().createImage();
				UIFactory.createImageButton("/images/ui/edit.gif");
				edit.setTitle("Edit this design...");
				edit.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						getWizard().showDesignAdminPage(preview);
					}
				});
				hp.add(edit);
			}
			vp.add(hp);

			hp = UIFactory.createHorizontalPanel();
			// SocialNetworkHelper fills its own row with links for this design.
			SocialNetworkHelper.addLinks(preview, hp);
			vp.add(hp);

			hp = UIFactory.createHorizontalPanel();
			vp.add(hp);
			com.google.gwt.user.client.ui.Image comment = Images.images.comment().createImage();

			// One handler serves both the icon and the text link, and both show the design's
			// comment count.
			ClickHandler reviewHandler = new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					controller.getComments(preview);
				}};
			comment.setTitle("Reviews (" + preview.getNumberOfComments() + ")");
			comment.addClickHandler(reviewHandler);
			hp.add(comment);
			HTML label = UIFactory.createHTMLLikeHyperlink("Reviews (" + preview.getNumberOfComments() + ")");
			label.addClickHandler(reviewHandler);
			hp.add(label);

			// The description scrolls inside a 90-pixel high area as wide as the viewer image.
			ScrollPanel sp = UIFactory.createScrollPanel();
			sp.setAlwaysShowScrollBars(false);
			html = UIFactory.createHTML(preview.getDescription());
			html.setWordWrap(true);
			html.setWidth(DESIGN_VIEWER_IMAGE_SIZE_WIDTH + "px");
			sp.setHeight("90px");
			sp.add(html);
			vp.add(sp);

			//only show the link if we're not already showing that artist
			boolean show = true;
			// A null displayable, a non-artist type or a different artist uid keeps the link; only
			// the artist already on show hides it.
			if (getWizard().getModel().getDisplayable() != null &&
					getWizard().getModel().getDisplayable().getType().equals("artist") &&
					getWizard().getModel().getDisplayable().getUid().equals(preview.getArtist().getUid())) {
				show = false;
			}
			if (show) {
				HTML artistLink = UIFactory.createHTMLLikeHyperlink("More by " + escapeHtml(preview.getArtist().getScreenname()));
				artistLink.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						controller.selectDisplayable(preview.getArtist());
					}
				});
				vp.add(artistLink);
			}

			Button basketButton = UIFactory.createButton("Add to basket");
			basketButton.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(ClickEvent event) {
					controller.addToBasket(preview);
				}
			});
			vp.add(basketButton);
		}

		detailArea.setWidget(0, 0, vp);

		// Made visible even for a null design, since the list view of updateShopView hides the
		// border.
		detailBorder.setVisible(true);
	}

	/**
	 * Shows the zoom image in an auto-hiding popup. The popup closes from the close button, from a
	 * click on the image, or from adding the design to the basket, which hides it before calling
	 * the controller.
	 */
	private void zoom( final Design preview) {
		final PopupPanel pp = new PopupPanel(true);
		VerticalPanel vp = UIFactory.createVerticalPanel();
		vp.setHorizontalAlignment(HasHorizontalAlignment.ALIGN_RIGHT);

		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		com.google.gwt.user.client.ui.Image addToCart = UIFactory.createImageButton(Images.images.addToCart().createImage());
		addToCart.setTitle("Add this design to the cart...");
		addToCart.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				pp.hide();
				controller.addToBasket(preview);
			}});
		hp.add(addToCart);

		com.google.gwt.user.client.ui.Image close = UIFactory.createImageButton(Images.images.close().createImage());
		close.setTitle("Close");
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				pp.hide();
			}
		});
		hp.add(close);

		vp.add(hp);

		Image zoomImage = new Image(preview.getZoomUrl());
		zoomImage.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				pp.hide();
			}
		});
		vp.add(zoomImage);
		pp.clear();
		pp.add(vp);
		pp.center();
	}

	/**
	 * Builds a popup of a design's comments. Registered users get an entry area above the list;
	 * others get a login link. Moderators see each comment in an editable area with edit or
	 * approve buttons, plus, when moderation is active, its status and a reject button. Everyone
	 * else sees the comment text only.
	 */
	public void showComments(final Design design, List<DesignComment> comments) {
		// Read once, so every comment row below is built with the same moderator and moderation
		// state.
		final boolean isModerator = getWizard().getModel().isModerator();
		final boolean isModerationActive = getWizard().getModel().isModerationActive();

		final PopupPanel pp = UIFactory.createPopupPanel(true);
		pp.setAnimationEnabled(true);
		pp.setStyleName("shopCustomerReviews");

		VerticalPanel vp = UIFactory.createVerticalPanel();
		pp.add(vp);

		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setWidth("100%");
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_BOTTOM);
		HTML label = UIFactory.createHTML("Reviews:&nbsp;&nbsp;&nbsp;&nbsp;");
		label.setStyleName("bigBoldText");
		hp.add(label);

		com.google.gwt.user.client.ui.Image close = UIFactory.createImageButton(Images.images.close().createImage());
		close.setTitle("Close");
		close.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				pp.hide();
			}
		});
		hp.add(close);
		vp.add(hp);

		// enter area
		boolean isAbleToAddComments = false;
		// The session is checked for null before its role, so a missing session falls through to
		// the login link.
		if(getWizard().getModel().getSessionInfo() != null && getWizard().getModel().getSessionInfo().isInRole("registered")){
			final VerticalPanel vp2 = UIFactory.createVerticalPanel();
			label = UIFactory.createHTML("Add a comment:");
			vp2.add(label);
			// 4096 is the character limit that the handler below keeps.
			final HTML remainingLengthLabel = UIFactory.createHTML("Remaining: " + 4096 + " characters");
			vp2.add(remainingLengthLabel);
			final TextArea commentArea = UIFactory.createTextArea();
			commentArea.setPixelSize(COMMENTS_WIDTH, 100);

			// Runs on blur, change, key press and value change. It measures the trimmed text and
			// cuts anything past 4096 characters, keeping the trimmed text, then shows what
			// remains. Text of 4100 characters after trimming is cut to 4096 and shows Remaining:
			// 0.
			Handler handler = new Handler() {
				@Override
				public void onEvent(GwtEvent<? extends EventHandler> event) {
					int length = commentArea.getText().trim().length();
					if (length > 4096) {
						commentArea.setText(commentArea.getText().trim().substring(0, 4096));
						length = 4096;
					}
					length = 4096 - length;
					remainingLengthLabel.setText("Remaining: " + length + " characters");
				}};
			// Sinks the key events at the DOM level so the handlers added below receive them.
			commentArea.sinkEvents(Event.ONKEYUP | Event.ONKEYDOWN | Event.ONKEYPRESS);
			commentArea.addBlurHandler(handler);
			commentArea.addChangeHandler(handler);
			commentArea.addKeyPressHandler(handler);
			commentArea.addValueChangeHandler(handler);

			vp2.add(commentArea);
			Button add = UIFactory.createButton("Add");
			add.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					String comment = commentArea.getText().trim();
					// Text that is empty after trimming is refused with a warning and the popup
					// stays open. Otherwise the comment goes to the controller and the popup
					// closes at once.
					if(comment.length() > 0){
						controller.addComment(comment, design);
						pp.hide();
					} else
						UIFactory.createWarningDialog("Warning", "Comment may not be empty.").center();
				}});
			vp2.add(add);
			vp.add(vp2);
			isAbleToAddComments = true;
		}
		if(!isAbleToAddComments){
			HTML html = UIFactory.createHTMLLikeHyperlink("To add comments, please log in.");
			html.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					// Navigates the browser to /secure/, leaving the current application page.
					Window.Location.assign("/secure/");
				}});
			vp.add(html);
		}

		ScrollPanel sp = UIFactory.createScrollPanel();
		// A fixed 400 by 300 scroll area holds the comment list, with scroll bars always shown.
		sp.setAlwaysShowScrollBars(true);
		sp.setPixelSize(COMMENTS_WIDTH, 300);

		if (comments != null && !comments.isEmpty()) {
			VerticalPanel vp2 = UIFactory.createVerticalPanel();
			for (final DesignComment dc : comments) {
				label = UIFactory.createHTML("<hr>");
				vp2.add(label);

				// Each comment starts with a separator and a line giving the escaped screen name
				// and the date formatted with DTF_ddMMMyyyyHHmm.
				label = UIFactory.createHTML("Added by " + escapeHtml(dc.getCreator().getScreenname()) + " at "
						+ ClientFormats.DTF_ddMMMyyyyHHmm.format(dc.getAdded()));
				vp2.add(label);
				if (isModerator && isModerationActive) {
					// A rejected date takes precedence over an approved one. With neither date
					// set, the moderator is asked to act.
					if (dc.getRejected() != null) {
						label = UIFactory.createHTML("Rejected by " + dc.getModerator().getDescription() + " at "
								+ ClientFormats.DTF_ddMMMyyyyHHmm.format(dc.getRejected()));
						label.setStyleName("generalError");
						vp2.add(label);
					}
					else if (dc.getApproved() != null) {
						label = UIFactory.createHTML("Approved by " + dc.getModerator().getDescription() + " at "
								+ ClientFormats.DTF_ddMMMyyyyHHmm.format(dc.getApproved()));
						label.setStyleName("generalInfo");
						vp2.add(label);
					}
					else {
						label = UIFactory.createHTML("Please approved or reject this comment.");
						label.setStyleName("generalError");
						vp2.add(label);
					}
				}

				if (isModerator) {
					// The first count uses the stored comment untrimmed; once an event fires, the
					// handler switches to the trimmed length.
					final HTML remainingLengthLabel = UIFactory.createHTML("Remaining: " + (4096 - dc.getComment().length()) + " characters");
					vp2.add(remainingLengthLabel);
					final TextArea commentArea = UIFactory.createTextArea();
					commentArea.setPixelSize(COMMENTS_WIDTH, 100);

					Handler handler = new Handler() {
						@Override
						public void onEvent(GwtEvent<? extends EventHandler> event) {
							int length = commentArea.getText().trim().length();
							if (length > 4096) {
								commentArea.setText(commentArea.getText().trim().substring(0, 4096));
								length = 4096;
							}
							length = 4096 - length;
							remainingLengthLabel.setText("Remaining: " + length + " characters");
						}};
					commentArea.sinkEvents(Event.ONKEYUP | Event.ONKEYDOWN | Event.ONKEYPRESS);
					commentArea.addBlurHandler(handler);
					commentArea.addChangeHandler(handler);
					commentArea.addKeyPressHandler(handler);
					commentArea.addValueChangeHandler(handler);

					commentArea.setText(dc.getComment());
					vp2.add(commentArea);

					HorizontalPanel buttons = UIFactory.createHorizontalPanel();
					vp2.add(buttons);

					Button editApprove = UIFactory.createButton("Edit");

					// With moderation active, the same button is relabelled, since saving an edit
					// also approves the comment.
					if (isModerationActive) {
						editApprove.setHTML("Approve/edit");
					}
					editApprove.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							String comment = commentArea.getText().trim();
							if(comment.length() > 0){
								// Edits and approvals go through the same controller call, with
								// the trimmed text and this comment.
								controller.approveComment(comment, dc);
								pp.hide();
							} else
								UIFactory.createWarningDialog("Warning", "Comment may not be empty.").center();
						}});
					buttons.add(editApprove);

					if (isModerationActive) {
						Button reject = UIFactory.createButton("Reject");
						reject.addClickHandler(new ClickHandler() {
							@Override
							public void onClick(ClickEvent event) {
								controller.rejectComment(dc);
								pp.hide();
							}
						});
						buttons.add(reject);
					}
				}
				else {
					// user-entered text, so shown as plain text rather than markup
					label = UIFactory.createHTML();
					label.setText(dc.getComment());
					vp2.add(label);
				}
			}
			sp.add(vp2);
		}
		else {
			// Shown when the comment list is null or empty.
			label = UIFactory.createHTML("None available.");
			sp.add(label);
		}
		vp.add(sp);
		pp.center();
	}

	/**
	 * Warns and stays on this page for an empty basket; otherwise the wizard advances to its next
	 * page.
	 */
	private void gotoCheckout() {
		if (getWizard().getModel().getBasket().size() == 0) {
			UIFactory.createWarningDialog("Empty Basket", "Your basket is empty.<br>Please choose some items first.").center();
		}
		else {
			getWizard().showNextPage();
		}
	}

	/**
	 * Shows a displayable's header above a grid of designs and preselects one design in the detail
	 * panel. showingArtist is set first because setDesigns reads it to size the grid.
	 */
	public void updateShopView(final Displayable toDisplay, List<Design> designsToShow, Integer designToPreSelect) {
		showingArtist = toDisplay != null;

		// show artist details if they are provided
		if (toDisplay == null) {
			// there should always be 1 cell - the first one.
			resultsArea.setWidget(0, 0, UIFactory.createHTML());
		}
		else {
			HorizontalPanel hp = UIFactory.createHorizontalPanel();
			hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
			Image img = UIFactory.createImage(toDisplay.getUrl());
			img.setTitle(toDisplay.getLongToolTip());
			hp.add(img);
			HorizontalPanel hp2 = UIFactory.createHorizontalPanel();
			HTML label = UIFactory.createHTML(escapeHtml(toDisplay.getName()));
			label.setStyleName("bigBoldText");
			hp2.add(label);
			// For backoffice sessions, artists get an edit icon that opens the artist admin page.
			// Any other displayable type throws while the header is being built, before the grid
			// is drawn.
			if (getWizard().getModel().getSessionInfo().isInRole("backoffice")) {
				com.google.gwt.user.client.ui.Image edit = Images.images.edit().createImage();
				if (toDisplay.getType().equals("artist")) {
					edit.setTitle("Edit this artist...");
					edit.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							if (toDisplay.getType().equals("artist"))
								getWizard().showArtistAdminPage((Artist) toDisplay);
							else
								// which page to we show for editing?
								throw new RuntimeException("code change required - not expecting to display type " + toDisplay.getType());
						}
					});
					hp2.add(edit);
				}
				else {
					throw new RuntimeException("code change required - not expecting to display type " + toDisplay.getType());
				}
				
			}
			VerticalPanel vp = UIFactory.createVerticalPanel();
			hp.add(vp);
			vp.add(hp2);
			label = UIFactory.createHTML(toDisplay.getDescription());
			vp.add(label);
			resultsArea.setWidget(0, 0, hp);
		}

		// display the designs
		setDesigns(designsToShow);

		//show the first design, unless the one previously selected is passed in.
		if (designToPreSelect == null && !designsToShow.isEmpty()) {
			designToPreSelect = designsToShow.get(0).getUid();
		}
		// With no uid given, the first design's uid was chosen above. If no design matches, or the
		// list is empty, preview stays null and the detail panel is left empty.
		Design preview = null;
		for(Design d: designsToShow){
			// Uses equals, so uids are matched by value rather than by reference.
			if(d.getUid().equals(designToPreSelect)){
				preview = d;
				break;
			}
		}

		//show the selected design on the right
		showDesignDetail(preview);
	}

	/**
	 * Shows a grid of displayables, such as artists, each leading to controller.selectDisplayable.
	 * The header cell and detail panel are emptied and the detail border is hidden. showingArtist
	 * is left unchanged, so the height follows the last call of the other overload.
	 */
	public void updateShopView(List<? extends Displayable> toDisplay) {
		// clear current artist widget
		// there should always be 1 cell - the first one.
		resultsArea.setWidget(0,
				0, UIFactory.createHTML());

		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(5);
		int widthPerImage = 155;

		int height = 670 - (showingArtist ? ARTIST_WIDTH : 0);
		// With a 1200-pixel window, width is 1200 - 200 - 130 - 120 = 750. Then 750 % 155 = 130,
		// so numCols = 620 / 155 = 4.
		int width = Window.getClientWidth() - BASKET_WIDTH - 130 - 120;
		int excess = (width % widthPerImage);
		int numCols = width - excess;
		numCols /= widthPerImage;

		int row = 0, col = 0;
		for (Displayable d : toDisplay) {
			final Displayable fd = d;
			ClickHandler ch = new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					controller.selectDisplayable(fd);
				}};

			VerticalPanel vp = UIFactory.createVerticalPanel();
			Image img = UIFactory.createImage(d.getUrl());
			img.setStyleName("pointerCursor");
			img.setTitle(d.getLongToolTip());
			img.addClickHandler(ch);
			vp.add(img);
			HorizontalPanel hp = UIFactory.createHorizontalPanel();
			com.google.gwt.user.client.ui.Image viewDetails = UIFactory.createImageButton(Images.images.viewDetails().createImage());
			viewDetails.setTitle("Click to view details...");
			viewDetails.addClickHandler(ch);
			hp.add(viewDetails);
			HTML name = UIFactory.createHTML(escapeHtml(d.getName()));
			name.setWidth("77px");
			hp.add(name);
			vp.add(hp);
			table.setWidget(row, col, vp);
			// Unlike setDesigns, this grid moves to the next row with no separator row in between.
			if (++col >= numCols) {
				row++;
				col = 0;
			}
		}

		ScrollPanel sp = UIFactory.createScrollPanel();
		sp.setPixelSize(width, height);
		sp.add(table);
		resultsArea.setWidget(1, 0, sp);
		detailArea.setWidget(0, 0, UIFactory.createHTML());

		detailBorder.setVisible(false);
	}

	/**
	 * Rebuilds the stack of result lists in the search column. The designs and artists sections
	 * come from results when those lists are non-null; the featured, most-viewed and newest
	 * sections come from the wizard model. Each section has a See all link that redraws the main
	 * area, plus one link per item. It then opens a section and, for a requested type, also
	 * redraws the main area; null results empty the stack cell instead.
	 */
	public void setWhatsOnDisplay(final SearchResults results, ShopResultsType typeToActivate, boolean selectFirstOne) {
		if (results != null) {
			StackPanel stp = UIFactory.createStackPanel();
			stp.setPixelSize(SEARCH_RESULTS_WIDTH, SEARCH_RESULTS_HEIGHT);

			// designs. show all if there are some, otherwise just show none.
			int idxDesigns = -1;
			// idx counts sections as they are added, so idxDesigns and idxArtists hold stack
			// positions and stay -1 for a missing or empty list. With both lists present, designs
			// sit at 0 and artists at 1; with designs null, artists sit at 0.
			int idxArtists = -1;
			int idx = -1;
			HTML html = null;
			if (results.getDesigns() != null) {
				idx++;
				ScrollPanel sp = UIFactory.createScrollPanel();
				sp.setPixelSize(SEARCH_WIDTH, SEARCH_RESULTS_HEIGHT);
				VerticalPanel vp = UIFactory.createVerticalPanel();
				sp.add(vp);
				if (!results.getDesigns().isEmpty()) {
					idxDesigns = idx;
					html = UIFactory.createHTMLLikeHyperlink("See all...");
					html.addStyleName("standardTextBold");
					html.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							// See all shows every found design with no header, and updateShopView
							// then preselects the first one.
							updateShopView(null, results.getDesigns(), null);
						}});
					vp.add(html);
					for (Design d : results.getDesigns()) {
						final Design fd = d;

						html = UIFactory.createHTMLLikeHyperlink(escapeHtml(d.getName()));
						html.addClickHandler(new ClickHandler(){
							@Override
							public void onClick(ClickEvent event) {
								Shop.this.showDesignDetail(fd);
							}});
						vp.add(html);
					}
				}
				else {
					html = UIFactory.createHTML("None.");
					vp.add(html);
				}
				// The section title carries the list size, so an empty but non-null list shows
				// "Designs (0)".
				stp.add(sp, "Designs (" + results.getDesigns().size() + ")");
			}

			// artists. show all if there are some, otherwise just show none.
			if (results.getArtists() != null) {
				idx++;
				ScrollPanel sp = UIFactory.createScrollPanel();
				sp.setPixelSize(SEARCH_WIDTH, SEARCH_RESULTS_HEIGHT);
				VerticalPanel vp = UIFactory.createVerticalPanel();
				sp.add(vp);
				if (!results.getArtists().isEmpty()) {
					html = UIFactory.createHTMLLikeHyperlink("See all...");
					html.addStyleName("standardTextBold");
					html.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							updateShopView(results.getArtists());
						}});
					vp.add(html);
					idxArtists = idx;
					for (Artist a : results.getArtists()) {
						final Artist af = a;
						html = UIFactory.createHTMLLikeHyperlink(escapeHtml(a.getScreenname()));
						html.addClickHandler(new ClickHandler(){
							@Override
							public void onClick(ClickEvent event) {
								controller.selectDisplayable(af);
							}});
						vp.add(html);
					}
				}
				else {
					html = UIFactory.createHTML("None");
					vp.add(html);
				}
				stp.add(sp, "Artists (" + results.getArtists().size() + ")");
			}

			// featured designs. show all if there are some, otherwise just show none.
			ScrollPanel sp = UIFactory.createScrollPanel();
			// The last three sections are always added and read from the wizard model, not from
			// results.
			sp.setPixelSize(SEARCH_WIDTH, SEARCH_RESULTS_HEIGHT);
			VerticalPanel vp = UIFactory.createVerticalPanel();
			sp.add(vp);
			//featured
			if (!getWizard().getModel().getFeaturedDesigns().isEmpty()) {
				html = UIFactory.createHTMLLikeHyperlink("See all...");
				html.addStyleName("standardTextBold");
				html.addClickHandler(new ClickHandler(){
					@Override
					public void onClick(ClickEvent event) {
						updateShopView(null, getWizard().getModel().getFeaturedDesigns(), null);
					}});
				vp.add(html);
				for (Design d : getWizard().getModel().getFeaturedDesigns()) {
					final Design fd = d;
					html = UIFactory.createHTMLLikeHyperlink(escapeHtml(d.getName()));
					html.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							Shop.this.showDesignDetail(fd);
						}});
					vp.add(html);
				}
			}
			else {
				html = UIFactory.createHTML("None.");
				vp.add(html);
			}
			stp.add(sp, "Featured Designs");

			// top artists. show all if there are some, otherwise just show none.
			sp = UIFactory.createScrollPanel();
			sp.setPixelSize(SEARCH_WIDTH, SEARCH_RESULTS_HEIGHT);
			vp = UIFactory.createVerticalPanel();
			sp.add(vp);
			if (!getWizard().getModel().getCloud().isEmpty()) {
				html = UIFactory.createHTMLLikeHyperlink("See all...");
				html.addStyleName("standardTextBold");
				html.addClickHandler(new ClickHandler(){
					@Override
					public void onClick(ClickEvent event) {
						updateShopView(getWizard().getModel().getCloud());
					}});
				vp.add(html);
				for (Artist a : getWizard().getModel().getCloud()) {
					final Artist af = a;
					html = UIFactory.createHTMLLikeHyperlink(escapeHtml(a.getName()));
					html.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							controller.selectDisplayable(af);
						}});
					vp.add(html);
				}
			}
			else {
				html = UIFactory.createHTML("None");
				vp.add(html);
			}
			stp.add(sp, "Most Viewed Artists");

			// newest designs. show all if there are some, otherwise just show none.
			sp = UIFactory.createScrollPanel();
			sp.setPixelSize(SEARCH_WIDTH, SEARCH_RESULTS_HEIGHT);
			vp = UIFactory.createVerticalPanel();
			sp.add(vp);
			//newest
			if (!getWizard().getModel().getNewestDesigns().isEmpty()) {
				html = UIFactory.createHTMLLikeHyperlink("See all...");
				html.addStyleName("standardTextBold");
				html.addClickHandler(new ClickHandler(){
					@Override
					public void onClick(ClickEvent event) {
						updateShopView(null, getWizard().getModel().getNewestDesigns(), null);
					}});
				vp.add(html);
				for (Design d : getWizard().getModel().getNewestDesigns()) {
					final Design fd = d;
					html = UIFactory.createHTMLLikeHyperlink(escapeHtml(d.getName()));
					html.addClickHandler(new ClickHandler(){
						@Override
						public void onClick(ClickEvent event) {
							Shop.this.showDesignDetail(fd);
						}});
					vp.add(html);
				}
			}
			else {
				html = UIFactory.createHTML("None.");
				vp.add(html);
			}
			stp.add(sp, "Newest Designs");

			// add the stack to the shop
			searchResults.setWidget(0, 0, stp);

			// select the correct stack
			int idxToSelect = 0;
			// By default, the designs section opens if it has matches, else the artists section,
			// else the first section.
			if (idxDesigns >= 0) {
				idxToSelect = idxDesigns;
			}
			else if (idxArtists >= 0) {
				idxToSelect = idxArtists;
			}

			// select the type that the user wants - unless there are no matches.
			if (typeToActivate != null) {
				// These fixed positions match the stack order when both the designs and artists
				// sections were added, placing featured, most viewed and newest at 2, 3 and 4. An
				// unknown type throws.
				if (typeToActivate.equals(ShopResultsType.ALL_ARTISTS)) {
					idxToSelect = 1;
				}
				else if (typeToActivate.equals(ShopResultsType.ALL_DESIGNS)) {
					idxToSelect = 0;
				}
				else if (typeToActivate.equals(ShopResultsType.FEATURED_DESIGNS)) {
					idxToSelect = 2;
				}
				else if (typeToActivate.equals(ShopResultsType.MOST_VIEWED_ARTISTS)) {
					idxToSelect = 3;
				}
				else if (typeToActivate.equals(ShopResultsType.NEWEST_DESIGNS)) {
					idxToSelect = 4;
				}
				else if(typeToActivate.equals(ShopResultsType.DESIGNS_PENDING_MODERATION)){
					idxToSelect = 0;
				}
				else {
					throw new RuntimeException("code change required - unknown type " + typeToActivate);
				}

				// After opening the section, the main area is redrawn with the matching list.
				// Pending-moderation designs go through the list overload, so they show as
				// selectable displayables rather than design thumbnails.
				stp.showStack(idxToSelect);

				// update the detail view with those results as well
				if (typeToActivate.equals(ShopResultsType.ALL_DESIGNS)) {
					updateShopView(null, results.getDesigns(), null);
				}
				else if (typeToActivate.equals(ShopResultsType.NEWEST_DESIGNS)) {
					updateShopView(null, getWizard().getModel().getNewestDesigns(), null);
				}
				else if (typeToActivate.equals(ShopResultsType.FEATURED_DESIGNS)) {
					updateShopView(null, getWizard().getModel().getFeaturedDesigns(), null);
				}
				else if (typeToActivate.equals(ShopResultsType.MOST_VIEWED_ARTISTS)) {
					updateShopView(getWizard().getModel().getCloud());
				}
				else if (typeToActivate.equals(ShopResultsType.ALL_ARTISTS)) {
					updateShopView(results.getArtists());
				}
				else if (typeToActivate.equals(ShopResultsType.DESIGNS_PENDING_MODERATION)) {
					updateShopView(results.getDesigns());
				}
			}
			else {
				stp.showStack(idxToSelect);
				// With no requested type, the first artist is selected only when the caller asked
				// for it and the search found at least one artist.
				if (selectFirstOne && results.getArtists() != null && !results.getArtists().isEmpty()) {
					controller.selectDisplayable(results.getArtists().get(0));
				}
			}
		}
		else {
			// clear current results widget
			// there should always be 1 cell - the first one.
			searchResults.setWidget(0, 0, UIFactory.createHTML());
		}
	}

	public void notifyMasterDataIsReady() {

		// set the flag so we know its ok if we try and load the designs into the page
		masterDataHasBeenLoaded = true;

		// load the designs if we're awaiting them!
		if (isActive() && isAwaitingMasterData) {
			// The flag is cleared before loading, so a later notification does not start a second
			// fetch.
			isAwaitingMasterData = false;
			controller.getAll();
		}
	}

	/**
	 * The term is placed in the box first, so the box shows what was searched, then trimmed as for
	 * a typed search.
	 */
	public void performSearch(String search) {
		searchField.setText(search);
		controller.search(searchField.getText().trim());
	}

	public void viewResults(ShopResultsType resultType) {
		if(resultType != null){
			// A non-null type stores a blank Design as the displayable. activated then sees a
			// non-null value and does not start getAll over these results.
			WizardModel m = getWizard().getModel();
			m.setDisplayable(new Design()); //set a fake so that the rest of the system doesnt think the page is loading!
		}

		// Pending moderation has its own controller call; every other type, and null, goes to
		// controller.search with a null term.
		if(ShopResultsType.DESIGNS_PENDING_MODERATION.equals(resultType)){
			controller.showDesignsPendingModeration(resultType);
		}
		else {
			controller.search(null, resultType);
		}
	}

	/**
	 * Always throws on this page.
	 */
	public void setDesign(Design design) {
		throw new UnsupportedOperationException("this method is only to be called when in the design detail page.");
	}

	/**
	 * The message depends on whether moderation is active, since a moderated comment only shows
	 * after review.
	 */
	public void addedComment() {
		String s = "Your comment has been added.";
		if(getWizard().getModel().isModerationActive()) {
			s = "Your comment has been submitted. Once it has been reviewed, it will be visible.";
		}
		UIFactory.createInformationDialog("Thanks", s).center();
	}

	/**
	 * Same pattern as addedComment, with wording for moderator edits.
	 */
	public void approvedComment() {
		String s = "The comment has been edited.";
		if(getWizard().getModel().isModerationActive()) {
			s = "The comment has been edited/approved.";
		}
		UIFactory.createInformationDialog("Thanks", s).center();
	}

	public void rejectedComment() {
		String s = "The comment has been rejected.";
		UIFactory.createInformationDialog("Thanks", s).center();
	}

	/**
	 * Returns null for null input. Otherwise it replaces the five markup characters with entities.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		// Ampersands are replaced first so the entities added afterwards are not escaped again:
		// a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&#39;");
	}
}
