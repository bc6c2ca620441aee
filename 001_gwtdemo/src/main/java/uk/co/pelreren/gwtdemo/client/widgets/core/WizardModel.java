package uk.co.pelreren.gwtdemo.client.widgets.core;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import uk.co.pelreren.gwtdemo.client.generic.widgets.UIFactory;
import uk.co.pelreren.gwtdemo.client.to.Artist;
import uk.co.pelreren.gwtdemo.client.to.BasketItem;
import uk.co.pelreren.gwtdemo.client.to.Design;
import uk.co.pelreren.gwtdemo.client.to.Displayable;
import uk.co.pelreren.gwtdemo.client.to.SessionInfo;

/**
 * Client-side state shared by the wizard pages; only basket changes are pushed to listeners.
 */
public class WizardModel {

	/**
	 * A set, so adding the same listener twice still gives it one update per basket change.
	 */
	private Set<ModelListener> listeners = new HashSet<ModelListener>();
	private List<BasketItem> basket;
	private Integer orderUid;
	private Displayable displayable;
	private Integer designToPreSelect; //which design on the page will be pre selected when it comes up?
	private List<Design> designs;
	private SessionInfo sessionInfo;
	private Integer optionalUid; //used by pages which dont have their own page numbers
	private List<Artist> cloud;
	private List<Design> featuredDesigns;
	private List<Design> newestDesigns;
	
	/**
	 * Listeners receive the same list instance the model stores, not a copy.
	 */
	private void fireBasketUpdated(List<BasketItem> basket){
		for(ModelListener l : this.listeners){
			l.updateBasket(basket);
		}
	}
	
	public void setBasket(List<BasketItem> basket) {
		this.basket = basket;
		fireBasketUpdated(basket);
	}
	
	public List<BasketItem> getBasket() {
		return basket;
	}
	public void setOrderUid(Integer currentOrderUid) {
		this.orderUid = currentOrderUid;
	}
	public Integer getOrderUid() {
		return orderUid;
	}
	public void setDisplayable(Displayable displayable) {
		this.displayable = displayable;
	}
	public Displayable getDisplayable() {
		return displayable;
	}
	public void setDesigns(List<Design> designs) {
		this.designs = designs;
	}
	/**
	 * Which design should be preSelected on the next shop screen?
	 */
	public Integer getDesignToPreSelect() {
		return this.designToPreSelect;
	}
	public void setDesignToPreSelect(Integer designToPreSelect) {
		this.designToPreSelect = designToPreSelect;
	}
	public List<Design> getDesigns() {
		return this.designs;
	}
	public SessionInfo getSessionInfo() {
		return this.sessionInfo;
	}
	public void setSessionInfo(SessionInfo sessionInfo) {
		this.sessionInfo = sessionInfo;
	}
	public List<Artist> getAllArtists() {
		if(this.sessionInfo == null){
			// The dialog does not stop the method, so the next line still throws when session info
			// is null.
			UIFactory.createErrorDialog("Error", "Master data (artists) not loaded. Please contact Examplesoft for information.").center();
		}
		return this.sessionInfo.getAllArtists();
	}
	/**
	 * Basket and designs become empty lists rather than null, and basket listeners are notified.
	 */
	public void clear() {
		this.setBasket(new ArrayList<BasketItem>());
		this.setDesigns(new ArrayList<Design>());
		this.setDesignToPreSelect(null);
		this.setDisplayable(null);
	}
	/**
	 * The uid parameter is only to be used for screens without page numbers.
	 * It represents the uid of a unique entity like Design or Artist to be displayed.
	 * @param uid
	 */
	public void setOptionalUid(Integer uid) {
		this.optionalUid = uid;
	}
	/**
	 * the uid of a unique entity to be displayed... auto deletes as soon as its used
	 * @return uid
	 */
	public Integer getOptionalUid() {
		// Read-once: a second call returns null until setOptionalUid is called again.
		Integer i = this.optionalUid;
		optionalUid = null;
		return i;
	}
	public void setFeaturedDesigns(List<Design> featuredDesigns) {
		this.featuredDesigns = featuredDesigns;
		
	}
	public void setCloud(List<Artist> cloud) {
		this.cloud = cloud;
		
	}
	public List<Artist> getCloud(){
		return this.cloud;
	}
	public List<Design> getFeaturedDesigns() {
		return this.featuredDesigns;
	}
	public void setNewestDesigns(List<Design> newest) {
		this.newestDesigns = newest;
	}
	public List<Design> getNewestDesigns(){
		return this.newestDesigns;
	}

	public void addListener(ModelListener listener) {
		this.listeners.add(listener);
	}
	
	/**
	 * False whenever session info has not yet loaded.
	 */
	public boolean isModerationActive(){
		boolean isModerationActive = false;
		//check whether comment moderation is in place in the system
		if(this.getSessionInfo() != null){
			if(this.getSessionInfo().isDesignCommentModerationActive()){
				isModerationActive = true;
			}
		}
		return isModerationActive;
	}

	/**
	 * False whenever session info has not yet loaded.
	 */
	public boolean isModerator(){
		//check whether this user is a comment moderator
		boolean isModerator = false;
		if(this.getSessionInfo() != null){
			if(this.getSessionInfo().isInRole("designCommentsModerator")){
				isModerator = true;
			}
		}
		return isModerator;
	}
}
