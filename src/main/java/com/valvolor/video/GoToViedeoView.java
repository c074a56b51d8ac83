/*
 * Opens a video in the phone's own player app: absolute paths become file URIs, and anything else
 * is parsed as a URI.
 */
package com.valvolor.video;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 用手机自带的播放器播放视频
 */
public class GoToViedeoView {

	/**
	 * @param path 本地视频文件的路径, 或视频的网址
	 */
	public static void goToViedeoNative(Context context, String path) {
		Uri uri;
		if (path.startsWith("/")) {
			uri = Uri.fromFile(new File(path));
		} else {
			uri = Uri.parse(path);
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "video/*");
		// With no installed app handling video, startActivity throws ActivityNotFoundException.
		context.startActivity(intent);
	}
}
