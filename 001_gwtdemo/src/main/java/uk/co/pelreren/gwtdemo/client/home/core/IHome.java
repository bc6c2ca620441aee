/*
 * View contract that HomeServerCaller fills with design lists and the artist cloud, and asks to
 * cancel timers when a featured fetch fails.
 */
package uk.co.pelreren.gwtdemo.client.home.core;

import java.util.List;

import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.widgets.core.Waitable;

public interface IHome extends Waitable{
	
	public void setFeaturedDesigns(List<Design> list);
	public void setNewestDesigns(List<Design> list);
	public void setCloud(List<Artist> artists);
	public void cancelTimers();

}
