/*
 * Fetches the light admin design list over GWT RPC, stores the reply in the shared model, and then
 * notifies the view. The view therefore reads a model that is already filled.
 */
package uk.co.pelreren.gwtdemo.client.design_admin_list.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.core.WizardServerCaller;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class DesignAdminListServerCaller extends WizardServerCaller {

	private IDesignAdminList designAdminList;
    private DesignAdminListModel model;

    public DesignAdminListServerCaller(IDesignAdminList designAdminList, DesignAdminListModel model, AppWizard wizard){
    	super(wizard, designAdminList);
        this.designAdminList = designAdminList;
        this.model = model;
    }

    public void getDesigns() {

        AsyncCallback<List<Design>> callback = new AsyncCallbackImpl<List<Design>>(this) {
            public void onSuccess_(List<Design> designs) {

            	// The model must be set first, because the view's setDesigns takes no argument and
            	// reads the list back from this same model.
            	model.setDesigns(designs);
                designAdminList.setDesigns();
            }
        };
        callServer();
        getServiceClient().getDesignsAdminLight(callback);
    }
}
