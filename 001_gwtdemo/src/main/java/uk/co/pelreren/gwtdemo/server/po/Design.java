/*
 * Serializable bean for a design owned by a Party, carrying catalogue and approval flags, a base
 * price, a creation date and five sets of linked objects. Ratings appear twice, as the
 * designRatings set and as the numberOfRatings and sumOfRatings totals, and no method here keeps
 * the totals in step with the set. Fields change only through setters or constructors, and none of
 * them validates its input.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Design implements Serializable {

	/**
	 * Left null by both constructors; only setUid assigns it.
	 */
	private Integer uid;
	private Party party;
	private boolean inCatalogue;
	private boolean approved;
	private String name;
	private String description;
	private int numberOfRatings;
	/**
	 * A long, so it holds sums beyond the int range used for numberOfRatings. Any average taken as
	 * sum divided by count must handle a count of 0.
	 */
	private long sumOfRatings;
	private BigDecimal basePrice;
	private Date created;
	/**
	 * The sets start as empty HashSets, so objects made with the no-argument or nine-argument
	 * constructor return non-null sets until a setter or the full constructor puts null in.
	 */
	private Set<DesignTag> designTags = new HashSet<DesignTag>(0);
	private Set<DesignRating> designRatings = new HashSet<DesignRating>(0);
	private Set<DesignComment> designComments = new HashSet<DesignComment>(0);
	private Set<FrontPageDesign> frontPageDesigns = new HashSet<FrontPageDesign>(0);
	private Set<SalesOrderItem> salesOrderItems = new HashSet<SalesOrderItem>(0);

	public Design() {
	}

	/**
	 * Sets the scalar fields only; the five sets keep their empty defaults and uid stays null.
	 */
	public Design(Party party, boolean inCatalogue, boolean approved,
			String name, String description, int numberOfRatings,
			long sumOfRatings, BigDecimal basePrice, Date created) {
		this.party = party;
		this.inCatalogue = inCatalogue;
		this.approved = approved;
		this.name = name;
		this.description = description;
		this.numberOfRatings = numberOfRatings;
		this.sumOfRatings = sumOfRatings;
		this.basePrice = basePrice;
		this.created = created;
	}

	/**
	 * Stores each given set as passed, with no copy. Later changes to the caller's set show up in
	 * this design, and a null argument leaves that getter returning null.
	 */
	public Design(Party party, boolean inCatalogue, boolean approved,
			String name, String description, int numberOfRatings,
			long sumOfRatings, BigDecimal basePrice, Date created,
			Set<DesignTag> designTags, Set<DesignRating> designRatings,
			Set<DesignComment> designComments,
			Set<FrontPageDesign> frontPageDesigns,
			Set<SalesOrderItem> salesOrderItems) {
		this.party = party;
		this.inCatalogue = inCatalogue;
		this.approved = approved;
		this.name = name;
		this.description = description;
		this.numberOfRatings = numberOfRatings;
		this.sumOfRatings = sumOfRatings;
		this.basePrice = basePrice;
		this.created = created;
		this.designTags = designTags;
		this.designRatings = designRatings;
		this.designComments = designComments;
		this.frontPageDesigns = frontPageDesigns;
		this.salesOrderItems = salesOrderItems;
	}

	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Party getParty() {
		return this.party;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public boolean isInCatalogue() {
		return this.inCatalogue;
	}

	public void setInCatalogue(boolean inCatalogue) {
		this.inCatalogue = inCatalogue;
	}

	public boolean isApproved() {
		return this.approved;
	}

	public void setApproved(boolean approved) {
		this.approved = approved;
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getNumberOfRatings() {
		return this.numberOfRatings;
	}

	public void setNumberOfRatings(int numberOfRatings) {
		this.numberOfRatings = numberOfRatings;
	}

	public long getSumOfRatings() {
		return this.sumOfRatings;
	}

	public void setSumOfRatings(long sumOfRatings) {
		this.sumOfRatings = sumOfRatings;
	}

	public BigDecimal getBasePrice() {
		return this.basePrice;
	}

	public void setBasePrice(BigDecimal basePrice) {
		this.basePrice = basePrice;
	}

	public Date getCreated() {
		return this.created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	/**
	 * Returns the live set rather than a copy, so adding to it changes this design's tags.
	 */
	public Set<DesignTag> getDesignTags() {
		return this.designTags;
	}

	/**
	 * Replaces the whole set reference, and the old set is no longer held.
	 */
	public void setDesignTags(Set<DesignTag> designTags) {
		this.designTags = designTags;
	}

	public Set<DesignRating> getDesignRatings() {
		return this.designRatings;
	}

	public void setDesignRatings(Set<DesignRating> designRatings) {
		this.designRatings = designRatings;
	}

	public Set<DesignComment> getDesignComments() {
		return this.designComments;
	}

	public void setDesignComments(Set<DesignComment> designComments) {
		this.designComments = designComments;
	}

	public Set<FrontPageDesign> getFrontPageDesigns() {
		return this.frontPageDesigns;
	}

	public void setFrontPageDesigns(Set<FrontPageDesign> frontPageDesigns) {
		this.frontPageDesigns = frontPageDesigns;
	}

	public Set<SalesOrderItem> getSalesOrderItems() {
		return this.salesOrderItems;
	}

	public void setSalesOrderItems(Set<SalesOrderItem> salesOrderItems) {
		this.salesOrderItems = salesOrderItems;
	}

}
