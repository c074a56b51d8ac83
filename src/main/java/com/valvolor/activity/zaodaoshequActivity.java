/*
 * Exposes the community page's WebView through one static field shared across the app.
 */
package com.valvolor.activity;

import android.support.v4.app.Fragment;
import android.webkit.WebView;

/**
 * 社区网页. valvolorMain 的返回键在它的网页里后退
 */
public class zaodaoshequActivity extends Fragment {

	public static WebView mWebView;
}
