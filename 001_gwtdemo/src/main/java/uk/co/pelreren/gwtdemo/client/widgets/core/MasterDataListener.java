package uk.co.pelreren.gwtdemo.client.widgets.core;

/**
 * Implemented by parts of the wizard that must wait for session info before they can work.
 */
public interface MasterDataListener {
	
	/**
	 * The listening object should respond by getting whatever session info
	 * it needs at the present time and keep it for its internal use.
	 */
	public void notifyMasterDataIsReady();

}
