/*
 * Loads session info and master data from the server for an AppWizard. getSessionInfoAndMasterData
 * raises the shared wait state and requests the session info. On success it stores the result in
 * the wizard's model and then tells the wizard that master data is ready.
 */
package uk.co.pelreren.gwtdemo.client.widgets.core;

import com.google.gwt.user.client.rpc.AsyncCallback;

import uk.co.pelreren.gwtdemo.client.to.SessionInfo;
import uk.co.pelreren.gwtdemo.client.util.AsyncCallbackImpl;
import uk.co.pelreren.gwtdemo.client.widgets.ui.AppWizard;

public class WizardController extends WizardServerCaller {

	private AppWizard wizard;
	
	public WizardController(AppWizard wizard) {
		super(wizard);

		this.wizard = wizard;
	}
	
	public void getSessionInfoAndMasterData() {
		AsyncCallback<SessionInfo> async = new AsyncCallbackImpl<SessionInfo>(this) {
			@Override
			public void onSuccess_(SessionInfo result) {
				// Stored before notifying, so listeners that read the model already see the new
				// session info.
				wizard.getModel().setSessionInfo(result);
				wizard.notifyMasterDataIsReady();
			}
		};
		callServer();
		getServiceClient().getSessionInfo(async);
	}

}
