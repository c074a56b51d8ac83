/*
 * Sets up the process-wide application object: on start it enables feedback push, starts
 * DownloadService, publishes itself in the static Instance and registers a handler for custom push
 * messages. Its public maps are shared state that any code reaching this object through
 * getApplication can read and change.
 */
package com.valvolor.myclass;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.valvolor.sqlite.MessageSqliteOpenHelper;
import com.jallemex.providers.DownloadItem;
import com.jallemex.providers.downloads.DownloadService;
import com.umeng.fb.push.FBMessage;
import com.umeng.fb.push.FeedbackPush;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

public class MyApplication extends Application {
	public Map<String, String> mapName_id = new HashMap<String, String>();
	public Map<String, DownloadItem> downloadMap = new HashMap<String, DownloadItem>();
	public Map<Long, String> mapping = new HashMap<Long, String>();
	public Map<String, Long> mapURL_DownloadID = new HashMap<String, Long>();
	public Map<Long, DownloadItem> mapDownloadID_DownloadItem = new HashMap<Long, DownloadItem>();
	public static MyApplication Instance;
	private PushAgent mPushAgent;

	@Override
	public void onCreate() {
		super.onCreate();
		FeedbackPush.getInstance(this).init(true);

		Intent intent = new Intent();
		intent.setClass(this, DownloadService.class);
		startService(intent);
		// Instance is assigned only here, after the service start; a call to getInstance made
		// before this point builds a separate MyApplication instead.
		Instance = this;
		getPushMessage();
	}

	public static MyApplication getApplication() {
		return (MyApplication) MyApplication.getInstance();
	}

	public static Application getInstance() {
		if (Instance == null) {
			Instance = new MyApplication();
		}
		return Instance;
	}

	/**
	 * 友盟消息推送
	 */
	public void getPushMessage() {
		mPushAgent = PushAgent.getInstance(this);
		// Custom messages are posted to the main looper. A message the feedback push accepts stops
		// there; any other is tracked as clicked and its extra payload is stored through
		// MessageSqliteOpenHelper.
		UmengMessageHandler messageHandler = new UmengMessageHandler() {
			@Override
			public void dealWithCustomMessage(final Context context, final UMessage msg) {
				new Handler(getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (!FeedbackPush.getInstance(context).dealFBMessage(
								new FBMessage(msg.custom))) {
							UTrack.getInstance(getApplicationContext()).trackMsgClick(msg);
							MessageSqliteOpenHelper mMessageSqliteOpenHelper = new MessageSqliteOpenHelper(
									getApplicationContext());
							mMessageSqliteOpenHelper.insertDB(msg.extra);
						}
					}
				});
			}
		};
		mPushAgent.setMessageHandler(messageHandler);
	}
}
