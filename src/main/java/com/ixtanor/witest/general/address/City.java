package com.ixtanor.witest.general.address;

import java.io.Serializable;

/**
 * A city of a test session or a rating. The client only carries it; it has no fields of its own.
 */
public final class City implements Serializable {

	/**
	 * Fixed so that serialized cities stay readable after this class changes.
	 */
	private static final long serialVersionUID = 4630519473306253871L;

}
