package uk.co.pelreren.spring.security;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

/**
 * Binds each request to its thread for the length of the call, so that {@link SecurityAspect} can
 * check the user's roles.
 */
public class SecurityFilter implements Filter {

    public void init(FilterConfig filterConfig) {
    }

    public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
            throws IOException, ServletException {
        // Only HTTP requests may pass this filter. Anything else fails the cast.
        SecurityHelper.set((HttpServletRequest) request);
        try {
            chain.doFilter(request, response);
        } finally {
            // In finally so that a pooled thread never carries one request's user into the next
            // request.
            SecurityHelper.finished();
        }
    }

    public void destroy() {
    }
}
