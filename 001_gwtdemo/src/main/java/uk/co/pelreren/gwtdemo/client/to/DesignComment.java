package uk.co.pelreren.gwtdemo.client.to;

import java.io.Serializable;
import java.util.Date;

/**
 * A user's comment on a design. Approval and rejection are dates; null means that moderation step
 * has not happened. All accessors are declared here, because the server copies the simple values
 * reflectively from the declared getters and setters of this class.
 */
public class DesignComment implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer uid;

	private String comment;

	private Date added;

	/**
	 * A comment is pending while approved and rejected are both null.
	 */
	private Date approved;

	private Date rejected;

	private Design design;

	private User creator;

	/**
	 * Null until a moderator has approved or rejected the comment.
	 */
	private Staff moderator;

	/**
	 * Each property needs both a getter and a setter declared here, because the reflective copy
	 * goes through the declared pairs.
	 */
	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Date getAdded() {
		return added;
	}

	public void setAdded(Date added) {
		this.added = added;
	}

	public Date getApproved() {
		return approved;
	}

	public void setApproved(Date approved) {
		this.approved = approved;
	}

	public Date getRejected() {
		return rejected;
	}

	public void setRejected(Date rejected) {
		this.rejected = rejected;
	}

	public Design getDesign() {
		return design;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public User getCreator() {
		return creator;
	}

	public void setCreator(User creator) {
		this.creator = creator;
	}

	public Staff getModerator() {
		return moderator;
	}

	public void setModerator(Staff moderator) {
		this.moderator = moderator;
	}

}
