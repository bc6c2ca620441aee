/*
 * Builds an administrator wizard page that lists designs in a bordered table. Each activation asks
 * the controller to fetch designs; the server caller fills the shared model and then calls
 * setDesigns, which clears designArea and rebuilds it from that model. Each row shows a thumbnail,
 * ID, name, artist link, two read-only flags and an edit link. Every cell widget is handed to a
 * filter box along with its design. The thumbnail and edit link open the design page through the
 * wizard, and the artist link opens the artist page.
 */
package uk.co.pelreren.gwtdemo.client.design_admin_list.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.design_admin.core.DesignFilterableUIObject;
import uk.co.pelreren.gwtdemo.client.design_admin_list.core.DesignAdminListController;
import uk.co.pelreren.gwtdemo.client.design_admin_list.core.IDesignAdminList;
import uk.co.pelreren.gwtdemo.client.generic.widgets.CheckBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FilterBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

public class DesignAdminList extends WizardPage implements IDesignAdminList {

	/**
	 * Created with this page as its view, so server replies come back to setDesigns below.
	 */
	private DesignAdminListController controller;
    /**
     * Inner table that is rebuilt on each reply, while the outer table built in the constructor
     * stays fixed around it.
     */
    private FlexTable designArea;

	public DesignAdminList(AppWizard wizard){
		super(wizard);
        this.controller = new DesignAdminListController(this, wizard);

		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(1);

		// r and c point at the next free cell. Each row starts again at column 0, hence c=0 after
		// every r++.
		int r = 0, c = 0;

		// add header
		String s = "<h2>Design List</h2>";
		s += "Administrators can view every single design that exists using this page.";
		s += "<br><br>Use the links in the table to view/edit designs, and artists. The filter can be used to find designs quickly.";
		HTML l = UIFactory.createHTML(s);
		table.setWidget(r, c, l);
		table.getFlexCellFormatter().setColSpan(r, c, 2);
		r++; c=0;

        HorizontalPanel wait = createWait();
        table.setWidget(r, c, wait);
        table.getFlexCellFormatter().setColSpan(r, c, 2);
        r++; c=0;

        // where we add the table
        designArea = UIFactory.createFlexTable();
        table.setWidget(r, c, designArea);
        r++; c=0;

		initWidget(table);
	}

    /**
     * Each activation triggers a fresh server fetch. The table is redrawn only when the reply
     * arrives, not here.
     */
    public void activated(){
        this.controller.setDesigns();
    }

