package uk.co.pelreren.gwtdemo.client.util;

public class JSUtil {

    public static final String GOOGLE_ANALYTICS_UID = "UA-XXXXXXXX-X";

    /**
     * Does nothing when _gaq is absent on the host window, so calls are harmless before or without
     * the tracker.
     */
    public static native void trackPageView(String page) /*-{
        if($wnd._gaq)    //the tracker may not be loaded
                $wnd._gaq.push(['_trackPageview',page]);    
    }-*/;

}
