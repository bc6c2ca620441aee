package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.KeyUpEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * a box which filters given objects, with a human readable message about the number of matches, 
 * and realtime reaction. best to use this outside of page resize events, ie not in the app 
 * header which gets loaded 1st. alternatively, ensure that this is set to refresh on window 
 * resize.
 */
public abstract class AbstractFilterBox extends VeryAbstractFilterBox {

	/**
	 * Holds every registered object in the order added; matching and hiding are derived from it on
	 * each filter.
	 */
	protected List<AbstractFilterableObject> filterableObjects = new ArrayList<AbstractFilterableObject>();
	
	/**
	 * Used as an integer divisor, so it must be positive. For example, with 7 objects and a
	 * divisor of 3 the count shows 2, because the result rounds down.
	 */
	protected int divisor;
	
	/**
	 * @param divisor Some lists contain more than one row for every object... for example, the log viewer shows one row per log header as well as one per log details. if yours matches, then leave this at 1. if your list is showing more rows per object that you want to filter, then increase this number to a positive integer. this way the results count is consistent with what you expect. if it was 3 items for example, then the filter box shows 3. 
	 */
	public AbstractFilterBox(String labelText, String infoText, String resultsText, String clearTooltip, String infoTooltip, char accessKey, int filterTextboxWidth, int divisor) {
		
		super(labelText, infoText, resultsText, clearTooltip, infoTooltip, accessKey, filterTextboxWidth);
		
		this.divisor = divisor;
	}

	/**
	 * @return 2 lists, index 0 being the objects which match. index 1 being the ones which don't.
	 */
	public List<? extends AbstractFilterableObject>[] getFilterables(){
		// The typed text is plain text, searched for as a substring. For example, "bc" matches
		// "abcd", "(" matches "a (b)", and empty input matches every tag.
		String search = input.getText().trim().toLowerCase();

		int count = 0;
		
		List<AbstractFilterableObject> matching = new ArrayList<AbstractFilterableObject>();
		List<AbstractFilterableObject> noMatching = new ArrayList<AbstractFilterableObject>();
		
		for (AbstractFilterableObject fo : filterableObjects) {
			boolean matches = false;
			for (String s : fo.getTagsToCompare()) {
				if(s.toLowerCase().contains(search)){
					matches = true;
					count++;
					// The first matching tag is enough, so each object is counted at most once.
					break;
				}
			}

			if(matches){
				matching.add(fo);
			}else{
				noMatching.add(fo);
			}
		}
		
		@SuppressWarnings("unchecked")
		List<? extends AbstractFilterableObject>[] array = new List[2];
		array[0] = matching;
		array[1] = noMatching;
		return array;
	}
	
	public void addFilterableObject(AbstractFilterableObject object){
		filterableObjects.add(object);
		// Shows the total registered count, not the matches; doFilter shows the matches later.
		results.setText(resultsText + filterableObjects.size() / divisor);
	}
	
	/**
	 * called when the lists being filtered are cleared, forcing the internal list to be cleared too.
	 */
	public void clearFilterableObjects(){
		// The shown count is left unchanged here until the next add or filter.
		filterableObjects.clear();
	}

	@Override
	protected final void doFilter(KeyUpEvent event, boolean fireImmediately) {
		// The key event is ignored because every subclass filters the whole list synchronously.
		doFilter();
	}
	
	protected abstract void doFilter();
	
	/**
	 * the class being registered needs to extend this one.
	 */
	public static abstract class AbstractFilterableObject {
		
		protected Object object;
		
		public AbstractFilterableObject(Object object) {
			this.object = object;
		}

		public Object getObject() {
			return object;
		}

		/**
		 * @return the tags to compare as strings. i chose strings so that different objects can be added
		 * to the same filter box and all be compared with strings. not so great for numbers which aren't 
		 * very easy to filter on.
		 */
		public abstract String[] getTagsToCompare();
		
	}
}
