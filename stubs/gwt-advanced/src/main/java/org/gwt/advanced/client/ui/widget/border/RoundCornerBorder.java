package org.gwt.advanced.client.ui.widget.border;

import com.google.gwt.dom.client.Style;
import com.google.gwt.user.client.ui.SimplePanel;

/**
 * Stand-in for the GWT Advanced library's RoundCornerBorder, which no registry serves: a panel
 * that draws its one widget in a rounded box, with an optional drop shadow. Only the members the
 * shop calls.
 */
public class RoundCornerBorder extends SimplePanel {

	public RoundCornerBorder() {
		Style style = getElement().getStyle();
		style.setProperty("border", "1px solid #cccccc");
		style.setProperty("borderRadius", "8px");
		style.setProperty("padding", "4px");
		setStyleName("advanced-RoundCornerBorder");
	}

	/** The name's spelling is the one the callers use. */
	public void setShadowVisibile(boolean visible) {
		getElement().getStyle().setProperty("boxShadow", visible ? "3px 3px 5px #999999" : "none");
	}
}
