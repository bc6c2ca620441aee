/*
 * Shows the logged-in artist's profile page: a description editor, a profile image with an upload
 * form, and a table of the artist's designs. The constructor builds only a fixed frame. activated
 * asks the controller for the profile, and when the reply arrives setArtist rebuilds the inner
 * table and fills the design list. Creating a design is a chain of three steps. The dialog's OK
 * saves the design through the controller, designAdded stores the returned id and submits the
 * dialog's form, and onSubmitComplete reports the outcome and reloads the profile. The ndd field
 * carries the dialog across these steps.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.RootPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.artistprofile.core.ArtistProfileController;
import uk.co.pelreren.gwtdemo.client.artistprofile.core.IArtistProfile;
import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Dialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.generic.widgets.WarningDialog;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

/**
 * Implements SubmitCompleteHandler so that it can receive the result of a design file upload.
 */
public class ArtistProfile extends WizardPage implements IArtistProfile, FormPanel.SubmitCompleteHandler{

    private ArtistProfileController controller;
    /**
     * Dialog opened by the most recent "New design..." click; designAdded and onSubmitComplete act
     * on whatever dialog it holds at that moment. It is null until the first click.
     */
    private NewDesignDialog ndd;
	/**
	 * Filled by setArtist: row 0 holds the edit form and the image panel, row 1 the designs
	 * heading, and row 2 the design list.
	 */
	private FlexTable infoTable;
	/**
	 * Recreated by each setArtist call. update reads the text from this field, so update relies on
	 * setArtist having run first.
	 */
	private RichTextArea artistsDescription;
    /**
     * Design list table, recreated by each setArtist call and refilled by updateDesignList.
     */
    private FlexTable bottom;

    public ArtistProfile(final AppWizard wizard) {
		super(wizard);
		
		this.controller = new ArtistProfileController(this, wizard);
        
		// The outer layout is four rows in column 0: heading, instructions, wait indicator, and
		// the infoTable, which stays empty until setArtist.
		FlexTable table = UIFactory.createFlexTable();
        table.setCellSpacing(0);
        table.setCellPadding(0);
        table.setBorderWidth(0);
        
        HorizontalPanel hp = UIFactory.createHorizontalPanel();
        hp.setVerticalAlignment(HasVerticalAlignment.ALIGN_TOP);
        HTML header = UIFactory.createHTML("Your profile as an artist");
        header.setStyleName("bigBoldText");
        hp.add(header);
        
        int r = 0, c = 0;
        table.setWidget(r, c, hp);

        r++;
        c = 0;
        HTML lbl = UIFactory.createHTML("To edit your profile, please edit this form and submit it:");
        table.setWidget(r, c, lbl);

        r++;
        c = 0;
        HorizontalPanel wait = createWait();
        table.setWidget(r, c, wait);

        r++;
        c = 0;
        infoTable = UIFactory.createFlexTable();
        infoTable.setCellSpacing(3);
        infoTable.setCellPadding(0);
        infoTable.setBorderWidth(0);
        table.setWidget(r, c, infoTable);

        c++;
        
        
        initWidget(table);
	}

