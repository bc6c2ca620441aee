/*
 * Builds the program's widgets through static factory methods: each constructs a widget, applies a
 * shared spacing, animation or CSS class setting, and returns it. The string constants are the CSS
 * class names that these methods and callers pass to setStyleName and addStyleName. Some methods
 * call another factory method first and then overwrite or add to its style. Overloads such as the
 * list box and text box ones funnel into the fullest signature with defaults. The class has only
 * static members and a private constructor, so no instance is made.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.user.client.ui.DeckPanel;
import com.google.gwt.user.client.ui.DisclosurePanel;
import com.google.gwt.user.client.ui.DockPanel;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.PasswordTextBox;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.StackPanel;
import com.google.gwt.user.client.ui.TabPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.Tree;
import com.google.gwt.user.client.ui.VerticalPanel;

import org.gwt.advanced.client.ui.widget.border.RoundCornerBorder;

import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.RichTextToolbar;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

/**
 * Use this for creating fancy UI widgets and for setting common styles to them.
 * 
 *
 */
public class UIFactory {

	/**
	 * CSS class names used by setStyleName and addStyleName calls here and in callers such as
	 * TextBoxWithValidation and TagListBox.
	 */
	public static final String RATER = "rater";
	public static final String CLOUD_1 = "cloud1";
	public static final String CLOUD_2 = "cloud2";
	public static final String CLOUD_3 = "cloud3";
	public static final String CLOUD_4 = "cloud4";
	public static final String CLOUD_5 = "cloud5";
	public static final String SMALL_TEXT_POINTER_CURSOR_UNDERLINE = "smallTextPointerCursorUnderline";
	public static final String STANDARD_TEXT_POINTER_CURSOR_UNDERLINE = "standardTextPointerCursorUnderline";
	public static final String POINTER_CURSOR = "pointerCursor";
	public static final String STANDARD_TEXT = "standardText";
	public static final String STANDARD_TEXT_PADDED = "standardTextPadded";
	public static final String STANDARD_TEXT_BOLD = "standardTextBold";
	public static final String GENERAL_ERROR = "generalError";
	public static final String GENERAL_INFO = "generalInfo";
	public static final String VALIDATION_ERROR = "validationError";
	public static final String BIG_BOLD_TEXT = "bigBoldText";
	public static final String LIST_TABLE = "listTable";
	public static final String LIST_HEADER = "listHeader";
	public static final String LIST_ROW_EVEN = "listRowEven";
	public static final String LIST_ROW_ODD = "listRowOdd";
	public static final String LIST_ROW_EVEN_SELECTABLE = "listRowEvenSelectable";
	public static final String LIST_ROW_ODD_SELECTABLE = "listRowOddSelectable";
	public static final String LIST_ROW_SELECTED = "listRowSelected";
	public static final String SHOP_CUSTOMER_REVIEWS = "shopCustomerReviews";
	public static final String BORDERED_BOX = "borderedBox";

	/**
	 * Private and empty so the class cannot be instantiated; every member is static.
	 */
	private UIFactory(){
		//NOP
	}


	public static HTML createHTML() {
		HTML html = new HTML();
		html.setStyleName(UIFactory.STANDARD_TEXT);
		return html;
	}

	/**
	 * Goes through createHTML so the STANDARD_TEXT class is already set before the content is
	 * applied with setHTML.
	 */
	public static HTML createHTML(String html) {
		HTML html_ = createHTML();
		html_.setHTML(html);
		return html_;
	}

	public static ImageButton createImageButton(String upUrl, String downUrl){
		ImageButton ib = new ImageButton(upUrl, downUrl);
		ib.setStyleName(UIFactory.POINTER_CURSOR);
		return ib;
	}

	public static TextBox createTextBox() {
		TextBox tb = new TextBox();
		tb.setStyleName(STANDARD_TEXT);
		return tb;
	}

	public static FlexTable createFlexTable() {
		FlexTable ft = new FlexTable();
		return ft;
	}

