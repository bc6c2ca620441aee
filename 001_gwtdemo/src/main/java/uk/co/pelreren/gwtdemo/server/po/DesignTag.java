/*
 * Links one tag string to one design as a persistent bean. The two-argument constructor leaves uid
 * null, so a new tag has no identity until something sets it.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

/**
 * Persistent tag of a design.
 */
public class DesignTag implements Serializable {

	private Integer uid;
	private Design design;
	private String tag;

	public DesignTag() {
	}

	public DesignTag(Design design, String tag) {
		this.design = design;
		this.tag = tag;
	}

	public Integer getUid() {
		return this.uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public Design getDesign() {
		return this.design;
	}

	public void setDesign(Design design) {
		this.design = design;
	}

	public String getTag() {
		return this.tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

}
