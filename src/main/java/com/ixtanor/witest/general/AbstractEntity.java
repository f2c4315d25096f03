package com.ixtanor.witest.general;

import java.io.Serializable;

/**
 * Base of the entities. The id may be a Long or a String (the server chooses), so it is kept as
 * Serializable; subclasses read the field directly and must not declare another id.
 */
public abstract class AbstractEntity implements Entity {

	/**
	 * Fixed so that serialized entities stay readable after this class changes.
	 */
	private static final long serialVersionUID = 3151282761458352810L;

	protected Serializable id;

	@Override
	public Serializable getId() {
		return id;
	}

	public void setId(Serializable id) {
		this.id = id;
	}

}
