package uk.co.pelreren.spring.security;

import javax.servlet.http.HttpServletRequest;

/**
 * Holds the current request per thread so that
 * {@link SecurityAspect} can find out whether the user is in a role.
 */
class SecurityHelper {

    private static ThreadLocal<HttpServletRequest> tls = new ThreadLocal<HttpServletRequest>();

    private SecurityHelper(){
    }

    static boolean isInRole(String role){
        HttpServletRequest req = tls.get();
        // With no request bound to this thread, every role check fails and annotated calls are
        // denied.
        if(req==null) {
            return false;
        }
        return req.isUserInRole(role);
    }

    static void set(HttpServletRequest request) {
        tls.set(request);
    }

    /**
     * Removes the request so a pooled thread does not keep the previous user's roles.
     */
    static void finished() {
        tls.remove();
    }
}
