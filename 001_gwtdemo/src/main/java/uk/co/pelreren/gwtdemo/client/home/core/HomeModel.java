/*
 * Holds no state; HomeController creates one and passes it to HomeServerCaller.
 */
package uk.co.pelreren.gwtdemo.client.home.core;

public class HomeModel {
}
