/*
 * Adds a row of share buttons for one design to a horizontal panel. addLinks builds an absolute
 * link to the design from the current page's protocol, host and the design's uid, and a title from
 * the design name, artist screen name and host, then URL-encodes both once. It creates six image
 * buttons in turn, each with a hover title and a click handler that joins the encoded strings into
 * a service-specific URL and opens it in a new browser window. The handlers capture the encoded
 * strings, so later changes to the design do not alter what is shared.
 */
package uk.co.pelreren.gwtdemo.client.shop.ui;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.http.client.URL;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;

import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.images.Images;
import uk.co.pelreren.gwtdemo.client.to.Design;

public class SocialNetworkHelper {
	
	/**
	 * Private constructor: the class only holds a static method and is never instantiated.
	 */
	private SocialNetworkHelper() {}
	
	/**
	 * Buttons go after any widgets hp already holds, in the order Facebook, Twitter, Google, Digg,
	 * Myspace, del.icio.us; d and its artist must be non-null or the title line throws.
	 */
	public static void addLinks(Design d, HorizontalPanel hp){
		// create a link to this design, based on the protocol and host of the current page
		String link = Window.Location.getProtocol()+"//";
		link += Window.Location.getHost()+"/index.jsp?designID=";
		link += d.getUid();
		// Encoding the whole link escapes its ":", "/", "?" and "=" so it travels as a single
		// query parameter value inside each share URL; final lets the anonymous handlers read it.
		final String linkWithID = URL.encodeQueryString(link);
		final String title = URL.encodeQueryString(d.getName() + " by " + d.getArtist().getScreenname() + " - available at " + Window.Location.getHost());
		
		Image fb = UIFactory.createImageButton(Images.images.facebook().createImage());
		fb.setTitle("Share on Facebook");
		fb.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String url = "http://www.facebook.com/sharer.php?u=" + linkWithID + "&t=" + title;
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(fb);
		
		Image tw = UIFactory.createImageButton(Images.images.twitter().createImage());
		tw.setTitle("Share on Twitter");
		tw.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Twitter receives only the title, which names the host, and not the design link.
				String url = "http://twitter.com/home?status=" + title;
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(tw);
		
		Image google = UIFactory.createImageButton(Images.images.google().createImage());
		google.setTitle("Google Bookmark");
		google.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String url = "http://www.google.com/bookmarks/mark?op=add&bkmk=" + linkWithID + "&title=" + title;
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(google);
		
		Image digg = UIFactory.createImageButton(Images.images.digger().createImage());
		digg.setTitle("Share on Digg");
		digg.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String url = "http://digg.com/submit?phase=2&url=" + linkWithID + "&title=" + title;
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(digg);
		
		Image myspace = UIFactory.createImageButton(Images.images.myspace().createImage());
		myspace.setTitle("Share on Myspace");
		myspace.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String url = "http://www.myspace.com/Modules/PostTo/Pages/?u=" + linkWithID + "&t=" + title + "&c=TODOnotSureWhatToPutHere";
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(myspace);
		
		Image del = UIFactory.createImageButton(Images.images.delicious().createImage());
		del.setTitle("Share on del.icio.us");
		del.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				String url = "http://del.icio.us/post?url=" + linkWithID + "&title=" + title;
				String features = "menubar=no, status=no, titlebar=no, toolbar=no";
				Window.open(url, "_blank", features);					
			}
		});
		hp.add(del);
	}

}
