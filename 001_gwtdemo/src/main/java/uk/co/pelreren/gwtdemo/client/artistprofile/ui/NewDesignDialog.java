/*
 * A dialog that collects a new design's name, rich-text description, search tags and a file to
 * upload. On success, validate turns the typed fields into a Design held in data, and the file
 * travels separately through a multipart POST form. The form field is only assigned inside
 * createContents, so that method must already have run when the constructor adds the
 * submit-complete handler. The caller is expected to obtain a design id after a successful
 * validate and then call submitForm, which puts the id in a hidden field and posts the file; the
 * handler passed to the constructor receives the reply.
 */
package uk.co.pelreren.gwtdemo.client.artistprofile.ui;

import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.FileUpload;
import com.google.gwt.user.client.ui.FlexTable;
import com.google.gwt.user.client.ui.FormPanel;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.Hidden;
import com.google.gwt.user.client.ui.RichTextArea;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.user.client.ui.VerticalPanel;
import com.google.gwt.user.client.ui.Widget;

import uk.co.pelreren.gwtdemo.client.generic.widgets.AbstractInputDialog;
import uk.co.pelreren.gwtdemo.client.generic.widgets.TagListBox;
import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.ui.richtextarea.SmallRichTextToolbar;

public class NewDesignDialog extends AbstractInputDialog<Design> {

	private TextBox name;
	private RichTextArea description;
	private TagListBox tags;
	private FormPanel form;
	private Hidden uid;
	private FileUpload upload;
	
	/**
	 * submitCompleteHandler is attached to the upload form and fires when the POST started by
	 * submitForm completes.
	 */
	public NewDesignDialog(FormPanel.SubmitCompleteHandler submitCompleteHandler, AbstractInputDialog.Callback<Design> callback) {
		super("New Design", "Please enter details of the new design:", null, callback);
		
		// form is non-null here only because createContents has already been run from the
		// superclass constructor; if it had not, this line would throw a NullPointerException.
		form.addSubmitCompleteHandler(submitCompleteHandler);
		this.setHideOnComplete(false);
	}

	@Override
	protected Widget createContents() {
		// The grid has four columns, with labels in column 0. Row 0 holds the name, row 1 the
		// toolbar, row 2 a spacer and the description, and row 3 the tags, the upload label and
		// the form.
		int r = 0, c = 0;
		FlexTable ft = UIFactory.createFlexTable();
		
		HTML l = UIFactory.createHTML("Name");
		ft.setWidget(r, c, l);
		ft.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		name = UIFactory.createTextBox();
		ft.setWidget(r, c, name);
		// A span of 3 lets the field stretch over columns 1 to 3, which row 3 fills with tags, the
		// upload label and the form.
		ft.getFlexCellFormatter().setColSpan(r, c, 3);

		r++;c=0;
		l = UIFactory.createHTML("Description");
		ft.setWidget(r, c, l);
		ft.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		description = UIFactory.createRichTextArea();
		description.setWidth("500px");
		SmallRichTextToolbar toolbar = UIFactory.createSmallRichTextToolbar(description);
		toolbar.setWidth("127px");
		// Only the toolbar goes in this row; the text area it controls is placed one row below.
		ft.setWidget(r, c, toolbar);
		ft.getFlexCellFormatter().setColSpan(r, c, 3);

		r++;c=0;
		// make space under rich text area
		l = UIFactory.createHTML("&nbsp;");
		ft.setWidget(r, c, l);
		c++;
		ft.setWidget(r, c, description);
		ft.getFlexCellFormatter().setColSpan(r, c, 3);

		r++;c=0;
		l = UIFactory.createHTML("Design Tags<br><small>(used for searches)</small>");
		ft.setWidget(r, c, l);
		ft.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		c++;
		tags = UIFactory.createTagListBox("add", "remove", "", "New Tag", "Please add a tag to help customers search for this design", "Tag may not be empty");
		ft.setWidget(r, c, tags);

		c++;
		l = UIFactory.createHTML("Design Upload");
		ft.setWidget(r, c, l);
		ft.getFlexCellFormatter().setHorizontalAlignment(r, c, HasHorizontalAlignment.ALIGN_RIGHT);
		
		c++;
		
		VerticalPanel holder = UIFactory.createVerticalPanel();
		form = new FormPanel();
		// A FileUpload's file content is only sent when the form uses multipart encoding and POST.
		form.setEncoding(FormPanel.ENCODING_MULTIPART);
		form.setMethod(FormPanel.METHOD_POST);
		upload = UIFactory.createFileUpload();
		// The chosen file is posted under the form field name data.
		upload.setName("data");
		holder.add(upload);
		
		// Holds the design id; it stays empty until submitForm fills it just before posting.
		uid = new Hidden("uid");
		holder.add(uid);
		
		form.add(holder);
		
		// full url built from the current page's protocol and host
		String url = Window.Location.getProtocol() + "//";
		// getProtocol includes the trailing colon and getHost includes any port, so for example
		// "https:" + "//" + "host:8080" gives an absolute address on the page's own origin.
		url += Window.Location.getHost() + "/artist/uploadNewDesign.jsp";
		
		form.setAction(url);
		ft.setWidget(r, c, form);

		r++;c=0;

		return ft;
	}

	@Override
	protected boolean validate() {
		// Checks run in order (name, description, file), and the first failure shows its message
		// and returns false without touching data. Text made only of whitespace counts as empty,
		// and tags are not checked, so an empty tag list passes.
		if(name.getText().trim().length() == 0){
			validationError.setHTML("Name may not be empty!");
			name.setFocus(true);
			return false;
		}
		if(description.getHTML().trim().length() == 0){
			validationError.setHTML("Description may not be empty!");
			description.setFocus(true);
			return false;
		}
		// The file box gets no focus call on failure; only the message is shown.
		if(upload.getFilename().trim().length() == 0){
			validationError.setHTML("Filename may not be empty!");
			return false;
		}
		// data is replaced only on success and holds the trimmed values; the file itself is not
		// part of it and is sent by submitForm.
		data = new Design();
		data.setName(name.getText().trim());
		data.setDescription(description.getHTML().trim());
		data.setTags(tags.getContents());
		return true;
	}

	/**
	 * If newDesignId is null, String.valueOf stores the text "null" in the hidden field. The
	 * submit is asynchronous, so this method returns before the reply reaches the submit-complete
	 * handler.
	 */
	public void submitForm(Integer newDesignId) {
        uid.setValue(String.valueOf(newDesignId));
		form.submit();
	}
	
	@Override
	public void setFocus(boolean focused) {
		name.setFocus(focused);
	}

}
