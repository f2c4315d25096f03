package com.ixtanor.witest.general.agent;

import java.io.Serializable;

/**
 * The agent of a test session, known to the session only by its name.
 */
public final class Agent implements Serializable {

	/**
	 * Fixed so that serialized agents stay readable after this class changes.
	 */
	private static final long serialVersionUID = -7203926134518306712L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