	public static FlexTable createBorderedFlexTable() {
		FlexTable ft = createFlexTable();
		ft.setStyleName(UIFactory.LIST_TABLE);
		return ft;
	}

	public static Button createButton(String html) {
		Button b = new Button(html);
		b.setStyleName(UIFactory.STANDARD_TEXT);
		return b;
	}

	public static Image createImage(String url){
		Image i = new Image(url);
		return i;
	}

	/**
	 * Returns the given image unchanged; no style is applied.
	 */
	public static com.google.gwt.user.client.ui.Image createImage(com.google.gwt.user.client.ui.Image image){
		return image;
	}
	
	public static Image createImage() {
		Image i = new Image();
		return i;
	}

	public static Image createImageButton(String url){
		Image i = new Image(url);
		i.setStyleName(POINTER_CURSOR);
		return i;
	}

	/**
	 * Styles and returns the same instance passed in rather than a new image.
	 */
	public static com.google.gwt.user.client.ui.Image createImageButton(com.google.gwt.user.client.ui.Image image){
		image.setStyleName(POINTER_CURSOR);
		return image;
	}
	
	public static VerticalPanel createVerticalPanel() {
		VerticalPanel vp = new VerticalPanel();
		// Every vertical and horizontal panel made here gets a spacing of 3; Rater resets it to 0
		// and TagListBox sets 3 again.
		vp.setSpacing(3);
		return vp;
	}

	public static HorizontalPanel createHorizontalPanel() {
		HorizontalPanel hp = new HorizontalPanel();
		hp.setSpacing(3);
		return hp;
	}

	public static ScrollPanel createScrollPanel() {
		ScrollPanel sp = new ScrollPanel();
		return sp;
	}
	
	public static FlowPanel createFlowPanel() {
		FlowPanel fp = new FlowPanel();
		return fp;
	}
	
	public static Hyperlink createHyperlink(String html) {
		Hyperlink hl = new Hyperlink(html);
		hl.setStyleName(STANDARD_TEXT_POINTER_CURSOR_UNDERLINE);
		return hl;
	}

	/**
	 * This setStyleName call runs after the one inside createHyperlink, so the small-text class is
	 * the one set last.
	 */
	public static Hyperlink createHyperlinkSmall(String html) {
		Hyperlink hl = UIFactory.createHyperlink(html);
		hl.setStyleName(SMALL_TEXT_POINTER_CURSOR_UNDERLINE);
		return hl;
	}
	
	public static CheckBox createCheckBox(String html) {
		CheckBox cb = new CheckBox();
		cb.setHTML(html);
		cb.setStyleName(UIFactory.STANDARD_TEXT);
		return cb;
	}

	public static CheckBox createCheckBox() {
		return createCheckBox("");
	}
	
	/**
	 * All list box overloads end in createListBox(boolean, String), defaulting to single selection
	 * and no width.
	 */
	public static ListBox createListBox(){
		return createListBox(false, null);
	}

	public static ListBox createListBox(String width){
		return createListBox(false, width);
	}
	
	public static ListBox createListBox(boolean isMultipleSelect){
		return createListBox(isMultipleSelect, null);
	}
	
	public static ListBox createListBox(boolean isMultipleSelect, String width){
		ListBox lb = new ListBox(isMultipleSelect);
		// A null width leaves the width unset; TagListBox gets a multi-select box this way and
		// then sets 200px itself.
		if(width != null){
			lb.setWidth(width);
		}
		lb.setStyleName(STANDARD_TEXT);
		return lb;
	}

	public static TagListBox createTagListBox(String addText, String removeText, String title, final String inputDialogTitle, final String inputDialogMessage, final String inputDialogValidation){
		// Forwards the six texts unchanged; the last three go to the tag input dialog that the add
		// link opens.
		TagListBox tlb = new TagListBox(addText, removeText, title, inputDialogTitle, inputDialogMessage, inputDialogValidation);
		return tlb;
	}
	
