/*
 * Order and payment states with numeric codes and display names. getNext gives the allowed
 * successors of a state, getOrderState derives the current fulfilment state from a sales order's
 * timestamps, and getPaymentState derives the payment state separately from the payment
 * timestamps.
 */
package uk.co.pelreren.gwtdemo.client.to;

public enum OrderState {
	
	/**
	 * Fulfilment codes double from one state to the next, which getNext relies on for its default
	 * successor.
	 */
	CREATED(1,"Created"),
	PLACED(2,"Placed"),
	AWAITING_PICKING(4,"Awaiting picking"),
	STARTED_PICKING(8,"Started picking"),
	FINISHED_PICKING(16,"Finished Picking"),
	READY_FOR_DISPATCH(32,"Ready for dispatch"),
	DISPATCHED(64,"Dispatched"),
	DELIVERED(128,"Delivered"),
	CANCELLED(256,"Cancelled"),
	
	PAYMENT_PENDING(512, "Payment pending"),
	PAYMENT_SUCCESSFUL(1024, "Payment successful"),
	PAYMENT_FAILED(2056, "Payment failed"),
	
	DISCARDED(4096,"Discarded");
	
	private final int value;
	
	private final String name;

	private OrderState(final int value, final String name) {
		this.value = value;
		this.name = name;
	}
	
	public int getValue(){
		return this.value;
	}
	
	/**
	 * get the next possible state(s) from the parameter provided
	 */
	public static OrderState[]  getNext(final OrderState state){
		// Terminal states yield an empty array; a null state throws NullPointerException at the
		// first equals call.
		if(state.equals(CANCELLED)){
			return new OrderState[]{};
		}
		if(state.equals(DELIVERED)){
			return new OrderState[]{};
		}
		if(state.equals(DISCARDED)){
			return new OrderState[]{};
		}
		if(state.equals(PAYMENT_FAILED)){
			return new OrderState[]{PAYMENT_SUCCESSFUL};
		}
		if(state.equals(PAYMENT_SUCCESSFUL)){
			return new OrderState[]{PAYMENT_FAILED};
		}
		if(state.equals(PAYMENT_PENDING)){
			return new OrderState[]{PAYMENT_SUCCESSFUL, PAYMENT_FAILED};
		}
		if(state.equals(PLACED)){
			return new OrderState[]{AWAITING_PICKING, CANCELLED};
		}
		if(state.equals(AWAITING_PICKING)){
			return new OrderState[]{STARTED_PICKING, CANCELLED};
		}
		
		// otherwise the next state is the one with double the value
		int i = state.getValue() * 2;
		// Example: STARTED_PICKING 8 doubles to 16, FINISHED_PICKING; DISPATCHED 64 gives 128,
		// DELIVERED; CREATED 1 gives PLACED.
		for(OrderState os : OrderState.values()){
			if(os.getValue() == i){
				return new OrderState[]{os};
			}
		}
		
		// Reached only when no constant holds the doubled value; every state that falls through to
		// the loop has such a match.
		return new OrderState[]{};
	}

	public String getName() {
		return this.name;
	}

	/**
	 * get the current state of the SO, based on timestamps
	 */
	public static OrderState getOrderState(final SalesOrder so) {
		// Checked from terminal and furthest states downward, so the most advanced timestamp that
		// is set wins; payment timestamps are not consulted here.
		if(so.getStatusDiscarded() != null){
			return DISCARDED;
		}
		if(so.getStatusCancelled() != null){
			return CANCELLED;
		}
		if(so.getStatusDelivered() != null){
			return DELIVERED;
		}
		if(so.getStatusDispatched() != null){
			return DISPATCHED;
		}
		if(so.getStatusReadyForDispatch() != null){
			return READY_FOR_DISPATCH;
		}
		if(so.getStatusFinishedPicking() != null){
			return FINISHED_PICKING;
		}
		if(so.getStatusStartedPicking() != null){
			return STARTED_PICKING;
		}
		if(so.getStatusAwaitingPicking() != null){
			return AWAITING_PICKING;
		}
		if(so.getStatusOrderPlaced() != null){
			return PLACED;
		}
		if(so.getStatusOrderCreated() != null){
			return CREATED;
		}
		// An order with no status timestamp at all, not even the created one, is an error rather
		// than a default state.
		throw new IllegalStateException("unable to determine state of SO " + so.getUid());
	}


	public static OrderState getPaymentState(SalesOrder so) {
		if(so.getStatusPaymentSuccessful() != null){
			if(so.getStatusPaymentFailed() != null){
				// With both set, the later one wins: failed at 10:00 and successful at 10:05 gives
				// PAYMENT_SUCCESSFUL; equal times give PAYMENT_FAILED because before is false.
				if(so.getStatusPaymentFailed().before(so.getStatusPaymentSuccessful())){
					return PAYMENT_SUCCESSFUL;
				}else{
					return PAYMENT_FAILED;
				}
			}else{
				return PAYMENT_SUCCESSFUL;
			}
		}else if(so.getStatusPaymentFailed() != null){
			return PAYMENT_FAILED;
		}else{
			// No payment timestamp at all means payment is still pending.
			return PAYMENT_PENDING;
		}
	}	
}
