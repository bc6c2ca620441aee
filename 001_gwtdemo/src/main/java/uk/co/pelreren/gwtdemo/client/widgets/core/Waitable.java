package uk.co.pelreren.gwtdemo.client.widgets.core;

/**
 * Make an object to be waitable, as well as respecting changes to the cursor!
 */
public interface Waitable {
	
	/**
	 * Called with true when a server call starts and false once none are outstanding.
	 */
	public void setWait(boolean wait);

}
