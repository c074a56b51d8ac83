/*
 * Shows one web page, taken from MyDB.WebUrl, in a WebView with reload, back and forward buttons,
 * a progress bar and an action bar back arrow. init looks up the views, wires one listener class
 * to all four buttons, hands the WebView to the base class's init and starts the load. The back
 * key walks the WebView history before closing. The screen is kept in portrait both on resume and
 * when a rotation arrives, and analytics page tracking brackets each period the screen is visible.
 */
package com.valvolor.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyDB;
import com.valvolor.util.MyTransition;
import com.valvolor.webview.MyWebView;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends MyWebView {
	public String TAG = "WebActivity";

	public TextView TVtitle;
	public ImageButton IBback;// actionbar
	public ImageButton IBreload;
	public ImageButton IBwebback;
	public ImageButton IBforwart;

	/**
	 * Read once when the activity object is built, so MyDB.WebUrl must already hold the address
	 * before this activity starts.
	 */
	public String WEB_NAME = MyDB.WebUrl;

	private WebView mWebView;
	private ProgressBar mProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webactivity_layout);
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second,
				this);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void init() {
		IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		// 控制条设置
		IBreload = (ImageButton) findViewById(R.id.WebView_reload);
		IBwebback = (ImageButton) findViewById(R.id.WebView_back);
		IBforwart = (ImageButton) findViewById(R.id.WebView_forward);
		// 进度条
		mProgressBar = (ProgressBar) findViewById(R.id.WebView_progressBar);

		// 监听
		IBreload.setOnClickListener(new MyListener());
		IBwebback.setOnClickListener(new MyListener());
		IBforwart.setOnClickListener(new MyListener());
		IBback.setOnClickListener(new MyListener());

		TVtitle.setText("示例学堂");

		// WebView Part
		mWebView = (WebView) findViewById(R.id.WebView);
		/**
		 * 文件下载支持、
		 */
		init(mWebView);
		/**
		 * 网页加载
		 */
		mWebView.loadUrl(WEB_NAME);
		mWebView.setWebViewClient(new MyWebViewClient());
		/**
		 * 进度条
		 */
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				// Progress runs from 0 to 100. The bar is hidden once a load passes 70 and shown
				// again when the next load begins.
				if (newProgress > 70) {
					mProgressBar.setVisibility(View.GONE);
				} else {
					mProgressBar.setVisibility(View.VISIBLE);
				}
			}
		});

	}

	/**
	 * Each button gets its own instance. onClick picks the action by the clicked view's id, and
	 * ignores any id not listed.
	 */
	class MyListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.actionbar_second_left:
				comeBack();
				break;
			case R.id.WebView_reload:
				mWebView.reload();
				break;
			case R.id.WebView_back:
				mWebView.goBack();
				break;
			case R.id.WebView_forward:
				mWebView.goForward();
				break;
			}
		}
	}

	public class MyWebViewClient extends WebViewClient {
		public boolean shouldOverviewUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	/**
	 * 屏幕旋转（横->竖）
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// A change to landscape is turned straight back to portrait; a change to portrait is only
		// logged.
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			Log.e(TAG, "ORIENTATION_PORTRAIT");
		}
	}

	// 监听返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		// With no page to step back to, the default handling closes the activity.
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		finish();
		MyTransition.ComeOut(this);
	}

	@Override
	protected void onResume() {
		// Orientation is requested before super.onResume, so the page comes back in portrait even
		// if it was left in landscape.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Closes the page-tracking and session calls that onResume opened, keyed by the same TAG.
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

}
