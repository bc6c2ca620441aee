/*
 * Holds one shared I18N instance, created once through GWT.create when the class initializes,
 * behind a static getter.
 */
package uk.co.pelreren.gwtdemo.client;

import com.google.gwt.core.client.GWT;

public class I18NHelper {
    
    private static I18N msgs = GWT.create(I18N.class);
    
    private I18NHelper(){}
    
    public static I18N getMessages() {
        return msgs;
    }
    
}
