/*
 * Filter box that defers searching until typing pauses. Each key-up records the time and starts a
 * timer if none is pending. When the timer fires and enough quiet time has passed, it disables the
 * input and calls `doServerCall`; otherwise it reschedules itself. The subclass must call
 * `serverCallComplete` to clear the timer, show the match count and re-enable the input.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.user.client.Timer;

public abstract class AsyncFilterBox extends VeryAbstractFilterBox{

	protected Timer caller;
	protected int millisecondsReactionWait;
	protected long lastInput = 0;
	
	public AsyncFilterBox(String labelText, String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth, int millisecondsReactionWait) {
		
		super(labelText, infoText, resultsText, clearTooltip, infoTooltip, accessKey, filterTextboxWidth);
		
		this.millisecondsReactionWait = millisecondsReactionWait;
	}
	
	protected void doFilter(KeyUpEvent event, boolean fireImmediately) {
		if(fireImmediately){
			input.setEnabled(false);
			doServerCall(input.getText());
		}else{
			// Arrow keys are ignored when no timer is pending, so moving the cursor triggers no
			// search.
			if(event != null && (event.isDownArrow() || event.isUpArrow() || event.isLeftArrow() || event.isRightArrow()) && caller == null){
				return;
			}
			lastInput = System.currentTimeMillis();
			schedule_(millisecondsReactionWait);
		}
	}

	private void schedule_(int delay){
		if(caller == null){//dont update users if already waiting to update
			caller = new Timer() {
	
				@Override
				public void run() {
					// Time since the last keystroke; e.g. a 500 ms wait and a key 200 ms ago gives
					// 200, which reschedules the timer for 200 ms.
					int diff = (int) (System.currentTimeMillis() - lastInput);
					if(diff > millisecondsReactionWait){
						input.setEnabled(false);
						doServerCall(input.getText());
					}else if (diff > 0){
						caller = null;
						schedule_(diff);
					}else{
						//if the input has changed, diff might change from negative to positive!
						caller = null;
						schedule_(millisecondsReactionWait);
					}
				}
			};
			caller.schedule(delay);
		}
	}

	protected abstract void doServerCall(String text);

    public void serverCallComplete(int numberMatches) {
		// Until this runs, `caller` stays set after firing, so `schedule_` starts no new timer.
		caller = null;
		results.setText(resultsText + numberMatches);
		input.setEnabled(true);
	}
}
