/*
 * Receives the reminder broadcast and posts a notification showing the lesson start time formatted
 * as month, day, hour and minute.
 */
package com.valvolor.more;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.valvolor_app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * @功能 上课提醒的闹钟响了: 显示通知
 */
public class AlarmReceiver extends BroadcastReceiver {

	public static final String TAG = "AlarmReceiver";
	/** 上课时间, 毫秒 */
	public static final String LESSON_TIME = "lessonTime";

	@Override
	public void onReceive(Context context, Intent intent) {
		// A missing extra falls back to 0, which formats as the epoch moment in local time.
		long lessonTime = intent.getLongExtra(LESSON_TIME, 0);
		String sTime = new SimpleDateFormat("MM月dd日 HH:mm", Locale.CHINA).format(new Date(lessonTime));
		Notification mNotification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle("直播课提醒")
				.setContentText("您的直播课将于" + sTime + "开始")
				.setAutoCancel(true)
				.getNotification();
		NotificationManager mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the start minute, the same value Alarm uses as its request code
		// (180000 ms gives id 3), so a second reminder for the same minute replaces the first.
		mNotificationManager.notify((int) (lessonTime / 60000), mNotification);
	}
}
