/*
 * On web-app start, records the context name and starts a Timer that cleans old artist views two
 * seconds later and then once a day, and shutdown cancels that timer. The two services the cleanup
 * uses are not filled in at start: each timer run first calls init, which resolves the
 * dependencies of this listener once, guarded by a flag. An ApplicationException from the cleanup
 * is reported under the context name and does not end the timer task.
 */
package uk.co.pelreren.gwtdemo.server.web;

import java.util.Timer;
import java.util.TimerTask;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.ErrorService;
import uk.co.pelreren.gwtdemo.server.OrchestrationService;
import uk.co.pelreren.gwtdemo.server.util.DependencyResolver;
import uk.co.pelreren.gwtdemo.server.util.LogHelper;

public class StartupServletContextListener implements ServletContextListener {

    private static final Logger log = LogHelper.getLog();
    /**
     * One day in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000.
     */
    private static final Long ONE_DAY = 1000l * 60l * 60l * 24l; //in ms
    protected Timer dbCleaner;
    protected String servletContextName;

    /**
     * Set only after resolve succeeds; init is synchronized so the check and set happen under one
     * lock.
     */
    private boolean initedServices = false;

    @Autowired
    private OrchestrationService orchestrationService;
    @Autowired
    private ErrorService errorService;

    public void contextInitialized(final ServletContextEvent event) {
        try {
            this.servletContextName = event.getServletContext().getServletContextName();
            dbCleaner = new Timer();
            // With fixed-rate scheduling each run is timed from the first start, so a late run is
            // followed by catch-up runs rather than shifting later ones.
            dbCleaner.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    cleanDatabase();
                }
            }, 2000, ONE_DAY);
            log.info("Application '" + servletContextName + "' has been initialized successfully.");
        } catch (Throwable t) {
            String msg = "Application "+servletContextName+" has failed to start up correctly!";
            log.info(msg, t);
            // Rethrowing tells the container that the context failed to start.
            throw new RuntimeException(msg, t);
        }
    }

    public void contextDestroyed(ServletContextEvent event) {
        log.info("Application " + servletContextName + " is shutting down.");
        // The null check covers a context whose initialization failed before the timer was
        // created.
        if(dbCleaner != null){
            dbCleaner.cancel();
        }
    }

    protected void cleanDatabase(){
        // Must run before the service calls, since both autowired fields stay null until resolve
        // fills them.
        init();
        try {
            orchestrationService.cleanArtistViews();
        } catch (ApplicationException ae) {
            errorService.reportError(servletContextName, "Failed to clean old artist views", ae);
        }
    }

    private synchronized void init(){
        if(!initedServices){
            try {
                DependencyResolver.resolve(this);
                initedServices = true;
            } catch (Exception e) {
                String msg = "failed to instantiate app layer for startup servlet context";
                log.error(msg, e);
                throw new RuntimeException(msg, e);
            }
        }
    }
}