	public static MenuBar createMenuBar(boolean vertical) {
		MenuBar mb = new MenuBar(vertical);
		mb.setAutoOpen(true);
		mb.setAnimationEnabled(false);
		return mb;
	}

	public static RichTextArea createRichTextArea() {
		RichTextArea rta = new RichTextArea();
		// Fills the container's width and is 14em tall.
		rta.setSize("100%", "14em");
		rta.setStyleName(UIFactory.STANDARD_TEXT);
		// GWT's setStyleName replaces the widget's classes, while addStyleName appends one, so the
		// area ends up with both STANDARD_TEXT and BORDERED_BOX.
		rta.addStyleName(UIFactory.BORDERED_BOX);
		return rta;
	}
	
	public static RichTextToolbar createRichTextToolbar(RichTextArea rta) {
		RichTextToolbar toolbar = new RichTextToolbar(rta);
		toolbar.setWidth("100%");
		toolbar.setStyleName(UIFactory.STANDARD_TEXT);
		return toolbar;
	}
	
	public static SmallRichTextToolbar createSmallRichTextToolbar(RichTextArea rta) {
		SmallRichTextToolbar toolbar = new SmallRichTextToolbar(rta);
		toolbar.setWidth("100%");
		toolbar.setStyleName(UIFactory.STANDARD_TEXT);
		return toolbar;
	}
	
	/**
	 * Creates a FilterBox with a divisor of 1.
	 * @return the new FilterBox
	 */
	public static FilterBox createFilterBox(String labelText, String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth) {
		// Delegates to the eight-argument overload with divisor fixed at 1.
		return createFilterBox(labelText, infoText, resultsText, clearTooltip, infoTooltip, accessKey, filterTextboxWidth, 1);
	}

	/**
	 * Creates a FilterBox.
	 * @return the new FilterBox
	 */
	public static FilterBox createFilterBox(String labelText, String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth, int divisor) {
		FilterBox fb = new FilterBox(labelText, infoText, resultsText, clearTooltip, infoTooltip, accessKey, filterTextboxWidth, divisor);
		return fb;
	}
	
	public static DeckPanel createDeckPanel() {
		DeckPanel dp = new DeckPanel();
		// Animation is turned off for decks and tab panels but turned on for trees below.
		dp.setAnimationEnabled(false);
		return dp;
	}
	
	public static HTML createHTMLLikeHyperlink(String html) {
		HTML h = createHTML(html);
		// Runs after createHTML has set STANDARD_TEXT, so this class is set last;
		// createSmallHTMLLikeHyperlink repeats the same pattern with the small-text class.
		h.setStyleName(UIFactory.STANDARD_TEXT_POINTER_CURSOR_UNDERLINE);
		return h;
	}
	
	public static HTML createSmallHTMLLikeHyperlink(String html) {
		HTML h = UIFactory.createHTMLLikeHyperlink(html);
		h.setStyleName(UIFactory.SMALL_TEXT_POINTER_CURSOR_UNDERLINE);
		return h;
	}
	
	public static TextArea createTextArea() {
		TextArea ta = new TextArea();
		ta.setStyleName(UIFactory.STANDARD_TEXT);
		return ta;
	}
	
	public static TabPanel createTabPanel() {
		TabPanel tp = new TabPanel();
		tp.setAnimationEnabled(false);
		tp.setStyleName(STANDARD_TEXT);
		return tp;
	}
	
	public static FileUpload createFileUpload() {
		FileUpload fu = new FileUpload();
		fu.setStyleName(STANDARD_TEXT);
		return fu;
	}
	
	public static DisclosurePanel createDisclosurePanel(String text) {
		// The false argument makes the panel start closed.
		DisclosurePanel dp = new DisclosurePanel(text, false);
		dp.setStyleName(STANDARD_TEXT);
		return dp;
	}
	
	public static DockPanel createDockPanel() {
		DockPanel dp = new DockPanel();
		dp.setSpacing(3);
		return dp;
	}
	
