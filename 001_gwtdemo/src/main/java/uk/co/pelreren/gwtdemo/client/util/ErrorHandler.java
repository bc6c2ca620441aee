/*
 * Turns a failed client call's Throwable into an error dialog, choosing the text by the
 * exception's type and, for HTTP status errors, by its status code.
 */
package uk.co.pelreren.gwtdemo.client.util;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.StatusCodeException;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.client.generic.widgets.Dialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;

public final class ErrorHandler {

	/**
	 * prevent instantiation
	 */
	private ErrorHandler() {
	}
	
    public static void handleError(Throwable t){
    	
    	// Stays false for a StatusCodeException with any code other than 401, so that case falls
    	// through to the generic message below.
    	boolean handled = false;
    	
    	if(t instanceof StatusCodeException){
    		StatusCodeException sce = (StatusCodeException)t;
    		if(sce.getStatusCode() == 401){//401 is unauthorized
    			handled = true;
                UIFactory.createErrorDialog("No Authorisation", "Please log in with sufficient rights to perform this action.", new Dialog.Callback() {
                    public void onClose() {
                        // Closing the dialog sends the browser to /secure, leaving the current
                        // page.
                        Window.Location.assign("/secure");
                    }
                }).center();
    		}
    	}else if(t instanceof ApplicationException){

    		ApplicationException ae = (ApplicationException)t;
    		// Example: details D, code C and timestamp T give D, two breaks, then C/T; a null
    		// detail prints as the text null because of the string concatenation.
    		UIFactory.createErrorDialog("Error", "" + ae.getUserDetails() + "<br><br>" + ae.getCode() + "/" + ae.getTimestamp()).center();
    		handled = true;
    	}
    	
    	//default
    	if(!handled)
    		UIFactory.createErrorDialog("Error", "Error: " + t.getMessage()).center();
    }
}
