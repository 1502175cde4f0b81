/*
 * Serializable envelope whose one payload travels over the push connection.
 */
package com.android.shop.sys;

import java.io.Serializable;

/**
 * What travels over the push connection: the client's IMSI when it logs in, a GetPush from the
 * server after that.
 */
public class Information implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Serialization only succeeds if the payload object is itself Serializable.
	 */
	private final Object object;

	public Information(Object object) {
		this.object = object;
	}

	public Object getObject() {
		return object;
	}
}
