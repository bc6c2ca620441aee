/*
 * Builds an admin page that fetches designs through a filter box and shows up to five of them as
 * editable forms. Typing a filter calls the controller. When the fetched list lands in the model,
 * setDesigns rebuilds every form and refills the per-design maps of input widgets. The Update and
 * Add/Copy buttons read those maps back in validateDesignForUpdate, which hands valid values to
 * the controller. Image uploads go out separately through an HTML form post and bypass the
 * controller.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.pelreren.gwtdemo.client.design_admin.core.DesignAdminController;
import uk.co.pelreren.gwtdemo.client.design_admin.core.IDesignAdmin;
import uk.co.pelreren.gwtdemo.client.generic.widgets.AsyncFilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.CheckBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.ListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TagListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

public class DesignAdmin extends WizardPage implements IDesignAdmin {

	/**
	 * Caps how many forms are built. A larger result is still counted in full, but only the first
	 * five get forms and a warning is shown.
	 */
	private static final int MAX_DESIGNS_TO_SHOW = 5;
	private DesignAdminController controller;
	private FlexTable designArea;
	private AsyncFilterBox fb;
	/**
	 * Each map links a displayed Design to one of its input widgets so that button handlers can
	 * read the edited values. All seven maps are cleared and refilled on each redraw, keyed by the
	 * Design objects from the current model list.
	 */
	private Map<Design, TextBox> designNames = new HashMap<Design, TextBox>();
	private Map<Design, TextBox> designBasePrices = new HashMap<Design, TextBox>();
	private Map<Design, ListBox> designArtists = new HashMap<Design, ListBox>();
	private Map<Design, CheckBox> designInCatalogues = new HashMap<Design, CheckBox>();
	private Map<Design, CheckBox> designApproveds = new HashMap<Design, CheckBox>();
	private Map<Design, RichTextArea> designDescriptions = new HashMap<Design, RichTextArea>();
	private Map<Design, TagListBox> tags = new HashMap<Design, TagListBox>();
	private HTML tooManyDesignsWarning;

	public DesignAdmin(final AppWizard wizard) {
		super(wizard);
		// The controller is given this page as its view, so fetch results come back through
		// setDesigns and setDesignsFailed.
		controller = new DesignAdminController(this, wizard);
		
		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(1);
		
		// Row and column cursors for the outer table. Each section takes one row in column 0.
		int r = 0;
		int c = 0;
		
		String s = "<h2>Design Administration</h2>"
			+    "Administrators can manipulate designs using this page."
			+    "<br><br>Artists will have a similar page for managing specifically their own designs."
			+    "<br><br>Use the filter to search for specific designs. This screen will display up to "+MAX_DESIGNS_TO_SHOW+" designs. Each design has its own form and 'update' button."
			+    "<br><br>There are three criteria which decide if a design is actually displayed in the shop. The first criteria is whether the designs is in the 'catalogue'. That checkbox can be used to quickly make designs unavailable if for example stock runs out. The artist may also remove designs from the catalogue if they no longer want them to be sellable. The second criteria is whether the design has been approved. Initially, designs are not approved. Only administrators may approve designs.";
		HTML l = UIFactory.createHTML(s);
		table.setWidget(r, c, l);
		r++;
		c = 0;
		
		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);
		r++;
		c = 0;
		
		
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		// The filter box delegates its server call to the controller. The match count is handed
		// back later through serverCallComplete.
		fb = new AsyncFilterBox("Filter", "Enter a regular expression to filter designs", "matches: ", "clear", "info", 'f', 200, 500) {
			@Override
			protected void doServerCall(String filter) {
				controller.setDesigns(filter);
			}
		};
		hp.add(fb);
		
		tooManyDesignsWarning = UIFactory.createHTML("Too many designs to display. Please use filter!");
		tooManyDesignsWarning.setStyleName("generalError");
		tooManyDesignsWarning.setVisible(false);
		hp.add(tooManyDesignsWarning );
		
		table.setWidget(r, c, hp);
		r++;
		c = 0;
		
		designArea = UIFactory.createFlexTable();
		table.setWidget(r, c, designArea);
		r++;
		c = 0;
		
		initWidget(table);
	}

	public void activated() {
		//nothing to do
	}

	/**
	 * Reports zero matches to the filter box when the fetch fails, and leaves the shown forms
	 * untouched.
	 */
	public void setDesignsFailed() {
		fb.serverCallComplete(0);
	}
	
	public void setDesigns() {
		// Reports the full result size, not the number shown. For example, 12 matches reports 12
		// even though only 5 forms are built.
		fb.serverCallComplete(controller.getModel().getDesigns().size());

		// Stale entries from the previous redraw are dropped so the maps only hold widgets for the
		// designs about to be shown.
		designNames.clear();
		designBasePrices.clear();
		designArtists.clear();
		designInCatalogues.clear();
		designApproveds.clear();
		designDescriptions.clear();
		tags.clear();
		
		designArea.clear();
		int r = 0;
		int c = 0;
		
		// An empty result shows a message and hides the warning. No forms are built.
		if(controller.getModel().getDesigns().isEmpty()){
			HTML html = UIFactory.createHTML("No designs found.");
			designArea.setWidget(r, c, html);
			tooManyDesignsWarning.setVisible(false);
		} else {
			//if there are lots, show a warning
			if(controller.getModel().getDesigns().size() > MAX_DESIGNS_TO_SHOW){
				tooManyDesignsWarning.setVisible(true);
			} else {
				tooManyDesignsWarning.setVisible(false);
			}
				
				//display max x designs for filtering
				int i = 0;
				
				for (Design d: controller.getModel().getDesigns()) {
					// The post-increment compares the count of designs before this one. The sixth
					// design sees i == 5 and breaks, so at most five forms are built.
					if(i++ >= MAX_DESIGNS_TO_SHOW) break;
					// A final copy lets the anonymous handlers below reach this design after the
					// loop moves on.
					final Design fd = d;
					FlexTable outerTable = UIFactory.createFlexTable();
					FlexTable table = UIFactory.createFlexTable();
					table.setBorderWidth(1);
					VerticalPanel vp = UIFactory.createVerticalPanel();
					final Image img = UIFactory.createImage(d.getUrl());
					vp.add(img);
					
					//upload form for the image
					VerticalPanel holder = UIFactory.createVerticalPanel();
					// A multipart POST sends the hidden designUid and the file field named "data"
					// to updateDesignImage.jsp.
					final FormPanel form = new FormPanel();
					form.setEncoding(FormPanel.ENCODING_MULTIPART);
					form.setMethod(FormPanel.METHOD_POST);
					holder.add(new Hidden("designUid", String.valueOf(d.getUid())));
					final FileUpload updateImage = UIFactory.createFileUpload();
					updateImage.setName("data");
					holder.add(updateImage);
					Button go = UIFactory.createButton("Update Image");
					go.addClickHandler(new ClickHandler(){
						public void onClick(ClickEvent event) {
							form.submit();
						}});
					
					holder.add(go);
					form.add(holder);
					
					// The action URL is built from the page's own protocol and host. For example,
					// "https:" + "//" + host + "/updateDesignImage.jsp".
					String url = Window.Location.getProtocol() + "//";
					url += Window.Location.getHost();
					url += "/updateDesignImage.jsp";
					form.setAction(url);
					form.addSubmitHandler(new FormPanel.SubmitHandler(){
						public void onSubmit(FormPanel.SubmitEvent event) {
							// The filename is lowercased before the check, so "Photo.JPG" passes,
							// but "photo.jpeg" is rejected and the submit is cancelled.
							if (!updateImage.getFilename().toLowerCase().endsWith(".jpg")) {
								UIFactory.createWarningDialog("Validation", "File needs to be of type JPEG (with a '.jpg' file extension).").center();
								event.cancel();
							} else {
								setWait(true);
								img.setUrl("/images/wait.gif");//TODO get rid of this
							}
						}});
					form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler(){
						// The reply text is trimmed and compared to "OK". On "OK" the design is
						// marked as having an image, and any other text is shown in an error
						// dialog. In both cases the wait state ends and the image URL gets a
						// millisecond query string so the browser loads it again.
						public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
							setWait(false);
							if(event.getResults().trim().equals("OK")) fd.setImageExists(true);
							//set image url to avoid caching with a millis timestamp
							img.setUrl(fd.getUrl() + "?t="+System.currentTimeMillis());
							if(!event.getResults().trim().equals("OK")){
								UIFactory.createErrorDialog("Error", event.getResults()).center();
							}
						}});

					// Only the backoffice role gets the upload form. Other users see the image
					// without it.
					if(getWizard().getModel().getSessionInfo().isInRole("backoffice"))
						vp.add(form);
					
					HTML l = UIFactory.createHTML("Designs have a number of images<br>"
							+"attributed to them. firstly, they<br>"
							+"have a default, which is that shown<br>"
							+"above.<br>"
							+"<br>"
							+"Update the default image above<br>"
							+"using a high resolution<br>"
							+"image. When you upload the image,<br>"
							+"a low resolution smaller image<br>"
							+"(100 pixels wide, same aspect<br>"
							+"ratio) will be generated, for<br>"
							+"displaying in the shop. This<br>"
							+"prevents design theft.<br>"
							+"<br>"
							+"Note: if you update this image<br>" 
							+"you may need to refresh the<br>"
							+"browser before you see the new<br>"
							+"image in the shop.");
					vp.add(l);
	
					//buttons for hi res
					HorizontalPanel hp = UIFactory.createHorizontalPanel();
					// The variable l is reused for each new label and link once the previous one
					// has been added to its panel.
					l = UIFactory.createHTMLLikeHyperlink("open hi res");
					l.addClickHandler(new ClickHandler(){
						public void onClick(ClickEvent event) {
							String features = "menubar=no, status=no, titlebar=no, toolbar=no";
							Window.open(fd.getHiresUrl(), "_blank", features);
						}});
					hp.add(l);
					l = UIFactory.createHTMLLikeHyperlink("save hi res");
					l.addClickHandler(new ClickHandler(){
						public void onClick(ClickEvent event) {
							String features = "menubar=no, status=no, titlebar=no, toolbar=no";
							// The save link asks the server for the hi-res file by design uid,
							// while the open link uses the design's own hi-res URL.
							Window.open("/getHiResDesign?uid="+fd.getUid(), "_blank", features);
						}});
					hp.add(l);
					vp.add(hp);
					
					outerTable.setWidget(0, 0, vp);
					outerTable.getFlexCellFormatter().setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);
					
					int r2 = 0;
					int c2 = 0;
					HTML html = UIFactory.createHTML();
					html.setStyleName("bigBoldText");
					html.setHTML("ID: " +d.getUid());
					table.setWidget(r2, c2, html);
					r2++;
					
					hp = UIFactory.createHorizontalPanel();
					hp.setSpacing(3);
					l = UIFactory.createHTML("Name:");
					hp.add(l);
					TextBox designName = UIFactory.createTextBox();
					designNames.put(d, designName);
					designName.setText(d.getName());
					hp.add(designName);
					table.setWidget(r2, c2, hp);
					r2++;
					hp = UIFactory.createHorizontalPanel();
					hp.setSpacing(3);
					l = UIFactory.createHTML("Additional Price:");
					hp.add(l);
					TextBox designBasePrice = UIFactory.createTextBox();
					designBasePrices.put(d, designBasePrice);
					// The same NF_0_00 format is used to parse the price back in
					// validateDesignForUpdate, so the displayed text round-trips.
					designBasePrice.setText(ClientFormats.NF_0_00.format(d.getBasePrice()));
					hp.add(designBasePrice);
					table.setWidget(r2, c2, hp);
					r2++;
					
					hp = UIFactory.createHorizontalPanel();
					l = UIFactory.createHTML("Artist:");
					hp.add(l);
					ListBox artistCombo = UIFactory.createListBox();
					artistCombo.setVisibleItemCount(1);
					designArtists.put(d, artistCombo);
					// idToSelect stays 0 when no artist uid matches the design's artist, so the
					// first entry is then preselected.
					int idToSelect = 0;
					int j = 0;
					for (Artist a: getWizard().getModel().getAllArtists()) {
						// Each entry shows "uid) screenname - first last" and stores the uid as
						// its value. For example, uid 7 gives text starting "7) " and value "7".
						artistCombo.addItem(a.getUid() + ") " + a.getScreenname() + " - " + a.getFirstname() + " " + a.getLastname(), String.valueOf(a.getUid()));
						// This calls equals on the design artist's uid, so a design whose artist
						// has a null uid throws here.
						if(d.getArtist().getUid().equals(a.getUid())) idToSelect = j;
						j++;
					}
					artistCombo.setSelectedIndex(idToSelect);
					hp.add(artistCombo);
					final HTML artistLink = UIFactory.createHTMLLikeHyperlink("go to artist");
					hp.add(artistLink);
					artistLink.addClickHandler(new ClickHandler(){
						public void onClick(ClickEvent event) {
							// Reads the artist currently selected in this design's combo rather
							// than the saved one, so the link follows unsaved combo changes.
							int artistId = Integer.parseInt(designArtists.get(fd).getValue(designArtists.get(fd).getSelectedIndex()));
							Artist a = new Artist();
							a.setUid(artistId);
							getWizard().showArtistAdminPage(a);
						}});
					table.setWidget(r2, c2, hp);
					r2++;

					CheckBox designInCatalogue = UIFactory.createCheckBox("In catalogue?");
					designInCatalogues.put(d, designInCatalogue);
					designInCatalogue.setValue(d.isInCatalogue());
					table.setWidget(r2, c2, designInCatalogue);
					r2++;
					
					CheckBox designApproved = UIFactory.createCheckBox("Approved?");
					designApproveds.put(d, designApproved);
					designApproved.setValue(d.isApproved());
					table.setWidget(r2, c2, designApproved);
					r2++;
					
					l = UIFactory.createHTML("Description:");
					table.setWidget(r2, c2, l);
					r2++;
					RichTextArea designDescription = UIFactory.createRichTextArea();
					designDescriptions.put(d, designDescription);
					SmallRichTextToolbar toolbar = UIFactory.createSmallRichTextToolbar(designDescription);
					table.setWidget(r2, c2, toolbar);
					r2++;
					designDescription.setHTML(d.getDescription());
					table.setWidget(r2, c2, designDescription);
					r2++;

					TagListBox tlb = UIFactory.createTagListBox("add", "remove", "Tags (for searching):",
							"Add a design tag",
							"Please add a tag to describe the design:",
							"Tag may not be empty!");
					tlb.setContents(d.getTags());
					tags.put(d, tlb);
					table.setWidget(r2, c2, tlb);
					r2++;
					// The Update and Add/Copy buttons are only built for the backoffice role, so
					// other users cannot save from this page.
					if(getWizard().getModel().getSessionInfo().isInRole("backoffice")){
						Button b = UIFactory.createButton("Update");
						table.setWidget(r2, c2, b);
						b.addClickHandler(new ClickHandler(){
							public void onClick(ClickEvent event) {
								// Passing false saves the edits onto the existing design.
								validateDesignForUpdate(fd, false);
							}});
						r2++;
						b = UIFactory.createButton("Add/Copy");
						table.setWidget(r2, c2, b);
						b.addClickHandler(new ClickHandler(){
							public void onClick(ClickEvent event) {
								// Passing true clears the uid in the controller, so the edited
								// values are sent as a copy.
								validateDesignForUpdate(fd, true);
							}});
						r2++;
					}
					
					outerTable.setWidget(0, 1, table);
					// Each design uses two designArea rows: the image and form table, then a
					// horizontal rule spanning both columns.
					designArea.setWidget(r, c, outerTable);
					r++;
					c = 0;
					l = UIFactory.createHTML("<hr>");
					designArea.setWidget(r, c, l);
					designArea.getFlexCellFormatter().setColSpan(r, c, 2);
					
					r++;
					c = 0;
				}
		}
	}

	/**
	 * Runs every check instead of stopping at the first failure, so several warning dialogs can
	 * open and focus ends on the last failing field. Values are gathered and sent only when all
	 * checks pass.
	 */
	protected void validateDesignForUpdate(Design d, boolean createCopy) {

		boolean valid = true;
		String newName = designNames.get(d).getText().trim();
		if(newName.length() == 0){
			UIFactory.createWarningDialog("Validation", "Name may not be empty.").center();
			designNames.get(d).setFocus(true);
			valid = false;
		} 

		String sNewBasePrice = designBasePrices.get(d).getText().trim();
		if(sNewBasePrice.length() == 0){
			UIFactory.createWarningDialog("Validation", "Price may not be empty.").center();
			designBasePrices.get(d).setFocus(true);
			valid = false;
		} 
		// When parsing fails, newBasePrice keeps 0, but valid is then false, so that value is
		// never sent.
		double newBasePrice = 0;
		try {
			newBasePrice = ClientFormats.NF_0_00.parse(sNewBasePrice);
		} catch (NumberFormatException e) {
			UIFactory.createWarningDialog("Validation", "Price must be a decimal number.").center();
			designBasePrices.get(d).setFocus(true);
			valid = false;
		}

		String newDescription = designDescriptions.get(d).getHTML().trim();
		if(newDescription.length() == 0){
			UIFactory.createWarningDialog("Validation", "Description may not be empty.").center();
			designDescriptions.get(d).setFocus(true);
			valid = false;
		}
		
		if(valid){
			boolean inCatalogue = designInCatalogues.get(d).getValue();
			boolean approved = designApproveds.get(d).getValue();
			List<String> designTags = tags.get(d).getContents();
			
			// Replaces the design's artist with a new Artist that carries only the uid selected in
			// the combo.
			int artistId = Integer.parseInt(designArtists.get(d).getValue(designArtists.get(d).getSelectedIndex()));
			Artist a = new Artist();
			a.setUid(artistId);
			d.setArtist(a);
			
			// The current filter text is passed along so the server caller can use it for the
			// save. The controller writes these values onto d before saving.
			controller.updateDesign(createCopy, d, newName, newBasePrice, newDescription, inCatalogue, approved, designTags, fb.getInputText());
		}
	}
	
	/**
	 * Clears the shown forms and puts the design's uid into the filter box, or empty text when d
	 * is null.
	 */
	public void showDesign(Design d){
		designArea.clear();
		String s = "";
		if(d != null) s = String.valueOf(d.getUid());
		fb.setInputText(s, true);
	}
	
}
