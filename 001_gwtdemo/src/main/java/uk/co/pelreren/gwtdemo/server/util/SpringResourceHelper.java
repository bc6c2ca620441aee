/*
 * Looks up message texts by key through Spring's MessageSource, always in the JVM's default locale
 * rather than any caller's.
 */
package uk.co.pelreren.gwtdemo.server.util;

import java.util.Locale;

import org.springframework.context.MessageSource;

import uk.co.pelreren.gwtdemo.util.ResourceHelper;

/**
 * Reads messages from the Spring context's message source, in the default locale.
 */
public class SpringResourceHelper implements ResourceHelper {

	private final MessageSource messageSource;

	public SpringResourceHelper(MessageSource messageSource) {
		this.messageSource = messageSource;
	}

	public String getMessage(String key, Object... params) {
		return messageSource.getMessage(key, params, Locale.getDefault());
	}

	public String getMessage(String key) {
		// The cast passes null as the whole argument array, rather than a one-element array
		// holding null.
		return getMessage(key, (Object[]) null);
	}
}
