// Stand-in for the push SDK's message: a pushed message's custom payload and its extra
// key/value map.
package com.umeng.message.entity;

import java.util.Map;

public class UMessage {
	public String custom;
	public Map<String, String> extra;

	public UMessage(String custom, Map<String, String> extra) {
		this.custom = custom;
		this.extra = extra;
	}
}