	/**
	 * The dialog factories only forward to the constructors and do not show the dialog; callers
	 * such as Rater call center() on the result.
	 */
	public static InformationDialog createInformationDialog(String title, String message){
		InformationDialog d = new InformationDialog(title, message);
		return d;
	}

	public static InformationDialog createInformationDialog(String title, String message, Dialog.Callback callback){
		InformationDialog d = new InformationDialog(title, message, callback);
		return d;
	}

	public static WarningDialog createWarningDialog(String title, String message){
		WarningDialog d = new WarningDialog(title, message);
		return d;
	}

	public static WarningDialog createWarningDialog(String title, String message, Dialog.Callback callback){
		WarningDialog d = new WarningDialog(title, message, callback);
		return d;
	}

	public static ErrorDialog createErrorDialog(String title, String message){
		ErrorDialog d = new ErrorDialog(title, message);
		return d;
	}

	public static ErrorDialog createErrorDialog(String title, String message, Dialog.Callback callback){
		ErrorDialog d = new ErrorDialog(title, message, callback);
		return d;
	}

	public static QuestionDialog createQuestionDialog(String title, String message, QuestionDialog.Callback callback){
		QuestionDialog d = new QuestionDialog(title, message, callback);
		return d;
	}
	
	/**
	 * Returns GWT's PasswordTextBox, a subclass of GWT's TextBox, so TextBoxWithValidation can
	 * keep it in the same field as a plain box.
	 */
	public static PasswordTextBox createPasswordTextBox() {
		PasswordTextBox ptb = new PasswordTextBox();
		ptb.setStyleName(STANDARD_TEXT);
		return ptb;
	}
	
	/**
	 * The four text box overloads each call the matching constructor, which fills in a null width
	 * and no password box where those are absent.
	 */
	public static TextBoxWithValidation createTextBoxWithValidation(String errorMessage, boolean validateOnBlur) {
		TextBoxWithValidation tb = new TextBoxWithValidation(errorMessage, validateOnBlur);
		return tb;
	}
	
	public static TextBoxWithValidation createTextBoxWithValidation(String errorMessage, boolean validateOnBlur, boolean usePasswordTextBox) {
		TextBoxWithValidation tb = new TextBoxWithValidation(errorMessage, validateOnBlur, usePasswordTextBox);
		return tb;
	}
	
	public static TextBoxWithValidation createTextBoxWithValidation(String errorMessage, boolean validateOnBlur, String width) {
		TextBoxWithValidation tb = new TextBoxWithValidation(errorMessage, validateOnBlur, width);
		return tb;
	}
	
	public static TextBoxWithValidation createTextBoxWithValidation(String errorMessage, boolean validateOnBlur, String width, boolean usePasswordTextBox) {
		TextBoxWithValidation tb = new TextBoxWithValidation(errorMessage, validateOnBlur, width, usePasswordTextBox);
		return tb;
	}
	
	public static Rater createRater(int defaultRating, boolean readonly, Rater.Callback callback){
		Rater rater = new Rater(defaultRating, readonly, callback);
		// Sets the RATER class on the composite after construction, i.e. on the panel that Rater
		// wraps; the star images inside are not restyled.
		rater.setStyleName(RATER);
		return rater;
	}

	public static PopupPanel createPopupPanel(boolean autoHide) {
		// With autoHide true, GWT closes the popup when the user clicks outside it.
		PopupPanel pp = new PopupPanel(autoHide);
		pp.setStyleName(UIFactory.STANDARD_TEXT);
		return pp;
	}
	
	public static Tree createTree() {
		Tree tree = new Tree();
		tree.setStyleName(UIFactory.STANDARD_TEXT);
		tree.setAnimationEnabled(true);
		return tree;
	}
	
	public static RoundCornerBorder createRoundCornerBorder() {
		RoundCornerBorder border = new RoundCornerBorder();
		// Turns on the border's shadow, the only setting applied here.
		border.setShadowVisibile(true);
		return border;
	}
	
	public static StackPanel createStackPanel() {
		StackPanel stp = new StackPanel();
		return stp;
	}
}
