/*
 * Declares no members; CheckoutController creates one and hands it to CheckoutServerCaller.
 */
package uk.co.pelreren.gwtdemo.client.checkout.core;

public class CheckoutModel {

}
