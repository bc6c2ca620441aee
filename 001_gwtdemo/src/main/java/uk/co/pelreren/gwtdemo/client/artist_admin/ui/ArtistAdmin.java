/*
 * Builds a wizard page where staff search for artists with a filter and edit each match in its own
 * form. Each filter query goes to the controller. setArtists then reads the artist list from the
 * controller's model and rebuilds the artist area. While doing so it records each artist's input
 * widgets in per-field maps keyed by artist. An artist's Update button reads those maps through
 * validateArtistForUpdate and passes the checked values, plus the current filter text, back to the
 * controller. Image changes go separately, through a multipart form post for each artist, and only
 * backoffice users see that form and the Update button.
 */
package uk.co.pelreren.gwtdemo.client.artist_admin.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.ScrollPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.HashMap;
import java.util.Map;

import uk.co.pelreren.gwtdemo.client.artist_admin.core.ArtistAdminController;
import uk.co.pelreren.gwtdemo.client.artist_admin.core.IArtistAdmin;
import uk.co.pelreren.gwtdemo.client.generic.widgets.AsyncFilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Button;
import uk.co.pelreren.gwtdemo.client.generic.widgets.CheckBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.ListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TextBoxWithValidation;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.ClientFormats;
import uk.co.pelreren.gwtdemo.client.util.Titles;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

public class ArtistAdmin extends WizardPage implements IArtistAdmin
{
    /**
     * Caps how many artists get a form. For example, with 7 matches the first 5 are rendered and
     * the too-many warning is shown.
     */
    private static final int MAX_ARTISTS_TO_SHOW = 5;
    private ArtistAdminController controller;
    private FlexTable artistArea;
    private AsyncFilterBox fb;
    /**
     * Each map links a rendered artist to its input widget for one field. All maps are cleared and
     * refilled on every setArtists, so they hold only the artists currently on screen. Lookups
     * rely on Artist's equals and hashCode.
     */
    private Map<Artist, ListBox> artistTitles = new HashMap<Artist, ListBox>();
    private Map<Artist, TextBoxWithValidation> artistEmails = new HashMap<Artist, TextBoxWithValidation>();
    private Map<Artist, TextBoxWithValidation> artistScreennames = new HashMap<Artist, TextBoxWithValidation>();
    private Map<Artist, TextBoxWithValidation> artistFirstNames = new HashMap<Artist, TextBoxWithValidation>();
    private Map<Artist, TextBoxWithValidation> artistLastNames = new HashMap<Artist, TextBoxWithValidation>();
    private Map<Artist, RichTextArea> artistDescriptions = new HashMap<Artist, RichTextArea>();
    private Map<Artist, RichTextArea> artistNotes = new HashMap<Artist, RichTextArea>();
    /**
     * Shown beside the filter whenever more artists match than MAX_ARTISTS_TO_SHOW, and hidden
     * otherwise, including when none match.
     */
    private HTML tooManyArtistsWarning;

