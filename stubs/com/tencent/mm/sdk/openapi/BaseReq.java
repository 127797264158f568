// Stands in for the WeChat SDK, which no package registry serves: a request from WeChat.
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	private final int type;

	BaseReq(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
