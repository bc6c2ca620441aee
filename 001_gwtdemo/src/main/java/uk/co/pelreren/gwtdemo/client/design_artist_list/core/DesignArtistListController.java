/*
 * Connects the artist list view to its own new model and to a server caller that fills that model.
 * setDesigns starts the fetch, and the view reads the result back through getModel.
 */
package uk.co.pelreren.gwtdemo.client.design_artist_list.core;

import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignArtistListController {

    protected IDesignArtistList view;
    protected DesignArtistListServerCaller serverCaller;
    protected DesignArtistListModel model;

    public DesignArtistListController(IDesignArtistList view, AppWizard wizard) {
        this.view = view;
        this.model = new DesignArtistListModel();
        this.serverCaller = new DesignArtistListServerCaller(view, this.model, wizard);
    }

    public void setDesigns() {
        this.serverCaller.getDesigns();
    }

    public DesignArtistListModel getModel(){
        return this.model;
    }
}
