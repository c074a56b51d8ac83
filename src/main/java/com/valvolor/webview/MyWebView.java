/*
 * An Activity base whose init turns on JavaScript and DOM storage for a WebView and fits pages to
 * the view width. It also routes every download the page starts to OpenAPK.openIE with this
 * activity.
 */
package com.valvolor.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.valvolor.util.OpenAPK;

/**
 * 网页界面的基类: 设置 WebView, 网页提供的文件交给浏览器下载
 */
public class MyWebView extends Activity {

	/**
	 * @param mWebView 要设置的 WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void init(WebView mWebView) {
		WebSettings mWebSettings = mWebView.getSettings();
		mWebSettings.setJavaScriptEnabled(true);
		mWebSettings.setDomStorageEnabled(true);
		mWebSettings.setUseWideViewPort(true);
		mWebSettings.setLoadWithOverviewMode(true);
		// 网页里的下载链接由浏览器打开
		mWebView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition,
					String mimetype, long contentLength) {
				// Only the URL is passed on; user agent, disposition, MIME type and length are
				// ignored.
				OpenAPK.openIE(url, MyWebView.this);
			}
		});
	}
}
