/*
 * Stateless model that RegisterController creates and hands to RegisterServerCaller.
 */
package uk.co.pelreren.gwtdemo.client.register.core;

public class RegisterModel {

	public RegisterModel() {
		super();
	}

}
