/*
 * Method annotation kept at runtime, listing roles; SecurityAspect lets the call proceed if the
 * user holds any one of them.
 */
package uk.co.pelreren.spring.security;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface RolesAllowed {
    public String[] value();
}
