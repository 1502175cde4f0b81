/*
 * Serializable push record whose fields are set only through the five-argument constructor; the
 * no-argument one leaves 0 and null.
 */
package com.melsatia.gz163.domain;

import java.io.Serializable;

/**
 * A push sent over the push connection, inside an Information: type 0 new app, 2 message, 4
 * advert (adid); flag is its title.
 */
public class GetPush implements Serializable {
	/**
	 * Sender and receiver must share this value, or reading an object serialized with another
	 * value fails.
	 */
	private static final long serialVersionUID = 1L;

	private int pushId;
	private int type;
	private String context;
	private String flag;
	private int adid;

	public GetPush() {
	}

	/**
	 * Parameter order is flag then context, unlike the field order, so callers pass the title
	 * before the text.
	 */
	public GetPush(int pushId, int type, String flag, String context, int adid) {
		this.pushId = pushId;
		this.type = type;
		this.flag = flag;
		this.context = context;
		this.adid = adid;
	}

	public int getPushId() {
		return pushId;
	}

	public int getType() {
		return type;
	}

	public String getContext() {
		return context;
	}

	public String getFlag() {
		return flag;
	}

	public int getAdid() {
		return adid;
	}
}
