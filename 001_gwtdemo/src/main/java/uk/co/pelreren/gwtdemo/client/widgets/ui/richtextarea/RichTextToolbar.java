package uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea;

import com.google.gwt.dom.client.Style.FontStyle;
import com.google.gwt.dom.client.Style.FontWeight;
import com.google.gwt.dom.client.Style.TextDecoration;
import com.google.gwt.dom.client.Style.Unit;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.FlowPanel;
import com.google.gwt.user.client.ui.RichTextArea;

import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;

/**
 * Toolbar of text buttons formatting the selected text of a RichTextArea: bold, italic,
 * underline, numbered and bulleted lists, create and remove link. When the browser offers no
 * formatter, the toolbar stays empty.
 */
public class RichTextToolbar extends Composite {

	/**
	 * Width of the small toolbar, which fits the compact buttons on one row.
	 */
	protected static final String SMALL_WIDTH = "127px";

	/**
	 * The prompt starts with this prefix, and an answer equal to it counts as no link.
	 */
	private static final String LINK_PREFIX = "http://";

	private final RichTextArea richText;
	private final RichTextArea.Formatter formatter;
	private final FlowPanel panel = new FlowPanel();
	private final boolean small;
	/**
	 * One handler serves every button and tells them apart by the event source.
	 */
	private final Handler handler = new Handler();

	private Button bold;
	private Button italic;
	private Button underline;
	private Button orderedList;
	private Button unorderedList;
	private Button createLink;
	private Button removeLink;

	public RichTextToolbar(RichTextArea richText) {
		this(richText, false);
	}

	/**
	 * @param small true for compact buttons without the list buttons, fitting 127px
	 */
	protected RichTextToolbar(RichTextArea richText, boolean small) {
		this.richText = richText;
		this.formatter = richText.getFormatter();
		this.small = small;
		// initWidget must run before the early return, because a Composite must have its widget
		// before it can be attached.
		initWidget(panel);
		if(small){
			panel.setWidth(SMALL_WIDTH);
		}
		if(formatter == null){
			// no rich text support in this browser
			return;
		}
		bold = createButton("B", "Bold");
		bold.getElement().getStyle().setFontWeight(FontWeight.BOLD);
		italic = createButton("I", "Italic");
		italic.getElement().getStyle().setFontStyle(FontStyle.ITALIC);
		underline = createButton("U", "Underline");
		underline.getElement().getStyle().setTextDecoration(TextDecoration.UNDERLINE);
		// In small mode the list buttons stay null, and the handler's comparisons with them are
		// then never true.
		if(!small){
			orderedList = createButton("1.", "Numbered list");
			unorderedList = createButton("\u2022", "Bulleted list");
		}
		createLink = createButton("Link", "Make the selected text a link");
		removeLink = createButton("Unlink", "Remove the link from the selected text");
	}

	private Button createButton(String label, String tooltip) {
		Button b = UIFactory.createButton(label);
		b.setTitle(tooltip);
		// The 1px padding and 10px font are what let the five compact buttons fit the 127px width.
		if(small){
			b.getElement().getStyle().setPadding(1, Unit.PX);
			b.getElement().getStyle().setFontSize(10, Unit.PX);
		}
		b.addClickHandler(handler);
		panel.add(b);
		return b;
	}

	/**
	 * Applies the format of the clicked button, then gives the focus back to the text area.
	 */
	private class Handler implements ClickHandler {
		@Override
		public void onClick(ClickEvent event) {
			// Buttons are matched by identity, so each field must hold the exact instance that was
			// added to the panel.
			Object sender = event.getSource();
			if(sender == bold){
				formatter.toggleBold();
			}else if(sender == italic){
				formatter.toggleItalic();
			}else if(sender == underline){
				formatter.toggleUnderline();
			}else if(sender == orderedList){
				formatter.insertOrderedList();
			}else if(sender == unorderedList){
				formatter.insertUnorderedList();
			}else if(sender == createLink){
				// null when cancelled; an empty or untouched prompt creates no link
				String url = Window.prompt("Enter a link URL:", LINK_PREFIX);
				if(url != null && url.trim().length() > 0 && !url.trim().equals(LINK_PREFIX)){
					formatter.createLink(url.trim());
				}
			}else if(sender == removeLink){
				formatter.removeLink();
			}
			// The focus goes back to the text area after every click, so the user can keep typing
			// in the formatted selection.
			richText.setFocus(true);
		}
	}

}