    /**
     * Runs after the server caller has stored the list, so the model's list is expected to be
     * non-null here.
     */
    public void setDesigns() {
        // Clearing first stops repeated activations from stacking the new rows under the old ones.
        this.designArea.removeAllRows();
        int r=0, c=0;
        // An empty list shows a single "No designs found." cell instead of the filter, the header
        // row and the design rows.
        if(!this.controller.getModel().getDesigns().isEmpty()){
            // Seven columns: thumbnail, ID, name, artist, in catalogue, approved and edit. The
            // same count is used as the filter rows' colspan and is passed to the filter box.
            int numCols = 7;

            // add a filter box
            HorizontalPanel hp = UIFactory.createHorizontalPanel();
            FilterBox fb = UIFactory.createFilterBox("Filter", "Enter a regular expression to filter designs", "matches: ", "clear", "info", 'f', 200, numCols);
            hp.add(fb);
            this.designArea.setWidget(r, c, hp);
            this.designArea.getFlexCellFormatter().setColSpan(r, c, numCols);
            r++; c=0;
            this.designArea.setWidget(r, c, hp);
            this.designArea.getFlexCellFormatter().setColSpan(r, c, numCols);
            r++; c=0;

            // add headers
            HTML l = UIFactory.createHTML("&nbsp;");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("ID");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Name");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Artist");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("In catalogue");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("Approved");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            l = UIFactory.createHTML("&nbsp;");
            this.designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
            this.designArea.setWidget(r, c, l);
            c++;
            this.designArea.getRowFormatter().setStyleName(r, "listHeader");
            r++; c=0;

            // now add the list
            for(final Design d:this.controller.getModel().getDesigns()){
                // Final copy that the click handlers below capture.
                final Design fd = d;
                final Image img = UIFactory.createImage(d.getUrl());
                // Forced to 40x40 px whatever the image's own size. Clicking it opens the same
                // design page as the edit link.
                img.setSize("40px", "40px");
                img.addClickHandler(new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        getWizard().showDesignAdminPage(fd);
                    }
                });
                this.designArea.setWidget(r, c, img);
                fb.addFilterableObject(new DesignFilterableUIObject(img, d));
                c++;
                l = UIFactory.createHTML();
                // The ID is set as HTML without escaping, while the name and artist text pass
                // through escapeHtml.
                l.setHTML(String.valueOf(d.getUid()));
                this.designArea.setWidget(r, c, l);
                fb.addFilterableObject(new DesignFilterableUIObject(l, d));
                c++;
                l = UIFactory.createHTML();
                l.setHTML(escapeHtml(d.getName()));
                this.designArea.setWidget(r, c, l);
                fb.addFilterableObject(new DesignFilterableUIObject(l, d));
                c++;
                // Every design must carry an artist, because its fields are read here without a
                // null check.
                final Artist fa = d.getArtist();
                // Link text has the form "uid) screenname - firstname lastname", escaped as a
                // single string. For example, uid 5, screenname ab and names C and D give "5) ab -
                // C D".
                HTML artistLink = UIFactory.createHTMLLikeHyperlink(escapeHtml(d.getArtist().getUid() + ") " + d.getArtist().getScreenname() + " - " + d.getArtist().getFirstname() + " " + d.getArtist().getLastname()));
                artistLink.addClickHandler(new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        getWizard().showArtistAdminPage(fa);
                    }
                });
                this.designArea.setWidget(r, c, artistLink);
                fb.addFilterableObject(new DesignFilterableUIObject(artistLink, d));
                c++;
                // Both flags are shown as disabled checkboxes, so they display the state but
                // cannot change it from this list.
                CheckBox designInCatalogue = UIFactory.createCheckBox("");
                designInCatalogue.setValue(d.isInCatalogue());
                designInCatalogue.setEnabled(false);
                this.designArea.setWidget(r, c, designInCatalogue);
                fb.addFilterableObject(new DesignFilterableUIObject(designInCatalogue, d));
                c++;
                CheckBox designApproved = UIFactory.createCheckBox("");
                designApproved.setValue(d.isApproved());
                designApproved.setEnabled(false);
                this.designArea.setWidget(r, c, designApproved);
                fb.addFilterableObject(new DesignFilterableUIObject(designApproved, d));
                c++;
                HTML editLink = UIFactory.createHTMLLikeHyperlink("edit");
                 editLink.addClickHandler(new ClickHandler() {
                    public void onClick(ClickEvent event) {
                        getWizard().showDesignAdminPage(fd);
                    }
                });
                this.designArea.setWidget(r, c, editLink);
                fb.addFilterableObject(new DesignFilterableUIObject(editLink, d));
                c++;
                // format it
                String style = "listRowEvenSelectable";
                if((r % 2) != 0){
                    style = "listRowOddSelectable";
                }
                this.designArea.getRowFormatter().setStyleName(r, style);

                r++; c=0;
            }
        }else{
            // Goes in row 0, column 0, because r and c still hold their start values.
            HTML html = UIFactory.createHTML("No designs found.");
            this.designArea.setWidget(r, c, html);
        }
    }

    /**
     * Replaces the five HTML special characters with entities. Null is returned unchanged. For
     * example, a<b becomes a&lt;b.
     */
    private static String escapeHtml(String s) {
        if (s == null) {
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
                // The single quote uses the numeric entity, since the other four have named forms
                // here.
                case '\'': sb.append("&#39;"); break;
                default: sb.append(ch);
            }
        }
        return sb.toString();
    }
}
