/*
 * Serializable bean holding a view count for one Party on one day. Neither constructor sets uid,
 * so it stays null until setUid is called.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.util.Date;

public class ArtistView implements Serializable {

	private Integer uid;
	private Party party;
	private Date day;
	/**
	 * Plain int with no lower-bound check; the no-argument constructor leaves it at 0.
	 */
	private int numberOfViews;

	public ArtistView() {
	}

	public ArtistView(Party party, Date day, int numberOfViews) {
		this.party = party;
		this.day = day;
		this.numberOfViews = numberOfViews;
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

	public Date getDay() {
		return this.day;
	}

	public void setDay(Date day) {
		this.day = day;
	}

	public int getNumberOfViews() {
		return this.numberOfViews;
	}

	public void setNumberOfViews(int numberOfViews) {
		this.numberOfViews = numberOfViews;
	}

}
