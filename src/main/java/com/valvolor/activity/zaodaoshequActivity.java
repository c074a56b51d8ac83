package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.example.valvolor_app.R;

/**
 * 社区网页. 在网页里每打开一页, valvolorMain.myFragmentNumber 加一, 返回键据此在网页里后退
 */
public class zaodaoshequActivity extends Fragment {

	public static WebView mWebView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View myView = inflater.inflate(R.layout.zaodaoshequ, container, false);
		mWebView = (WebView) myView.findViewById(R.id.zaodaoshequ_webview);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				valvolorMain.myFragmentNumber++;
				return true;
			}
		});
		return myView;
	}
}
