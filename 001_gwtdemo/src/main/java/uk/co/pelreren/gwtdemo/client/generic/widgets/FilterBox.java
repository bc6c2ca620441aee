package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.user.client.ui.UIObject;

import java.util.List;

/**
 * a box which filters given objects, with a human readable message about the number of matches, 
 * and realtime reaction. best to use this outside of page resize events, ie not in the app 
 * header which gets loaded 1st. alternatively, ensure that this is set to refresh on window 
 * resize.
 */
public class FilterBox extends AbstractFilterBox {
	
	public FilterBox(String labelText, String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth, int divisor) {
		
		super(labelText, infoText, resultsText, clearTooltip, infoTooltip, accessKey, filterTextboxWidth, divisor);
		
	}
	
	protected void doFilter() {
		List<FilterableUIObject>[] filterables = getFilterables();
		// The two lists are disjoint, so every registered object ends up either shown or hidden.
		for (FilterableUIObject fuio : filterables[0]) { //make all of the matches visible
			fuio.getUIObject().setVisible(true);
		}
		for (FilterableUIObject fuio : filterables[1]) { //hide all of the don't match
			fuio.getUIObject().setVisible(false);
		}
		// Shows the number of matching objects divided by the divisor, rounded down.
		results.setText(resultsText + filterables[0].size() / divisor);
	}

	public void addFilterableObject(FilterableUIObject object){
		super.addFilterableObject(object);
	}
	
	@SuppressWarnings("unchecked")
    public List<FilterableUIObject>[] getFilterables(){
	    // The cast is unchecked. It holds only if every registered object was added through the
	    // FilterableUIObject overload.
	    return (List<FilterableUIObject>[]) super.getFilterables(); 
	}
	
	/**
	 * the class being registered needs to extend this one.<br>
	 * <br>
	 * it wraps the UIObject which is shown when it matches the filter and hidden otherwise,
	 * and describes it with human readable tags via {@link #getTagsToCompare()}.
	 */
	public static abstract class FilterableUIObject extends AbstractFilterableObject{
		
		public FilterableUIObject(UIObject object) {
			super(object);
		}

		public UIObject getUIObject() {
			// Always a UIObject, since the only constructor takes one.
			return (UIObject)object;
		}
		
	}
}
