/*
 * Declares localized message lookups; GWT generates their implementation at compile time from
 * property bundles keyed by method name.
 */
package uk.co.pelreren.gwtdemo.client;

import com.google.gwt.i18n.client.Messages;

public interface I18N extends Messages {

    /**
     * The name argument fills the message's {0} placeholder.
     */
    String welcome(String name);

    /**
     * Each orderState method returns the display label for the state named by its upper-case
     * suffix.
     */
    String orderStateCREATED();
    String orderStatePLACED();
    String orderStateAWAITING_PICKING();
    String orderStateSTARTED_PICKING();
    String orderStateFINISHED_PICKING();
    String orderStateREADY_FOR_DISPATCH();
    String orderStateDISPATCHED();
    String orderStateDELIVERED();
    String orderStateCANCELLED();
    String orderStatePAYMENT_SUCCESSFUL();
    String orderStatePAYMENT_FAILED();
    String orderStatePAYMENT_PENDING();
    String orderStateDISCARDED();

}
