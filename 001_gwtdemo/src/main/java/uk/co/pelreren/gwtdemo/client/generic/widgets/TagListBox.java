package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.VerticalPanel;

import java.util.ArrayList;
import java.util.List;

import uk.co.pelreren.gwtdemo.client.widgets.ui.TagInputDialog;

/**
 * A widget to display tags in a list box.
 * 
 *
 */
public class TagListBox extends Composite {

	private ListBox tags;

	/**
	 * Constructor.
	 * @param addText the localized text for the add button. Takes you to a dialog for entering text.
	 * @param removeText the local text for the remove tag text
	 * @param title the localized text to put before the list box, e.g. "Tags:"
	 */
	public TagListBox(String addText,
						String removeText,
						String title,
						final String inputDialogTitle,
						final String inputDialogMessage,
						final String inputDialogValidation) {
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setSpacing(3);
		HTML l = UIFactory.createHTML(title);
		hp.add(l);
		VerticalPanel vp = UIFactory.createVerticalPanel();
		// Multiple selection, so one click on remove can delete several tags.
		tags = UIFactory.createListBox(true);
		tags.setVisibleItemCount(5);
		tags.setWidth("200px");
		vp.add(tags);
		HorizontalPanel hp2 = UIFactory.createHorizontalPanel();
		hp2.setSpacing(3);
		HTML remove = UIFactory.createHTMLLikeHyperlink(removeText);
		hp2.add(remove);
		remove.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				//remove selected tags
				int i = 0;
				// The index advances only when nothing was removed, because removing an item
				// shifts the later ones down into its slot.
				while (i < tags.getItemCount()) {
					if (tags.isItemSelected(i)) tags.removeItem(i);
					else i++;
				}
			}
		});
		HTML add = UIFactory.createHTMLLikeHyperlink(addText);
		add.setStyleName(UIFactory.STANDARD_TEXT_POINTER_CURSOR_UNDERLINE);
		hp2.add(add);
		add.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				TagInputDialog tid = new TagInputDialog(inputDialogTitle, inputDialogMessage, inputDialogValidation, new AbstractInputDialog.Callback<String>(){
					@Override
					public void onOK(String s) {
						// Added as entered. An existing tag with the same text is not checked for,
						// so the same tag can appear twice.
						tags.addItem(s);
					}
					@Override
					public void onCancel() {
						//do nothing
					}});
				tid.center();
			}});
		vp.add(hp2);
		hp.add(vp);
		initWidget(hp);
	}
	
	/**
	 * Appends to the current tags rather than replacing them.
	 */
	public void setContents(List<String> content) {
		for (String tag : content) {
			tags.addItem(tag);
		}
	}
	
	/**
	 * Returns every tag in display order, selected or not, as a new list.
	 */
	public List<String> getContents() {
		List<String> contents = new ArrayList<String>();
		for (int i = 0; i < tags.getItemCount(); i++) {
			contents.add(tags.getItemText(i));
		}
		return contents;
	}
}
