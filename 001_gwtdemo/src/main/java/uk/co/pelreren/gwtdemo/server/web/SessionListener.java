/*
 * Hooks the servlet session life cycle: a new session is only logged at debug level, while an
 * ending session is handed to the orchestration service to be turned into a discarded order. An
 * ApplicationException from that step is caught and reported to the error service under the
 * servlet context name instead of escaping the listener.
 */
package uk.co.pelreren.gwtdemo.server.web;

import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

import org.apache.log4j.Logger;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.ErrorService;
import uk.co.pelreren.gwtdemo.server.OrchestrationService;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

public class SessionListener implements HttpSessionListener {

    private static Logger log =  LogHelper.getLog();

    public void sessionCreated(HttpSessionEvent se) {
        log.debug("started new session " + se.getSession().getId());
    }

    public void sessionDestroyed(HttpSessionEvent se) {

        //we create an order of all the items in the basket
        try {
            OrchestrationService orchestrationService = ServiceLocator.getInstance().getOrchestrationService();
            orchestrationService.createDiscardedOrder(se.getSession());
        } catch (ApplicationException e) {
            ErrorService errorService = ServiceLocator.getInstance().getErrorService();
            errorService.reportError(se.getSession().getServletContext().getServletContextName(), "failed to create a discarded order", e);
        }
    }

}
