/*
 * Holds one banner page's image address and the web page opened when it is tapped, as plain
 * strings.
 */
package com.valvolor.activity;

/**
 * 首页广告栏的一页 (GetBanner 填写)
 */
public class BannerObject {

	/** 图片地址 */
	private String url;
	/** 点击后打开的网页 */
	private String link;

	public void seturl(String url) {
		this.url = url;
	}

	public String geturl() {
		return url;
	}

	public void setlink(String link) {
		this.link = link;
	}

	public String getlink() {
		return link;
	}
}
