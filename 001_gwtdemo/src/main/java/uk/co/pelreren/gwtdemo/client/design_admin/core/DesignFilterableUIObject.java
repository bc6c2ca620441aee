/*
 * Supplies the strings that a FilterBox compares its filter against for one design. These are the
 * uid, name, description, the artist's screen name, first name, last name and uid, and then each
 * tag.
 */
package uk.co.pelreren.gwtdemo.client.design_admin.core;

import com.google.gwt.user.client.ui.UIObject;

import uk.co.pelreren.gwtdemo.client.generic.widgets.FilterBox;
import uk.co.pelreren.gwtdemo.client.to.Design;

public class DesignFilterableUIObject extends FilterBox.FilterableUIObject {
	
	private Design design;

	public DesignFilterableUIObject(UIObject uiObject, Design d) {
		super(uiObject);
		this.design = d;
	}
	
	/**
	 * @see uk.co.pelreren.gwtdemo.client.generic.widgets.FilterBox.FilterableUIObject#getTagsToCompare()
	 */
	public String[] getTagsToCompare() {
        // There are seven fixed fields plus one slot per tag, so a design with 3 tags gives an
        // array of 10. The artist and the tag list are dereferenced here, so a null in either
        // throws.
        String[] selectables = new String[7 + design.getTags().size()];
        int i = 0;
        selectables[i++] = String.valueOf(design.getUid());
        selectables[i++] = design.getName();
        selectables[i++] = design.getDescription();
        selectables[i++] = design.getArtist().getScreenname();
        selectables[i++] = design.getArtist().getFirstname();
        selectables[i++] = design.getArtist().getLastname();
        selectables[i++] = String.valueOf(design.getArtist().getUid());
        for (String tag : design.getTags())
			selectables[i++] = tag;
		return selectables;
	}
	

}
