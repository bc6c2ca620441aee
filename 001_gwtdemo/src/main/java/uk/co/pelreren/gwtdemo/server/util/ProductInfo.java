/*
 * Exposes a version label and a DATE string as interface constants.
 */
package uk.co.pelreren.gwtdemo.server.util;

public interface ProductInfo {

	public static final String VERSION = "1.00"; 
	public static final String DATE = "20091130"; 

}
