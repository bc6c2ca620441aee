/*
 * Interface for fetching message text by key, with optional extra parameters.
 */
package uk.co.pelreren.gwtdemo.util;

public interface ResourceHelper {

    String getMessage(String key, Object... params);

    String getMessage(String key);
}
