/*
 * Serializable bean tying one Party's rating value to one Design; uid stays null until setUid is
 * called.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

public class DesignRating implements Serializable {

	private Integer uid;
	private Party party;
	private Design design;
	/**
	 * Plain int with no range check. Nothing here updates the Design's numberOfRatings or
	 * sumOfRatings when it is set.
	 */
	private int val;

	public DesignRating() {
	}

	public DesignRating(Party party, Design design, int val) {
		this.party = party;
		this.design = design;
		this.val = val;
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

	public Design getDesign() {
		return this.design;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public int getVal() {
		return this.val;
	}

	public void setVal(int val) {
		this.val = val;
	}

}
