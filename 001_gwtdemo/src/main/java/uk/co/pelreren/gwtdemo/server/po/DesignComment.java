/*
 * Serializable bean for one comment on a Design. It links the commenting Party, an optional
 * moderating Party, and added, approved and rejected dates. The four-argument constructor leaves
 * the moderator and both decision dates null, while the seven-argument one sets them all; nothing
 * here stops approved and rejected from both being non-null.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;
import java.util.Date;

public class DesignComment implements Serializable {

	private Integer uid;
	/**
	 * A separate reference from partyByUserUid, so the two may point at the same Party or be null
	 * independently.
	 */
	private Party partyByModeratedByUid;
	private Party partyByUserUid;
	private Design design;
	private Date added;
	private Date approved;
	private Date rejected;
	private String comment;

	public DesignComment() {
	}

	public DesignComment(Party partyByUserUid, Design design, Date added,
			String comment) {
		this.partyByUserUid = partyByUserUid;
		this.design = design;
		this.added = added;
		this.comment = comment;
	}

	public DesignComment(Party partyByModeratedByUid, Party partyByUserUid,
			Design design, Date added, Date approved, Date rejected,
			String comment) {
		this.partyByModeratedByUid = partyByModeratedByUid;
		this.partyByUserUid = partyByUserUid;
		this.design = design;
		this.added = added;
		this.approved = approved;
		this.rejected = rejected;
		this.comment = comment;
	}

	/**
	 * Null after either constructor; only setUid assigns it.
	 */
	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Party getPartyByModeratedByUid() {
		return this.partyByModeratedByUid;
	}

	public void setPartyByModeratedByUid(Party partyByModeratedByUid) {
		this.partyByModeratedByUid = partyByModeratedByUid;
	}

	public Party getPartyByUserUid() {
		return this.partyByUserUid;
	}

	public void setPartyByUserUid(Party partyByUserUid) {
		this.partyByUserUid = partyByUserUid;
	}

	public Design getDesign() {
		return this.design;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public Date getAdded() {
		return this.added;
	}

	public void setAdded(Date added) {
		this.added = added;
	}

	public Date getApproved() {
		return this.approved;
	}

	/**
	 * Assigns this date alone, leaving rejected and partyByModeratedByUid as they were.
	 */
	public void setApproved(Date approved) {
		this.approved = approved;
	}

	public Date getRejected() {
		return this.rejected;
	}

	public void setRejected(Date rejected) {
		this.rejected = rejected;
	}

	public String getComment() {
		return this.comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

}
