package uk.co.pelreren.gwtdemo.client.generic.widgets;

import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.MouseOutEvent;
import com.google.gwt.event.dom.client.MouseOutHandler;
import com.google.gwt.event.dom.client.MouseOverEvent;
import com.google.gwt.event.dom.client.MouseOverHandler;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.Composite;
import com.google.gwt.user.client.ui.HorizontalPanel;

/**
 * A Rater which displays stars (or empty slots if not yet rated) and allows the
 * user to click them to indicate their rating.
 *
 */
public class Rater extends Composite {

	/**
	 * rated receives the zero-based index of the clicked star, 0 to 4, so clicking the third star
	 * reports 2.
	 */
	public interface Callback{
		void rated(int rating);
	}

	private int rating;
	private boolean readonly;
	private Image[] imgs = new Image[5];
	private int defaultRating;

	/**
	 * Constructor.
	 * @param defaultRating the starting display rating
	 * @param readonly set to true to make this display only.
	 * @param callback notified with the chosen rating when the user rates.
	 */
	public Rater(final int defaultRating, boolean readonly, final Rater.Callback callback){
		this.readonly = readonly;
		this.defaultRating = defaultRating;

		addHandler(new MouseOutHandler(){
			@Override
			public void onMouseOut(MouseOutEvent event) {
				// Leaving the widget drops any hover preview and shows the default rating again.
				selectDefault();
			}}, MouseOutEvent.getType());
		sinkEvents(Event.ONMOUSEOVER | Event.ONMOUSEOUT); //let this widget receive mouse events
		HorizontalPanel hp = UIFactory.createHorizontalPanel();
		hp.setSpacing(0);
		for(int i = 0; i < 5; i++){
			final int fi = i;
			final Image img = UIFactory.createImage("/images/ui/norate.jpg");
			imgs[i] = img;
			hp.add(img);
			if(!readonly){
				img.addClickHandler(new ClickHandler(){
					@Override
					public void onClick(ClickEvent event) {
						if(!Rater.this.readonly){
							UIFactory.createInformationDialog("Rated", "Thanks for rating this design.").center();
							selectDefault();
							// The first click locks the widget, so later clicks do nothing and
							// select ignores hovers.
							Rater.this.readonly = true;
							rating = fi;
							callback.rated(fi);
						}
					}
				});
				img.addMouseOverHandler(new MouseOverHandler(){
					@Override
					public void onMouseOver(MouseOverEvent event) {
						select(fi);
					}
				});
			}
		}
		selectDefault(); //show initial set of stars
		initWidget(hp);
	}

	/**
	 * Lights every star up to and including fi, so fi 2 lights three stars and a negative value
	 * lights none. selectDefault applies the same rule to defaultRating but skips the readonly
	 * check.
	 */
	private void select(int fi) {
		if(readonly) return;
		for(int i=0;i<5;i++){
			if(i<=fi) imgs[i].setUrl("/images/ui/rate.jpg");
			else imgs[i].setUrl("/images/ui/norate.jpg");
		}
	}

	private void selectDefault() {
		for(int i=0;i<5;i++){
			if(i<=defaultRating) imgs[i].setUrl("/images/ui/rate.jpg");
			else imgs[i].setUrl("/images/ui/norate.jpg");
		}
	}

	public int getRating() {
		return rating;
	}

}