	public void setArtist(final Artist a) {

        // Each call builds a new form table and places it in infoTable cell (0,0), replacing what
        // an earlier call put there, so every profile reload redraws the whole content.
        FlexTable left = UIFactory.createFlexTable();
        left.setCellSpacing(3);
        left.setCellPadding(0);
        left.setBorderWidth(0);
        infoTable.setWidget(0, 0, left);

        int r = 0, c = 0;
        HTML lbl = UIFactory.createHTML("ID");
        left.setWidget(r, c, lbl);
        left.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
        c++;
        // The uid is turned into text by concatenating it with an empty string.
        lbl = UIFactory.createHTML(a.getUid()+"");
        left.setWidget(r, c, lbl);

        r++;
        c = 0;
        HTML artistDescLabel = UIFactory.createHTML("A description of<br>you as an artist");
        left.setWidget(r, c, artistDescLabel);
        left.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
        c++;
        artistsDescription = UIFactory.createRichTextArea();
        artistsDescription.setWidth("400px");
        // The stored description is loaded into the editor as HTML, so any formatting it holds is
        // shown again.
        artistsDescription.setHTML(a.getDescription());
        // The toolbar sits in row 1 beside the label, and the editor goes below it in row 2, whose
        // label cell holds only a non-breaking space.
        SmallRichTextToolbar toolbar = UIFactory.createSmallRichTextToolbar(artistsDescription);
        toolbar.setWidth("127px");
        left.setWidget(r, c, toolbar);
        
        r++;
        c = 0;
        lbl = UIFactory.createHTML("&nbsp;");
        left.setWidget(r, c, lbl);
        left.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
        c++;
        left.setWidget(r, c, artistsDescription);
        
        r++;
        c = 0;
        Button update = UIFactory.createButton("Update Profile");
        update.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				update();
			}
		});
        left.setWidget(r, c, update);
        // The button spans both columns of row 3 and is centred.
        left.getFlexCellFormatter().setColSpan(r, c, 2);
        left.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);

        
        r++;
        c = 0;
		VerticalPanel artistImageVp = UIFactory.createVerticalPanel();
		final Image img = UIFactory.createImage(a.getUrl());
		artistImageVp.add(img);

		final VerticalPanel holder = UIFactory.createVerticalPanel();
		// The image form posts the chosen file as multipart data under the field name "data" to
		// updateArtistImage.jsp, on the same protocol and host as the current page.
		final FormPanel form = new FormPanel();
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);
		final FileUpload updateImage = UIFactory.createFileUpload();
		updateImage.setName("data");
		holder.add(updateImage);
		Button go = UIFactory.createButton("Add/Update Image");
		go.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				form.submit();
			}
		});
		holder.add(go);
		form.add(holder);
		String url = Window.Location.getProtocol() + "//";
		url += Window.Location.getHost() + "/updateArtistImage.jsp";
		form.setAction(url);
		form.addSubmitHandler(new FormPanel.SubmitHandler() {
			public void onSubmit(FormPanel.SubmitEvent event) {
				// Only the lower-cased ending of the file name is checked. "Me.JPG" passes, while
				// "me.jpeg" or "me.png" cancels the submit and shows a warning.
				if(!updateImage.getFilename().toLowerCase().endsWith(".jpg")) {
					UIFactory.createWarningDialog("Validation", "File needs to be of type JPEG (with a '.jpg' file extension).").center();
					event.cancel();
				} else {
					// While the upload runs, the wait indicator is shown and the preview is
					// replaced by a spinner image.
					setWait(true);
					img.setUrl("/images/wait.gif");
				}
			}
		});
		form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
			public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
				setWait(false);
				// The server reply counts as success only if it equals OK after trimming; only
				// then is the artist marked as having an image.
				if(event.getResults().trim().equals("OK")) a.setImageExists(true);
				// The image is reloaded in both cases. The time parameter makes each URL
				// different, so the browser fetches the file again rather than reusing a cached
				// copy.
				img.setUrl(a.getUrl()+"?t="+System.currentTimeMillis());
				if(!event.getResults().trim().equals("OK")) {
					// Any reply other than OK is shown word for word in the error dialog.
					UIFactory.createErrorDialog("Error", event.getResults()).center();
				}
			}
		});
		artistImageVp.add(form);
		// The image and its upload form go in the right-hand cell, beside the edit form.
		infoTable.setWidget(0, 1, artistImageVp);
		
        
        VerticalPanel vp = UIFactory.createVerticalPanel();
        HTML title = UIFactory.createHTML("Your Designs");
        title.setStyleName("bigBoldText");
        vp.add(title);

        HTML createNewLink = UIFactory.createHTMLLikeHyperlink("New design...");
        createNewLink.addClickHandler(new ClickHandler(){
            public void onClick(ClickEvent event) {
                // Each click creates a new dialog and replaces the one held in ndd.
                ndd = new NewDesignDialog(ArtistProfile.this, new AbstractInputDialog.Callback<Design>(){
                    public void onOK(final Design d) {
                        // The wait cursor set on the page root stays until onSubmitComplete clears
                        // it. Once the save reply arrives, the chain continues in designAdded.
                        DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", "wait");
                        controller.createNewDesign(d);
                    }
                    public void onCancel(){}                    
                });
                ndd.center();
            }
        });
        vp.add(createNewLink);
        infoTable.setWidget(1, 0, vp);
        infoTable.getFlexCellFormatter().setColSpan(1, 0, 2);
        
        bottom = UIFactory.createBorderedFlexTable();
        infoTable.setWidget(2, 0, bottom);
        infoTable.getFlexCellFormatter().setColSpan(2, 0, 2);
        bottom.setCellSpacing(3);
        bottom.setCellPadding(0);
        bottom.setBorderWidth(0);

        // The artist's design list must not be null, because updateDesignList calls isEmpty on it.
        updateDesignList(a.getDesigns());
	}

	/**
	 * Redraws the design list: a header row of eight columns followed by one row per design, or a
	 * single message cell if the list is empty.
	 */
	public void updateDesignList(List<Design> designs) {
		// Removes the widgets of the previous listing before the new ones are placed.
		bottom.clear();
		int r = 0, c = 0;
		if(!designs.isEmpty()){
            // The header columns, in order, are thumbnail, ID, name, description, catalogue flag,
            // approval flag, details link and shop link. Each design row fills the same eight
            // cells.
            HTML l = UIFactory.createHTML("&nbsp");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("ID");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Name");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Description");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("In catalogue?");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Approved?");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("&nbsp;");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("&nbsp;");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;

            r++;
            // Design rows start at row 1, just below the header.
            c = 0;
			for(Design d: designs){
				// Anonymous click handlers can only capture final locals, so the loop variable is
				// copied into one.
				final Design fd = d;
				String url = d.getUrl();
				// Designs without an uploaded image get a placeholder thumbnail instead of their
				// own URL.
				if(!d.isImageExists()) url = "/images/designs/design_really_small_unknown.jpg";
				Image img = UIFactory.createImage(url);
				img.setSize("40px", "40px");
	            bottom.setWidget(r, c, img);
	            c++;
                l = UIFactory.createHTML(d.getUid() + "");
                bottom.setWidget(r, c, l);
                c++;
	            // The name is escaped before going into an HTML widget, so a name such as "a<b"
	            // shows its characters as typed.
	            l = UIFactory.createHTML(escapeText(d.getName()));
	            bottom.setWidget(r, c, l);
	            c++;
	            l = UIFactory.createHTML(d.getDescription());
	            bottom.getFlexCellFormatter().setWordWrap(r, c, true);
	            bottom.setWidget(r, c, l);
	            c++;
	            // The GWT Image type is written in full because the imported Image name refers to
	            // the project's own widget class.
	            com.google.gwt.user.client.ui.Image inCat = null;
				// A payment icon shows whether the design is in the catalogue, and the ok/nok
				// icons in the next cell show approval.
				if(d.isInCatalogue()){ 
		            inCat = UIFactory.createImage(Images.images.payment_ok().createImage());
				} else {
					inCat = UIFactory.createImage(Images.images.payment_nok().createImage());
				}
				bottom.setWidget(r, c, inCat);
	            bottom.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);
	            c++;
	            com.google.gwt.user.client.ui.Image approved = null;
				if(d.isApproved()){ 
					approved = UIFactory.createImage(Images.images.ok().createImage());
				} else {
					approved = UIFactory.createImage(Images.images.nok().createImage());
				}
				bottom.setWidget(r, c, approved);
	            bottom.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_CENTER);
	            c++;
	            l = UIFactory.createHTMLLikeHyperlink("details");
	            l.addClickHandler(new ClickHandler(){
					public void onClick(ClickEvent event) {
						// "details" opens the wizard's detail page for this design, and "shop"
						// asks the controller to show the design in the shop.
						getWizard().showDesignDetailPage(fd);
					}
	            });
	            bottom.setWidget(r, c, l);
	            c++;
                l = UIFactory.createHTMLLikeHyperlink("shop");
                l.addClickHandler(new ClickHandler(){
                    public void onClick(ClickEvent event) {
                    	controller.showDesignInShop(fd);
                    }
                });
                bottom.setWidget(r, c, l);
                c++;
                // Row styles alternate by row index: the first design is in row 1 and gets
                // listRowOdd, and the second is in row 2 and gets listRowEven.
                String style = "listRowEven";
                if(r%2 != 0) style = "listRowOdd";
                bottom.getRowFormatter().setStyleName(r, style);
                r++;
                c = 0;
			}
        } else {
            // With no designs, there is no header row and only this message fills cell (0,0).
            HTML l = UIFactory.createHTML("You have no designs. Please add one.");
	        bottom.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            bottom.setWidget(r, c, l);
            c++;
        }
	}
	
	/**
	 * Returns the text with the five HTML-special characters replaced by entities, or an empty
	 * string for null. The ampersand is replaced first so that the entities added afterwards are
	 * not escaped again. For example, "a<b&c" becomes "a&lt;b&amp;c", whereas replacing < first
	 * would later turn its &lt; into &amp;lt;.
	 */
	private static String escapeText(String s) {
		if(s == null) return "";
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private void update(){
        // A description that is blank after trimming shows a warning and sends nothing. Otherwise
        // only the description, in a new Artist object, goes to the server.
        if(artistsDescription.getHTML().trim().length() > 0){
        	Artist art = new Artist();
        	art.setDescription(artistsDescription.getHTML());
        	controller.update(art);
        } else {
            UIFactory.createWarningDialog("Validation", "Please provide a description of you as an artist.").center();
        }
	}

	/**
	 * Called once the server confirms the profile update. Closing the thank-you dialog asks the
	 * wizard to show the profile page again.
	 */
	public void userUpdated() {
        UIFactory.createInformationDialog("Thanks", "Thank you, you have successfully updated your artist profile.", new Dialog.Callback(){
            public void onClose() {
            	getWizard().showArtistProfilePage();
            }
    	}).center();
	};
	
	/**
	 * Each activation requests the profile again, so the page content is rebuilt from the server's
	 * current data.
	 */
	public void activated() {
        controller.getProfile();
	}
	
	/**
	 * called after the design has been created, so the design file can be uploaded.
	 */
	@Override
	public void designAdded(Integer newDesignUid) {
		// The id is stored before the upload starts because onSubmitComplete reads it back from
		// the model for its messages.
		controller.setNewDesignId(newDesignUid);
		ndd.submitForm(newDesignUid);
	}

	/**
	 * called when the file upload of a design is complete.
	 */
    public void onSubmitComplete(FormPanel.SubmitCompleteEvent event) {
    	ndd.hide();
        // Setting the cursor style to null clears the wait cursor set when the dialog's OK was
        // pressed.
        DOM.setStyleAttribute(RootPanel.get().getElement(), "cursor", null);
        
		// Here success only needs the reply to contain OK, a looser test than the exact match used
		// for the profile image. On failure the design already exists, so the warning gives its
		// id.
		if(!event.getResults().contains("OK")){
			new WarningDialog("Warning", "Failed to upload your design. The design has been created with ID " + controller.getModel().getNewDesignId() + " but uploading of your design file has failed. Please get in touch with us and send it via email.").center();
		} else {
	        UIFactory.createInformationDialog("Design " + controller.getModel().getNewDesignId() + " has been submitted", "The new design has been submitted for checks. Once these checks have been carried out and the design has been tested, it will become available for sale in the shop.", new Dialog.Callback(){
	            public void onClose() {
	                // In both outcomes the profile is requested again afterwards, so the new
	                // design appears in the list.
	                getWizard().showArtistProfilePage();
	            }
	        }).center();

		}

		// get new profile and display it
		controller.getProfile();
    }

}
