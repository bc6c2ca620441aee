/*
 * Adapter that implements eight GWT handler interfaces and forwards every event to the single
 * abstract `onEvent`. One subclass instance can therefore be registered as key, change, focus,
 * blur, value-change and click handler on several widgets. It tells the events apart by their
 * class. Value-change handling is typed to `String`, so only sources of `String` values can
 * register it for that event.
 */
package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.BlurEvent;
import com.google.gwt.event.dom.client.BlurHandler;
import com.google.gwt.event.dom.client.ChangeEvent;
import com.google.gwt.event.dom.client.ChangeHandler;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.FocusEvent;
import com.google.gwt.event.dom.client.FocusHandler;
import com.google.gwt.event.dom.client.KeyDownEvent;
import com.google.gwt.event.dom.client.KeyDownHandler;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.event.dom.client.KeyUpEvent;
import com.google.gwt.event.dom.client.KeyUpHandler;
import com.google.gwt.event.logical.shared.ValueChangeEvent;
import com.google.gwt.event.logical.shared.ValueChangeHandler;
import com.google.gwt.event.shared.EventHandler;
import com.google.gwt.event.shared.GwtEvent;

/**
 * an implementation of several handler classes, which means a class can extend this
 * and only needs to implement the following method...
 * <pre>
 * public void onEvent(GwtEvent<? extends EventHandler> event)
 * </pre>
 */
public abstract class Handler implements KeyPressHandler, KeyUpHandler, KeyDownHandler, ChangeHandler, BlurHandler, FocusHandler, ValueChangeHandler<String>, ClickHandler{

	@Override
	public void onKeyPress(KeyPressEvent event) {
		onEvent(event);
	}

	@Override
	public void onKeyUp(KeyUpEvent event) {
		onEvent(event);
	}

	@Override
	public void onKeyDown(KeyDownEvent event) {
		onEvent(event);
	}

	@Override
	public void onChange(ChangeEvent event) {
		onEvent(event);
	}

	@Override
	public void onBlur(BlurEvent event) {
		onEvent(event);
	}

	@Override
	public void onFocus(FocusEvent event) {
		onEvent(event);
	}

	@Override
	public void onValueChange(ValueChangeEvent<String> event) {
		onEvent(event);
	}

	@Override
	public void onClick(ClickEvent event) {
		onEvent(event);
	}

	/**
	 * Receives every forwarded event; implementations dispatch on the event's class.
	 */
	public abstract void onEvent(GwtEvent<? extends EventHandler> event);
	
}
