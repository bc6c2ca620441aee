/*
 * Callbacks that tell the registration view a call's outcome: a new user id, or failure.
 */
package uk.co.pelreren.gwtdemo.client.register.core;

import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IRegister extends Waitable{

	void userRegistered(Integer uid);

	void failedToRegisterUser();

}
