package com.valvolor.webview;

import android.app.Activity;
import android.webkit.WebView;

public class MyWebView extends Activity {

	public void init(WebView mWebView) {
		throw new UnsupportedOperationException("[home]");
	}
}
