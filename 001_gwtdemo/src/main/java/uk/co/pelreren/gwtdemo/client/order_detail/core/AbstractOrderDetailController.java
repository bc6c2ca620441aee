package uk.co.pelreren.gwtdemo.client.order_detail.core;

/**
 * The model is created here, before any subclass constructor runs, so subclasses can hand it to
 * the server caller they create.
 */
public abstract class AbstractOrderDetailController {

	protected OrderCustomerDetailServerCaller serverCaller;
	protected OrderDetailModel model = new OrderDetailModel();
	
    /** ask the server for the sales order with the given uid. */
    public void setSalesOrder(String uid) {
		// serverCaller is null until a subclass constructor assigns it.
		serverCaller.getSalesOrder(uid);
	}

	/**returns the model relevant for the current search/display.**/
	public OrderDetailModel getModel(){
    	return model;
    }

}
