/*
 * Builds the model and server caller for a design admin view, and turns edits into a save.
 * updateDesign writes the edited values onto the given Design and then passes it to the server
 * caller together with the current filter text.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignAdminController {

	protected IDesignAdmin view;
	protected DesignAdminServerCaller serverCaller;
	protected DesignAdminModel model;
	
	public DesignAdminController(final IDesignAdmin view, final AppWizard wizard){
		this.view = view;
		this.model = new DesignAdminModel();
		this.serverCaller = new DesignAdminServerCaller(view, model, wizard);
	}

	public void setDesigns(String filter) {
		serverCaller.getDesigns(filter);
	}

	public DesignAdminModel getModel() {
		return model;
	}

	public void updateDesign(boolean createCopy, Design d, String newName,
			double newBasePrice, String newDescription, boolean inCatalogue,
			boolean approved, List<String> tags, String filter) {
		d.setName(newName);
		d.setBasePrice(newBasePrice);
		d.setDescription(newDescription);
		d.setTags(tags);
		d.setInCatalogue(inCatalogue);
		d.setApproved(approved);
		// Copy mode only nulls the uid. The same Design object, already carrying the edited
		// fields, is sent in both modes.
		if(createCopy) d.setUid(null);
		serverCaller.updateDesign(d, filter);
	}
	
}
