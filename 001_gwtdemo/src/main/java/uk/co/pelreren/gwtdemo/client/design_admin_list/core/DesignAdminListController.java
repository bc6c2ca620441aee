/*
 * Wires a view to a new model and to a server caller that shares that model. setDesigns only
 * starts the asynchronous fetch; the view later reads the filled list back through getModel.
 */
package uk.co.pelreren.gwtdemo.client.design_admin_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignAdminListController {

    protected IDesignAdminList view;
    protected DesignAdminListServerCaller serverCaller;
    protected DesignAdminListModel model;

    public DesignAdminListController(IDesignAdminList view, AppWizard wizard) {
        this.view = view;
        this.model = new DesignAdminListModel();
        this.serverCaller = new DesignAdminListServerCaller(view, this.model, wizard);
    }

    public void setDesigns() {
        this.serverCaller.getDesigns();
    }

    public DesignAdminListModel getModel(){
        return this.model;
    }
}