    /**
     * Lays out one column of four rows: the intro text, the wait indicator, the filter row and the
     * artist area. The artist area starts empty and is filled by setArtists.
     */
    public ArtistAdmin(final AppWizard wizard)
    {
        super(wizard);
        this.controller = new ArtistAdminController(this, wizard);

        FlexTable table = UIFactory.createFlexTable();
        table.setCellSpacing(0);
        table.setCellPadding(0);
        table.setBorderWidth(1);
        int row = 0, col = 0;

        String text = "<h2>Artist Administration</h2>";
        text += "Administrators can manipulate artists using this page.";
        text += "<br><br>Artists will have a similar page for managing specifically their own profiles.";
        // MAX_ARTISTS_TO_SHOW is concatenated into the text so it matches the limit that
        // setArtists applies.
        text += "<br><br>Use the filter to search for specific artists. This screen will display up to "+MAX_ARTISTS_TO_SHOW+" artists. Each artist has its own form and 'update' button.";
        HTML label = UIFactory.createHTML(text);
        table.setWidget(row, col, label);
        row++;
        col = 0;

        HorizontalPanel wait = createWait();
        table.setWidget(row, col, wait);
        row++;
        col = 0;

        HorizontalPanel hp = UIFactory.createHorizontalPanel();
        // Each filter query is forwarded to the controller. The box is told the outcome afterwards
        // through serverCallComplete, in setArtists or setArtistsFailed.
        fb = new AsyncFilterBox("Filter", "Enter a regular expression to filter artists", "matches: ", "clear", "info", 'f', 200, 1000)
        {
            @Override
            protected void doServerCall(final String filter)
            {
                controller.setArtists(filter);
            }
        };
        hp.add(fb);
        this.tooManyArtistsWarning = UIFactory.createHTML("Too many artists to display. Please use filter!");
        this.tooManyArtistsWarning.setStyleName("generalError");
        this.tooManyArtistsWarning.setVisible(false);
        hp.add(tooManyArtistsWarning);

        table.setWidget(row, col, hp);
        row++;
        col = 0;

        artistArea = UIFactory.createFlexTable();
        table.setWidget(row, col, artistArea);
        row++;
        col = 0;

        initWidget(table);
    }

    /**
     * Does nothing on activation; within this class, artist loading starts only from the filter
     * box callback.
     */
    public void activated()
    {
    }

    /**
     * Reports zero matches to the filter box and leaves any artist forms already shown untouched.
     */
    public void setArtistsFailed()
    {
        fb.serverCallComplete(0);
    }

