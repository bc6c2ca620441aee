package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.MouseDownEvent;
import com.google.gwt.event.dom.client.MouseDownHandler;
import com.google.gwt.event.dom.client.MouseUpEvent;
import com.google.gwt.event.dom.client.MouseUpHandler;

/**
 * a bit like a button which while 'down', looks different... 
 * maybe someone will want to implement this more like a real 
 * button, with different images for mouse over etc...
 */
public class ImageButton extends Image {

	public ImageButton(final String upUrl, final String downUrl) {
		this.setUrl(upUrl);
		// The down image shows only while the mouse is pressed over the image. If the button is
		// released elsewhere, it may stay on the down image.
		addMouseDownHandler(new MouseDownHandler() {
			@Override
			public void onMouseDown(MouseDownEvent event) {
				setUrl(downUrl);
			}
		});
		addMouseUpHandler(new MouseUpHandler() {
			@Override
			public void onMouseUp(MouseUpEvent event) {
				setUrl(upUrl);
			}
		});
	}

}
