package com.ixtanor.witest.general.filter;

import java.io.Serializable;

/**
 * One item of a CustomFilter. The client only carries it; it has no fields of its own.
 */
public final class CustomFilterItem implements Serializable {

	/**
	 * Fixed so that serialized items stay readable after this class changes.
	 */
	private static final long serialVersionUID = -1735170254328812059L;

}
