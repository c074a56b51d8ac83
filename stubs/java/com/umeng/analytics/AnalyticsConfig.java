// Stand-in for the analytics SDK's configuration: records nothing.
package com.umeng.analytics;

public class AnalyticsConfig {

	public static void setChannel(String channel) {
	}
}
