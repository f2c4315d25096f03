package com.ixtanor.witest.general.reference;

import java.io.Serializable;

/**
 * Where a test session came from; its page is sent as the session's referer.
 */
public final class Reference implements Serializable {

	/**
	 * Fixed so that serialized references stay readable after this class changes.
	 */
	private static final long serialVersionUID = 2213907640196342545L;

	private String page;

	public String getPage() {
		return page;
	}

}