    /**
     * Rebuilds the artist area from the controller model's artist list. The match count goes to
     * the filter box first, then all widget maps and the area are cleared. After that it adds
     * either a "No artists found." note or up to MAX_ARTISTS_TO_SHOW artist blocks. Each block
     * uses two rows of artistArea, the artist's outer table and then a rule, so the artist at
     * position n sits at row 2n.
     */
    public void setArtists()
    {
        // This is the full match count, which can be larger than the number of forms rendered
        // below.
        fb.serverCallComplete(this.controller.getModel().getArtists().size());
        artistTitles.clear();
        artistEmails.clear();
        artistScreennames.clear();
        artistFirstNames.clear();
        artistLastNames.clear();
        artistDescriptions.clear();
        artistNotes.clear();
        artistArea.clear();
        int row = 0, col = 0;

        if(this.controller.getModel().getArtists().isEmpty())
        {
            HTML html = UIFactory.createHTML("No artists found.");
            artistArea.setWidget(row, col, html);
            this.tooManyArtistsWarning.setVisible(false);
        }
        else
        {
            if(this.controller.getModel().getArtists().size() > MAX_ARTISTS_TO_SHOW)
                this.tooManyArtistsWarning.setVisible(true);
            else
                this.tooManyArtistsWarning.setVisible(false);

            int i = 0;
            //show each artist in their own table!
            for(final Artist a : this.controller.getModel().getArtists())
            {
                // Because of the post-increment, the check sees 0 to 4 for the first five artists.
                // On the sixth it sees 5 and returns from the method, since no work follows the
                // loop.
                if(i++ >= MAX_ARTISTS_TO_SHOW) return;
                
                //this will have 2 columns, one for image, one for rest
                FlexTable outerTable = UIFactory.createFlexTable();

                //image column
                VerticalPanel vp = UIFactory.createVerticalPanel();
                final Image img = UIFactory.createImage(a.getUrl());
                vp.add(img);
                // Create a form-layout panel, to simplify use of FormPanel.
                VerticalPanel holder = UIFactory.createVerticalPanel();
                // Multipart POST encoding is what lets the FileUpload contents be sent, and the
                // hidden field carries this artist's uid alongside the file under the name uid.
                final FormPanel form = new FormPanel();
                form.setEncoding(FormPanel.ENCODING_MULTIPART);
                form.setMethod(FormPanel.METHOD_POST);
                final Hidden uid = new Hidden("uid", String.valueOf(a.getUid()));
                holder.add(uid);
                final FileUpload updateImage = UIFactory.createFileUpload();
                // The chosen file is posted under the field name data.
                updateImage.setName("data");
                holder.add(updateImage);
                Button go = UIFactory.createButton("Update Image");
                go.addClickHandler(new ClickHandler(){
                    public void onClick(ClickEvent event)
                    {
                        form.submit();
                    }});
                holder.add(go);
                
                form.add(holder);
                // set file upload"s action
                String url = Window.Location.getProtocol() + "//";
                url += Window.Location.getHost() + "/updateArtistImage.jsp";
                form.setAction(url);
                
                // stop the submit so we can validate
                form.addSubmitHandler(new FormPanel.SubmitHandler() {
                    public void onSubmit(FormPanel.SubmitEvent event)
                    {
                        // The suffix check ignores case: "Me.JPG" passes, while "me.jpeg" fails
                        // and the submit is cancelled after the warning.
                        if(!updateImage.getFilename().toLowerCase().endsWith(".jpg"))
                        {
                            UIFactory.createWarningDialog("Validation", "File needs to be of type JPEG (with a '.jpg' file extension).").center();
                            event.cancel();
                        }
                        else
                        {
                            // While the upload runs, the page's wait indicator is on and the
                            // artist image shows the wait animation; onSubmitComplete undoes both.
                            setWait(true);
                            img.setUrl("/images/wait.gif");
                        }
                    }});
                
                // result processing
                form.addSubmitCompleteHandler(new FormPanel.SubmitCompleteHandler() {
                  public void onSubmitComplete(FormPanel.SubmitCompleteEvent event)
                  {
                      setWait(false);
                      // The server reply is compared after trimming. Only an exact "OK" marks the
                      // artist as having an image; any other reply is shown verbatim in the error
                      // dialog below.
                      if(event.getResults().trim().equals("OK")) a.setImageExists(true);
                      // The image is reloaded whether or not the upload succeeded, which also
                      // replaces the wait animation. The millisecond timestamp query makes the URL
                      // differ each time, so the browser fetches the image again instead of
                      // reusing a cached copy.
                      img.setUrl(a.getUrl() + "?t=" + System.currentTimeMillis());
                      if(!event.getResults().trim().equals("OK"))
                      {
                          UIFactory.createErrorDialog("Error", event.getResults()).center();
                      }
                  }});
                
                // The upload form is built for every artist but attached only for backoffice
                // users; the role is read again on each render.
                if(getWizard().getModel().getSessionInfo().isInRole("backoffice"))
                {
                    vp.add(form);
                }
                HTML l = UIFactory.createHTML("Manage artists information<br>to the left.<br><br>Use the 'update' button above<br>to update the artists image.<br>Regardless of the original<br>size, a 150 pixel wide image<br>will be generated.<br><br>Note: if you update this image<br>you may need to refresh the<br>browser before you see the new<br>image in the shop.<br><br>The description is viewable to<br>all users.<br><br><br><br><br><br>Notes on the other hand are<br>viewable only to administrators.<br>Use this field to make notes about<br>your artists.<br><br><br><br><br><br><br><br><br><br><br><br>The designs table to the right<br>shows this artists designs. Use<br>its links to quickly edit specific<br>designs.<br><br><br><br>Use the 'update' button to the<br>right to update the artists<br>details.<br>");
                l.setWordWrap(true);
                vp.add(l);
                // Left cell of the outer table, top-aligned so the image and help text start level
                // with the detail column.
                outerTable.setWidget(0, 0, vp);
                outerTable.getFlexCellFormatter().setVerticalAlignment(0, 0, HasVerticalAlignment.ALIGN_TOP);

                //other data column
                FlexTable table = UIFactory.createFlexTable();
                table.setBorderWidth(1);
                int detailRow = 0, detailCol = 0;

                //other data column, row 1
                HTML html = UIFactory.createHTML();
                html.setStyleName("bigBoldText");
                html.setHTML("ID: " + a.getUid());
                table.setWidget(detailRow, detailCol, html);
                detailRow++;

                //other data column, row 2
                HorizontalPanel hp = UIFactory.createHorizontalPanel();
                l = UIFactory.createHTML("Title:");
                hp.add(l);
                // Titles are added in Titles.TITLES order, and the entry matching the artist's
                // title, ignoring case, is selected. A null or unmatched title leaves the list
                // box's default selection.
                ListBox title = UIFactory.createListBox();
                this.artistTitles.put(a, title);
                for(String s : Titles.TITLES)
                {
                    title.addItem(s);
                    if(a.getTitle() != null && a.getTitle().equalsIgnoreCase(s))
                    {
                        title.setSelectedIndex(title.getItemCount() - 1);
                    }
                }
                hp.add(title);
                table.setWidget(detailRow, detailCol, hp);
                detailRow++;

                //other data column, row 3
                hp = UIFactory.createHorizontalPanel();
                l = UIFactory.createHTML("Email:");
                hp.add(l);
                TextBoxWithValidation email = UIFactory.createTextBoxWithValidation("Please enter a valid email address", true);
                // The email box must pass an email-format check when validate() runs in
                // validateArtistForUpdate.
                email.setAssertEmail(true);
                this.artistEmails.put(a, email);
                email.setText(a.getEmail());
                hp.add(email);
                table.setWidget(detailRow, detailCol, hp);
                detailRow++;

                //other data column, row 4
                hp = UIFactory.createHorizontalPanel();
                l = UIFactory.createHTML("Screen name:");
                hp.add(l);
                TextBoxWithValidation screenname = UIFactory.createTextBoxWithValidation("Please enter a screen name", true);
                // The screen name, first name and last name boxes must each be non-empty after
                // trimming for validate() to pass.
                screenname.setAssertTrimNotEmpty(true);
                this.artistScreennames.put(a, screenname);
                screenname.setText(a.getScreenname());
                hp.add(screenname);
                table.setWidget(detailRow, detailCol, hp);
                detailRow++;

                //other data column, row 5
                hp = UIFactory.createHorizontalPanel();
                l = UIFactory.createHTML("Firstname:");
                hp.add(l);
                TextBoxWithValidation firstName = UIFactory.createTextBoxWithValidation("Please enter a first name", true);
                firstName.setAssertTrimNotEmpty(true);
                this.artistFirstNames.put(a, firstName);
                firstName.setText(a.getFirstname());
                hp.add(firstName);
                table.setWidget(detailRow, detailCol, hp);
                detailRow++;

                //other data column, row 6
                hp = UIFactory.createHorizontalPanel();
                l = UIFactory.createHTML("Lastname:");
                hp.add(l);
                TextBoxWithValidation lastName = UIFactory.createTextBoxWithValidation("Please enter a last name", true);
                lastName.setAssertTrimNotEmpty(true);
                this.artistLastNames.put(a, lastName);
                lastName.setText(a.getLastname());
                hp.add(lastName);
                table.setWidget(detailRow, detailCol, hp);
                detailRow++;

                //other data column, row 7
                l = UIFactory.createHTML("Registration date: "+ClientFormats.DTF_ddMMMyyyy.format(a.getRegistrationDate()));
                table.setWidget(detailRow, detailCol, l);
                detailRow++;

                //other data column, row 8
                l = UIFactory.createHTML("Description:<br><small>(the artists<br>description of<br>themselves)<small>");
                table.setWidget(detailRow, detailCol, l);
                detailRow++;

                //other data column, row 9
                RichTextArea artistDescription = UIFactory.createRichTextArea();
                artistDescription.setWidth("400px");
                this.artistDescriptions.put(a, artistDescription);
                SmallRichTextToolbar toolbar = UIFactory.createSmallRichTextToolbar(artistDescription);
                toolbar.setWidth("400px");
                table.setWidget(detailRow, detailCol, toolbar);
                detailRow++;

                //other data column, row 9b
                artistDescription.setHTML(a.getDescription());
                table.setWidget(detailRow, detailCol, artistDescription);
                detailRow++;

                //other data column, row 10
                l = UIFactory.createHTML("Notes:<br><small>(your notes<br>about this<br>artist)</small>");
                table.setWidget(detailRow, detailCol, l);
                detailRow++;

                //other data column, row 11
                RichTextArea artistNote = UIFactory.createRichTextArea();
                // The notes editor follows the same toolbar-above-area layout, without the fixed
                // 400px width that the description has.
                this.artistNotes.put(a, artistNote);
                toolbar = UIFactory.createSmallRichTextToolbar(artistNote);
                table.setWidget(detailRow, detailCol, toolbar);
                detailRow++;

                //other data column, row 11 b
                artistNote.setHTML(a.getNotes());
                table.setWidget(detailRow, detailCol, artistNote);
                detailRow++;

                //other data column, row 12
                vp = new VerticalPanel();
                l = UIFactory.createHTML("Designs:");
                vp.add(l);
                // Design grid: row 0 is the styled header, with blank header cells over the
                // thumbnail and link columns, and each design then takes one row.
                int designRow = 0, designCol = 0;
                FlexTable designTable = UIFactory.createFlexTable();
                designTable.setWidth("100%");
                l = UIFactory.createHTML("&nbsp;");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                l = UIFactory.createHTML("ID");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                l = UIFactory.createHTML("Name");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                l = UIFactory.createHTML("In catalogue?");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                l = UIFactory.createHTML("Approved?");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                l = UIFactory.createHTML("&nbsp;");
                designTable.getFlexCellFormatter().setStyleName(designRow, designCol, "bigBoldText");
                designTable.setWidget(designRow, designCol, l);
                designCol++;
                designTable.getRowFormatter().setStyleName(designRow, "listHeader");
                designRow++;
                designCol = 0;
                // Designs are listed in getDesigns order; an artist with no designs gets only the
                // header row inside the scroll panel.
                for(Design d : a.getDesigns())
                {
                    Image designImg = UIFactory.createImage(d.getUrl());
                    designImg.setSize("20px", "20px");
                    designTable.setWidget(designRow, designCol, designImg);
                    designCol++;
                    l = UIFactory.createHTML(String.valueOf(d.getUid()));
                    designTable.setWidget(designRow, designCol, l);
                    designCol++;
                    // Names are HTML-escaped before going into the HTML widget, and a null name
                    // becomes an empty cell.
                    l = UIFactory.createHTML(SafeHtmlUtils.htmlEscape(d.getName() == null ? "" : d.getName()));
                    designTable.setWidget(designRow, designCol, l);
                    designCol++;
                    CheckBox cb = UIFactory.createCheckBox("");
                    cb.setValue(d.isInCatalogue());
                    // Catalogue and approval flags appear as disabled check boxes, so they show
                    // state but cannot be changed from this page.
                    cb.setEnabled(false);
                    designTable.setWidget(designRow, designCol, cb);
                    designCol++;
                    cb = UIFactory.createCheckBox("");
                    cb.setValue(d.isApproved());
                    cb.setEnabled(false);
                    designTable.setWidget(designRow, designCol, cb);
                    designCol++;
                    final HTML designLink = UIFactory.createHTMLLikeHyperlink("edit");
                    // The design is stored on the link and read back on click, so each link opens
                    // the wizard's design admin page for its own design.
                    designLink.setData(d);
                    designLink.addClickHandler(new ClickHandler(){
                        public void onClick(ClickEvent event)
                        {
                            Design d = (Design) designLink.getData();
                            getWizard().showDesignAdminPage(d);
                        }});
                    designTable.setWidget(designRow, designCol, designLink);
                    String style = "listRowEvenSelectable";
                    // Row 0 is the header, so the first design (row 1) gets the odd style, the
                    // second gets the even style, and so on.
                    if(designRow % 2 != 0)
                    {
                        style = "listRowOddSelectable";
                    }
                    designTable.getRowFormatter().setStyleName(designRow, style);
                    designRow++;
                    designCol = 0;
                }
                // The design list scrolls inside a panel 100px high, so a long list does not
                // stretch the artist block.
                ScrollPanel sp = new ScrollPanel();
                sp.setHeight("100px");
                sp.setWidget(designTable);
                vp.add(sp);
                table.setWidget(detailRow, detailCol, vp);
                detailRow++;

                // The Update button is added only for backoffice users. It validates this artist's
                // widgets, found through the maps filled above.
                if(getWizard().getModel().getSessionInfo().isInRole("backoffice"))
                {
                    //other data column, row 13
                    Button b = UIFactory.createButton("Update");
                    table.setWidget(detailRow, detailCol, b);
                    b.addClickHandler(new ClickHandler(){
                        public void onClick(ClickEvent event)
                        {
                            validateArtistForUpdate(a);
                        }});
                    detailRow++;
                }
                
                //add this inner table to the cell of the outer table.
                outerTable.setWidget(0, 1, table);

                //add the outer table to the cell in the artists area
                artistArea.setWidget(row, col, outerTable);
                row++;
                col = 0;

                // A rule row after each artist, set to span two columns.
                l = UIFactory.createHTML("<hr>");
                artistArea.setWidget(row, col, l);
                artistArea.getFlexCellFormatter().setColSpan(row, col, 2);
                row++;
                col = 0;

                //END OF TABLE FOR EACH ARTIST
            }
        }
    }

