/*
 * Requests designs through the getDesignsAdminLight service, stores the reply in the shared model,
 * and then tells the view to redraw.
 */
package uk.co.pelreren.gwtdemo.client.design_artist_list.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignArtistListServerCaller extends WizardServerCaller {

	private IDesignArtistList designArtistList;
    private DesignArtistListModel model;

    public DesignArtistListServerCaller(IDesignArtistList designArtistList, DesignArtistListModel model, AppWizard wizard){
    	super(wizard, designArtistList);
        this.designArtistList = designArtistList;
        this.model = model;
    }

    public void getDesigns() {

        AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this) {
            public void onSuccess_(List<Design> designs) {

            	// The model is updated before the view is notified, because the view reads the
            	// list from the model and not from this callback.
            	model.setDesigns(designs);
                designArtistList.setDesigns();
            }
        };
        callServer();
        getServiceClient().getDesignsAdminLight(callback);
    }
}
