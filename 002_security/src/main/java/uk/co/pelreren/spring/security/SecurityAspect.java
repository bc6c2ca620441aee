/*
 * Around-advice that reads RolesAllowed from the invoked method, asks SecurityHelper whether the
 * current request's user holds any listed role, and either proceeds or throws SecurityException;
 * setOrder positions it among other advice.
 */
package uk.co.pelreren.spring.security;

import java.lang.reflect.Method;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.core.Ordered;

public class SecurityAspect implements Ordered {

    private int order;

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Object checkSecurity(ProceedingJoinPoint call) throws Throwable {

        // Null means allowed: it stays null for unannotated methods and is reset to null when any
        // role matches.
        String[] requiredRoles = null;

        MethodSignature ms = (MethodSignature) call.getSignature();
        Method m = ms.getMethod();
        RolesAllowed roles = m.getAnnotation(RolesAllowed.class);
        if (roles != null) {
            requiredRoles = roles.value();
            for (String role : requiredRoles) {
                if (SecurityHelper.isInRole(role)) {
                    requiredRoles = null;
                    break;
                }
            }
        }

        if (requiredRoles == null) {
            return call.proceed();
        }

        String rrs = "[";
        for (String s : requiredRoles) {
            rrs += s + ", ";
        }
        // Drops the trailing ", ", so {"admin","user"} gives "[admin, user]"; an empty value()
        // matches no role, so the call is refused and shown as "[]".
        if (requiredRoles.length > 0) {
            rrs = rrs.substring(0, rrs.length() - 2) + "]";
        } else {
            rrs += "]";
        }

        throw new SecurityException("To call [" + call.getSignature().toLongString()
                + "] the user must be authenticated and authorised in these roles: " + rrs);
    }
}
