/*
 * Holds one named configuration setting as a persistent bean: a name and its value, both plain
 * strings, read and written through getters and setters.
 */
package uk.co.pelreren.gwtdemo.server.po;

import java.io.Serializable;

/**
 * Persistent configuration value, looked up by its name.
 */
public class Config implements Serializable {

	private String name;
	private String val;

	public Config() {
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getVal() {
		return this.val;
	}

	public void setVal(String val) {
		this.val = val;
	}

}
