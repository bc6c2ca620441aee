/*
 * Builds the shop home page as a wizard page with three columns. The left column holds welcome
 * text, a search box and news. The centre holds a grid of featured designs and a spotlight image,
 * and the right holds an artist cloud and a grid of newest designs. The image grids are built once
 * with a fixed number of cells, and the IHome setters refill those cells from design lists instead
 * of rebuilding them. Two timers refresh the featured designs and the spotlight, but only between
 * activated() and deactivated().
 */
package uk.co.pelreren.gwtdemo.client.home.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.user.client.Random;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

import org.gwt.advanced.client.ui.widget.border.RoundCornerBorder;

import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.home.core.HomeController;
import uk.co.pelreren.gwtdemo.client.home.core.IHome;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.widgets.core.MasterDataListener;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class Home extends WizardPage implements IHome, MasterDataListener {

	/**
	 * These sizes fix each grid at 6 cells (2x3 featured, 3x2 newest), which caps how many designs
	 * a setter can ever show.
	 */
	private static final int ROWS_FEATURED = 2;
	private static final int COLS_FEATURED = 3;
	private static final int ROWS_NEWEST = 3;
	private static final int COLS_NEWEST = 2;
	
	/**
	 * The images are stored in the order the nested loops create them, so list index = row * cols
	 * + col. For example, featured index 4 is row 1, column 1, and the setters rely on this order
	 * to map designs to grid positions.
	 */
	private List<Image> featuredImages = new ArrayList<Image>();
	private List<Image> newestImages = new ArrayList<Image>();
	
	private FlexTable featuredInnerTable;
	private FlexTable newestInnerTable;
	private HomeController controller;
	private FlowPanel cloud;
	private FlexTable searchArea;
	private Timer refreshFeaturedDesignsTimer;
	private Timer refreshSpotlightTimer;
	private Image imgSpotlight;

	public Home(AppWizard wizard){
		super(wizard);
		// The controller is created before any widget because the constructor's data requests and
		// click handlers all go through it.
		controller = new HomeController(this, wizard);
		
		HorizontalPanel main = UIFactory.createHorizontalPanel();

		//three columns of content
		VerticalPanel left = UIFactory.createVerticalPanel();
		VerticalPanel centre = UIFactory.createVerticalPanel();
		VerticalPanel right = UIFactory.createVerticalPanel();
		main.add(left);
		main.add(centre);
		main.add(right);
		
		//left column
		VerticalPanel vp = UIFactory.createVerticalPanel();
		HTML lbl = UIFactory.createHTML("<h1>Welcome to our shop!</h1>");
		vp.add(lbl);
		lbl = UIFactory.createHTML("Here the business will specify some text like the mission statement. If I had some latin, I would put it here to, the idea being that this should be a fairly long paragraph." +
				" Eum eros consequat lorem aliquam et ad luptatum illum sit qui ut, tation enim dolore euismod et iusto nulla autem wisi odio quis nisl. ");
		lbl.setWidth("200px");
		vp.add(lbl);
		RoundCornerBorder border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		left.add(border);

		buildSearchArea();
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(searchArea);
		left.add(border);
		
		vp = UIFactory.createVerticalPanel();
		lbl = UIFactory.createHTML("<h1>News</h1>");
		vp.add(lbl);
		ScrollPanel sp = UIFactory.createScrollPanel();
		sp.setPixelSize(220, 200);
		String s = "<h2>Release 0.75</h2>Slowly but surely getting there!" +
		"<h2>Release 0.67</h2>This release went live a few nights ago but immediately needed an update because of problems with the search and how it was shown on the front page. Ut diam commodo ad eu in consequat esse in ut facilisis aliquip dolore feugiat facilisis facilisi qui esse vel nostrud, at veniam eum euismod, diam. Eum eros consequat lorem aliquam et ad luptatum illum sit qui ut, tation enim dolore euismod et iusto nulla autem wisi odio quis nisl. Enim adipiscing luptatum minim nisl, quis eu vel qui quis sit dolor eros hendrerit dignissim ex. Aliquip in, duis et delenit ullamcorper at feugiat ullamcorper ullamcorper dolor vulputate iusto esse luptatum te autem esse dolore qui, te. Dolore et at nisl luptatum in exerci blandit illum augue ut dolor illum facilisis zzril commodo, augue iriure, autem augue augue molestie lobortis velit laoreet. Wisi ad, adipiscing aliquip, et consequat vel aliquip in dolor te, feugait suscipit. In vel erat duis et diam commodo ad eu in consequat esse in ut facilisis aliquip dolore feugiat facilisis facilisi qui." +
		"<h2>Release 0.66</h2>Sed accumsan tincidunt, feugait ullamcorper, consequat lobortis veniam wisi augue, nisl diam esse. Ea consequat delenit eum iriure dolore ut ut nulla ex iusto et. Magna ex tincidunt illum luptatum, eu te in in feugiat eros augue sit. Delenit, blandit, odio duis duis illum aliquip duis at ipsum quis esse at et feugait, elit lorem velit hendrerit eum, ut feugiat commodo eu ut vel." +
		"<h2>Release 0.65</h2>Euismod exerci feugait enim in vero commodo quis ex tincidunt illum elit ad, sed ut suscipit euismod autem, ullamcorper aliquip nulla. Dolor blandit nulla dignissim in tation consequat dolore, autem in iriure, iriure zzril, consectetuer odio suscipit veniam, wisi. Laoreet facilisi ut vero laoreet, dignissim vel nulla duis eu minim ea, nulla iriure feugiat, ut, enim lobortis. Luptatum delenit hendrerit, volutpat consectetuer nonummy esse sed ea esse, suscipit duis lobortis, iusto, dolore accumsan, et quis facilisis, molestie ea vel dolor." +
		" Iriure blandit dolor, et nostrud accumsan vel dignissim dolore magna nulla nibh et velit aliquam ut consequat dolor ut consequat autem. Dolore delenit volutpat exerci vulputate praesent eum magna ipsum velit hendrerit amet dolore hendrerit praesent zzril tation veniam." +
		"<h2>Release 0.64</h2>At eum, ut feugiat commodo eu ut vel ullamcorper euismod autem qui facilisis in amet, vel esse ad ad commodo, vel facilisis. Ut in praesent dolore dolor, ullamcorper eros molestie dolor feugiat illum quis. Tation autem sit et exerci velit augue erat in nisl iusto, lobortis vulputate aliquam laoreet, dignissim qui dolor adipiscing ad qui tation feugait at diam. Nulla nostrud aliquip, exerci, wisi, erat luptatum luptatum adipiscing, nonummy nostrud zzril nisl. Sed accumsan tincidunt, feugait ullamcorper, consequat lobortis veniam wisi augue, nisl diam esse. Ea consequat delenit eum iriure dolore ut ut nulla ex iusto et." +
		"<h2>Release 0.63</h2>Ex nulla nibh et velit aliquam ut consequat dolor ut consequat. Sit te delenit volutpat exerci vulputate praesent eum magna ipsum velit hendrerit amet dolore. Et praesent zzril tation veniam molestie at vero enim dolore vulputate, nisl eros feugait. Euismod exerci feugait enim in vero commodo quis ex tincidunt illum elit ad, sed ut suscipit euismod autem, ullamcorper aliquip nulla. ";
		HTML news = UIFactory.createHTML(s);
		sp.add(news);
		vp.add(sp);
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		left.add(border);

		// centre column
		vp = UIFactory.createVerticalPanel();
		lbl = UIFactory.createHTML("Featured Designs:");
		lbl.setStyleName("bigBoldText");
		vp.add(lbl);
		HorizontalPanel hp = UIFactory.createHorizontalPanel();

		// This call must come before setWidth because it is what assigns featuredInnerTable.
		createFeaturedInnerTable();
		featuredInnerTable.setWidth("350px");
		hp.add(featuredInnerTable);
		com.google.gwt.user.client.ui.Image more = UIFactory
				.createImageButton("/images/ui/nextUp.jpg", "/images/ui/nextDown.jpg");
		more.setTitle("See more featured designs...");
		hp.add(more);
		// Clicking the button stops the automatic refresh and fetches a new set at once. The timer
		// is not restarted here, so automatic refresh stays off until activated() schedules it
		// again. The timer field is only assigned later in the constructor, but a click can only
		// happen after construction finishes.
		more.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				refreshFeaturedDesignsTimer.cancel();
				controller.getFeaturedDesigns();
			}
		});
		hp.add(more);

		vp.add(hp);
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		centre.add(border);

		//spotlight in the centre too
		vp = UIFactory.createVerticalPanel();
		lbl = UIFactory.createHTML("In the Spotlight");
		lbl.setStyleName("bigBoldText");
		vp.add(lbl);
		
		imgSpotlight = UIFactory.createImage();
		// Session info may not exist yet. In that case setSpotlight leaves the image empty, and
		// notifyMasterDataIsReady calls it again later.
		setSpotlight();
		
		vp.add(imgSpotlight);
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		centre.add(border);

		//right column
		vp = UIFactory.createVerticalPanel();
		vp.add(UIFactory.createHTML("Other people have been viewing these artists:"));
		cloud = UIFactory.createFlowPanel();
		cloud.setWidth("220px");
		vp.add(cloud);
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		right.add(border);
		
		vp = UIFactory.createVerticalPanel();
		lbl = UIFactory.createHTML("Newest Designs:");
		lbl.setStyleName("bigBoldText");
		vp.add(lbl);
		hp = UIFactory.createHorizontalPanel();

		createNewestInnerTable();
		hp.add(newestInnerTable);

		vp.add(hp);
		border = UIFactory.createRoundCornerBorder();
		border.setWidget(vp);
		right.add(border);
		
		initWidget(main);
		
		// Cloud, newest and featured data are each requested once during construction. After that,
		// only the featured designs and the spotlight change on their own, through the timers.
		controller.getCloud();
		controller.getNewestDesigns();
		controller.getFeaturedDesigns();
		
		
		// Both timers are only created here, not started; activated() schedules them when the page
		// is shown.
		refreshFeaturedDesignsTimer = new Timer(){
			public void run() {
				controller.getFeaturedDesigns();
			}
		};
		
		refreshSpotlightTimer = new Timer(){
			public void run() {
				setSpotlight();
			}
		};
		
		// Registering as a listener lets the spotlight be filled once master data, including
		// session info, becomes available.
		wizard.addMasterDataListener(this);
	}
	
	/**
	 * This stops both timers in the same way deactivated() does, for callers that need the page to
	 * stop refreshing.
	 */
	public void cancelTimers(){
		refreshFeaturedDesignsTimer.cancel();
		refreshSpotlightTimer.cancel();
	}

	/**
	 * This picks a random file name from the session's spotlight list and points the image at it.
	 * For example, with 4 names, n is 0 to 3. If there is no session info yet, nothing changes.
	 */
	private void setSpotlight() {
		SessionInfo sessionInfo = getWizard().getModel().getSessionInfo();
		if(sessionInfo != null){
			String[] spotlights = sessionInfo.getSpotlights();
			int n = Random.nextInt(spotlights.length);
			imgSpotlight.setUrl("/images/spotlight/" + spotlights[n]);
		}
	}

	/**
	 * Pressing Enter in the text box and clicking the search icon both call doSearch with the
	 * trimmed text. The row of widgets is placed at row 1, column 0 of the flex table.
	 */
	private void buildSearchArea() {
		searchArea = UIFactory.createFlexTable();
		HorizontalPanel hp = UIFactory.createHorizontalPanel();

		HTML l = UIFactory.createHTML("Search:");
		hp.add(l);

		com.google.gwt.user.client.ui.Image img = Images.images.help().createImage();
		img.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				UIFactory.createInformationDialog("Information", "Enter any text or numbers (e.g. design ID) to search for.<br>Enter an artists name to search " +
						"for all of their designs.<br>Hit enter/return to do the search, and use the links below to view the search results.").center();
			}
		});
		hp.add(img);

		final TextBox searchField = UIFactory.createTextBox();
		searchField.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// search when enter/return is pressed
				if(event.getCharCode() == '\r' || event.getCharCode() == '\n'){
					getWizard().doSearch(searchField.getText().trim());
				}
			}
		});
		hp.add(searchField);

		img = Images.images.searchicon().createImage();
		img.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				getWizard().doSearch(searchField.getText().trim());
			}
		});
		hp.add(img);

		//vertical align the items
		hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);
		
		searchArea.setWidget(1, 0, hp);
	}

	/**
	 * While the page is visible, the featured designs refresh every 10 seconds and the spotlight
	 * changes every 7 seconds.
	 */
	@Override
	public void activated() {
		refreshFeaturedDesignsTimer.scheduleRepeating(10000);
		refreshSpotlightTimer.scheduleRepeating(7000);
	}

	@Override
	public void deactivated() {
		// we only want to keep this page up to date when it is visible.
		refreshFeaturedDesignsTimer.cancel();
		refreshSpotlightTimer.cancel();
	}

	/**
	 * Each cell wraps its image in a 105x105 pixel panel so the grid keeps its size even when an
	 * image is hidden or not loaded yet. The click handler reads the Design stored on the image by
	 * setFeaturedDesigns, so a cell has no design until the first fill.
	 */
	private void createFeaturedInnerTable() {
		featuredInnerTable = UIFactory.createFlexTable();

		for (int i = 0; i < ROWS_FEATURED; i++) {
			for (int j = 0; j < COLS_FEATURED; j++) {
				Image img = UIFactory.createImage();
				featuredImages.add(img);
				img.setStyleName("pointerCursor");
				img.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						Image i = (Image) event.getSource();
						Design d = (Design) i.getData();
						controller.showDesignInShop(d);
					}
				});

				HorizontalPanel hp = UIFactory.createHorizontalPanel();
				hp.setSize("105px", "105px");
				hp.add(img);
				featuredInnerTable.setWidget(i, j, hp);
			}
		}
	}

	/**
	 * This mirrors createFeaturedInnerTable with a 3x2 grid, filling newestImages in row-major
	 * order for setNewestDesigns.
	 */
	private void createNewestInnerTable() {
		newestInnerTable = UIFactory.createFlexTable();

		for (int i = 0; i < ROWS_NEWEST; i++) {
			for (int j = 0; j < COLS_NEWEST; j++) {
				Image img = UIFactory.createImage();
				newestImages.add(img);
				img.setStyleName("pointerCursor");
				img.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						Image i = (Image) event.getSource();
						Design d = (Design) i.getData();
						controller.showDesignInShop(d);
					}
				});

				HorizontalPanel hp = UIFactory.createHorizontalPanel();
				hp.setSize("105px", "105px");
				hp.add(img);
				newestInnerTable.setWidget(i, j, hp);
			}
		}
	}

	@Override
	public void setFeaturedDesigns(List<Design> designs) {
		// The loop bound is the smaller of the grid size and the number of images created, so
		// indexing featuredImages cannot go past its end.
		int maxImages = ROWS_FEATURED * COLS_FEATURED;
		if(maxImages > featuredImages.size()){
			maxImages = featuredImages.size();
		}
		for (int i = 0; i < maxImages; i++) {
			Image img = featuredImages.get(i);
			// Cells with no matching design are hidden, and designs beyond the grid size are
			// ignored. For example, with 4 designs, images 0 to 3 are shown and images 4 and 5 are
			// hidden. With 9 designs, only the first 6 are shown.
			if(i >= designs.size()){
				img.setVisible(false);
			}else{
				img.setVisible(true);
				Design d = designs.get(i);
				img.setData(d);
				img.setUrl(d.getUrl());
				img.setTitle(d.getToolTip());
			}
		}
	}

	@Override
	public void setNewestDesigns(List<Design> designs) {
		// The same bound rule as the featured grid applies here: at most 6 cells, limited by
		// newestImages.size().
		int maxImages = ROWS_NEWEST * COLS_NEWEST;
		if(maxImages > newestImages.size()){
			maxImages = newestImages.size();
		}
		for (int i = 0; i < maxImages; i++) {
			Image img = newestImages.get(i);
			// Surplus cells are hidden as in the featured grid, so an empty list hides every cell.
			if(i >= designs.size()){
				img.setVisible(false);
			}else{
				img.setVisible(true);
				Design d = designs.get(i);
				img.setData(d);
				img.setUrl(d.getUrl());
				img.setTitle(d.getToolTip());
			}
		}
	}

	@Override
	public void setCloud(List<Artist> artists) {
		// Buttons alternate between being inserted at the front and appended at the back, so the
		// earliest artists end up in the middle. For artists A, B, C, D, E the steps are [A],
		// [A,B], [C,A,B], [C,A,B,D], [E,C,A,B,D].
		boolean addAtFront = true;
		List<Button> arrangedList = new ArrayList<Button>();
		int i=0;
		for(Artist a : artists){
			final Button link = UIFactory.createButton(a.getName());
			// The style depends on the artist's position in the incoming list, not on where the
			// button ends up, so A keeps cloud1 even though it sits near the centre.
			link.setStyleName(getCloudStyle(i++));
			link.setData(a);
			link.addClickHandler(new ClickHandler(){
				@Override
				public void onClick(ClickEvent event) {
					// The artist is read back from the button's data at click time rather than
					// from the loop variable.
					Artist a = (Artist)link.getData();
					controller.showArtistInShop(a);
				}
			});
			
			if(addAtFront){
				arrangedList.add(0, link);
			}else{
				arrangedList.add(link);
			}
			addAtFront = ! addAtFront;
		}
		
		// The panel is cleared before refilling, so a repeated call replaces the cloud instead of
		// adding to it.
		cloud.clear();
		for(Button h:arrangedList){
			cloud.add(h);
		}
	}

	/**
	 * This maps a list position to a style band. Position 0 gets cloud1, 1 and 2 get cloud2, 3 and
	 * 4 get cloud3, 5 and 6 get cloud4, and every position from 7 up gets cloud5.
	 */
	private String getCloudStyle(int i) {
		
		switch (i) {
		case 0:
			return "cloud1";
		case 1:
		case 2:
			return "cloud2";
		case 3:
		case 4:
			return "cloud3";
		case 5:
		case 6:
			return "cloud4";
		}
		
		return "cloud5";
	}

	/**
	 * This is called once master data is ready. Session info is expected by then, so the spotlight
	 * can be set without waiting for the timer.
	 */
	@Override
	public void notifyMasterDataIsReady() {
		setSpotlight();
	}
}
