/*
 * Serializable bean that wraps a single Design reference with its own uid, which neither
 * constructor sets.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

public class FrontPageDesign implements Serializable {

	private Integer uid;
	private Design design;

	public FrontPageDesign() {
	}

	public FrontPageDesign(Design design) {
		this.design = design;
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

}
