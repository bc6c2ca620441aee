/*
 * Builds a wizard page that lists designs in a table. The constructor creates the controller with
 * this view and the wizard. It then lays out a heading, a wait panel and an empty nested table,
 * `designArea`. Each time the page is activated it asks the controller to set the designs.
 * `setDesigns` then rebuilds `designArea` from the controller's model: a header row, then one row
 * per design. Clicking a design's image asks the wizard to show that design's detail page.
 */
package uk.co.pelreren.gwtdemo.client.design_artist_list.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.HorizontalPanel;

import uk.co.pelreren.gwtdemo.client.design_artist_list.core.DesignArtistListController;
import uk.co.pelreren.gwtdemo.client.design_artist_list.core.IDesignArtistList;
import uk.co.pelreren.gwtdemo.client.generic.widgets.CheckBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.FlexTable;
import uk.co.pelreren.gwtdemo.client.generic.widgets.HTML;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Image;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;
import uk.co.pelreren.gwtdemo.client.widgets.ui.WizardPage;

/**
 * A page which shows all designs.
 */
public class DesignArtistList extends WizardPage implements IDesignArtistList {

	// core pattern parts
	private DesignArtistListController controller;

	/**
	 * Nested table that is emptied and refilled on every `setDesigns` call; it sits in row 2 of
	 * the outer table.
	 */
	private FlexTable designArea;
	
	public DesignArtistList(AppWizard wizard) {
		super(wizard);
		
		// create controller and pass in reference to view
		this.controller = new DesignArtistListController(this, wizard);
		
		// build up the following ui
		// table
		//   text:     All of your designs are listed here....
		//   wait
		//   designs

		FlexTable table = UIFactory.createFlexTable();
		table.setCellSpacing(0);
		table.setCellPadding(0);
		table.setBorderWidth(0);
		
		// `r` and `c` track the cell being filled; the heading and wait rows span two columns.
		int r = 0;
		int c = 0;
		HTML l;

		String s = "<h2>Design List</h2>";
		s += "All of your designs are listed here.";
		s += "<br><br>Use the table below to click on the design image, to see details.";
		l = UIFactory.createHTML(s);
		table.setWidget(r, c, l);
		table.getFlexCellFormatter().setColSpan(r, c, 2);

		r++;
		c = 0;

		HorizontalPanel wait = createWait();
		table.setWidget(r, c, wait);
		table.getFlexCellFormatter().setColSpan(r, c, 2);

		r++;
		c = 0;
		
		designArea = UIFactory.createFlexTable();
		table.setWidget(r, c, designArea);

		r++;
		c = 0;
		
		initWidget(table);
	}
	
	@Override
	public void activated() {
		// Runs each time the page is shown, so the list reflects the model's current designs
		// rather than those present at construction.
		controller.setDesigns();
	}

	@Override
	public void setDesigns() {
		// Clearing first stops repeated activations from stacking old rows under new ones.
		designArea.removeAllRows();
		int r = 0;
		int c = 0;
		HTML l;
		// The header row is only built when there is at least one design.
		if(!controller.getModel().getDesigns().isEmpty()){
			l = UIFactory.createHTML("&nbsp;");
			designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
			designArea.setWidget(r, c, l);

			c++;
			l = UIFactory.createHTML("ID");
			designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
			designArea.setWidget(r, c, l);

			c++;
			l = UIFactory.createHTML("Name");
			designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
			designArea.setWidget(r, c, l);
			
			c++;
			
			l = UIFactory.createHTML("In catalogue");
			designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
			designArea.setWidget(r, c, l);
			
			c++;
			l = UIFactory.createHTML("Approved");
			designArea.getFlexCellFormatter().setStyleName(r, c, "bigBoldText");
			designArea.setWidget(r, c, l);
			
			c++;
			designArea.getRowFormatter().setStyleName(r, "listHeader");

			// Design rows start at row 1, below the header.
			r++;
			c = 0;
			for (Design d : controller.getModel().getDesigns()) {
				// Final copy so the anonymous click handler can capture the design for this
				// iteration.
				final Design fd = d;
		
				// create and add an image which goes to the detail view
				Image img = UIFactory.createImage(d.getUrl());
				img.setSize("40px","40px");
				img.addClickHandler(new ClickHandler() {					
					@Override
					public void onClick(ClickEvent event) {
						getWizard().showDesignDetailPage(fd);
					}
				});
				
				designArea.setWidget(r, c, img);
				c++;
				
				l = UIFactory.createHTML();
				l.setHTML(String.valueOf(d.getUid()));
				designArea.setWidget(r, c, l);
				c++;
				
				l = UIFactory.createHTML();
				// The name goes in as text, so any markup in it is shown literally; the numeric id
				// is set as HTML.
				l.setText(d.getName());
				designArea.setWidget(r, c, l);
				c++;
				
				CheckBox designInCatalogue = UIFactory.createCheckBox("");
				designInCatalogue.setValue(d.isInCatalogue());
				// Disabled, so the checkboxes only display the flags and can't be changed here.
				designInCatalogue.setEnabled(false);
				designArea.setWidget(r, c, designInCatalogue);
				c++;
				
				CheckBox designApproved = UIFactory.createCheckBox("");
				designApproved.setValue(d.isApproved());
				designApproved.setEnabled(false);
				designArea.setWidget(r, c, designApproved);
				c++;
				
				// each row will be selectable
				String style = "listRowEvenSelectable";
				// Striping counts the header, so the first design (row 1) gets the odd style and
				// the second (row 2) the even style.
				if (r % 2 != 0) {
					style = "listRowOddSelectable";								
				}
				designArea.getRowFormatter().setStyleName(r, style);
				
				r++;
				c = 0;
			}
		}else{
			// With no designs there is no header; the message takes cell (0,0).
			HTML html = UIFactory.createHTML("No designs found.");
			designArea.setWidget(r, c, html);
		}
	}
}
