package uk.co.pelreren.gwtdemo.server.web;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import javax.servlet.http.HttpServletRequest;

import uk.co.pelreren.gwtdemo.client.ApplicationException;
import uk.co.pelreren.gwtdemo.server.ConfigService;
import uk.co.pelreren.gwtdemo.server.PartyService;
import uk.co.pelreren.gwtdemo.server.po.Party;
import uk.co.pelreren.gwtdemo.server.util.ServiceLocator;

public class ConfirmationHelper {

    //when a user logs in, we need to find out if needs to go through confirmation.
    //if so, then we need to send him there.
    private static final String USER_CONFIRMED = "_CONFIRMED_USER";

    private ConfirmationHelper() {
    }

    /** @return true, if the user does not need to be confirmed. */
    public static boolean checkConfirmation(HttpServletRequest request) throws UnsupportedEncodingException, ApplicationException, IOException {
        // An anonymous request is never checked and always counts as confirmed.
        if(request.getUserPrincipal() != null){
            Boolean confirmed = (Boolean) request.getSession().getAttribute(USER_CONFIRMED);
            // The session flag caches a positive result, so the config and party lookups run at
            // most once per session once the user passes.
            if(confirmed == null || !confirmed){
                ConfigService configService = ServiceLocator.getInstance().getConfigService();
                if(configService.boolValue(ConfigService.registrationForceConfirm)){
                    PartyService userService = ServiceLocator.getInstance().getPartyService();
                    Party user = userService.getLoggedinUser(request.getUserPrincipal());
                    // A null or empty registration code means the user is confirmed; any other
                    // code keeps them unconfirmed and nothing is cached, so every call checks
                    // again.
                    if(user.getRegCode() == null || user.getRegCode().length() == 0){
                        request.getSession().setAttribute(USER_CONFIRMED, Boolean.TRUE);
                    }else{
                        return false;
                    }
                }else{
                    // With forced confirmation switched off, every logged-in user is marked
                    // confirmed.
                    request.getSession().setAttribute(USER_CONFIRMED, Boolean.TRUE);
                }
            }
        }
        return true;
    }
}