    /**
     * Reads this artist's widgets from the maps, so it must be called with an artist rendered by
     * the latest setArtists. The controller is called only when all four text boxes validate and
     * the trimmed description HTML is non-empty; notes may be empty. Any failure ends with the
     * general warning dialog.
     */
    protected void validateArtistForUpdate(Artist a)
    {
        boolean valid = true;
        
        ListBox title = this.artistTitles.get(a);
        // Reads the text of the selected entry, not its index, so the controller receives the
        // title string itself.
        String newTitle = title.getItemText(title.getSelectedIndex());

        TextBoxWithValidation firstName = this.artistFirstNames.get(a);
        TextBoxWithValidation lastName = this.artistLastNames.get(a);
        TextBoxWithValidation screenName = this.artistScreennames.get(a);
        TextBoxWithValidation email = this.artistEmails.get(a);

        String description = null;
        String notes = null;
        // The && chain stops at the first failing box, so later boxes are not validated on that
        // pass. For example, an empty first name leaves a bad email unchecked until the next
        // click.
        if(firstName.validate() && lastName.validate() && screenName.validate() && email.validate())
        {
            RichTextArea rta = this.artistDescriptions.get(a);
            description = rta.getHTML().trim();
            
            // An empty description gets its own warning and focus, and the general warning below
            // then appears as well, so the user sees two dialogs.
            if(description.length() == 0)
            {
                UIFactory.createWarningDialog("Validation", "Description may not be empty.").center();
                rta.setFocus(true);
                valid = false;
            }
            else
            {
                rta = this.artistNotes.get(a);
                // Notes are read only once the description has passed; if that check fails, notes
                // stays null but the update is not sent anyway.
                notes = rta.getHTML().trim();
            }
        }
        else
        {
            valid = false;
        }

        if(valid)
        {
            // All text-box values are passed trimmed, and the filter box's current text goes along
            // as the last argument.
            controller.updateArtist(a, newTitle, email.getTrimmedText(), screenName.getTrimmedText(), firstName.getTrimmedText(), lastName.getTrimmedText(), description, notes, this.fb.getInputText());
        }
        else
        {
            UIFactory.createWarningDialog("Validation", "Something is still not valid. Please correct, and try again.").center();
        }
    }

    /**
     * Clears the shown forms and puts the artist's uid into the filter box; for example, uid 42
     * becomes the text "42". A null artist empties the filter text instead.
     */
    public void showArtist(Artist a)
    {
        this.artistArea.clear();
        String s = "";
        if(a != null) s=String.valueOf(a.getUid());
        fb.setInputText(s, true);
    }
}
