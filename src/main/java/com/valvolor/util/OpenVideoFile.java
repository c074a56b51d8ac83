/*
 * Finds and measures downloaded videos on the chosen storage. judgeDownload searches the folder
 * under MyPath.Root, then the one under MyPath.Root2, for a file whose name without its extension
 * matches. The other methods report a file's size in megabytes or delete a path.
 */
package com.valvolor.util;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class OpenVideoFile {
	public static final String TAG = "OpenVideoFile";
	/**
	 * 取得视频文件的大小,只适用于SDCARD目录,返回单位mb
	 * @param nowfile
	 * @return
	 */
	public static double getVideoSize(File nowfile) {
		FileInputStream fis;
		double fileLen = 0;

		try {
			fis = new FileInputStream(nowfile);
			try {
				fileLen = fis.available();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e(TAG, "getVideoSize0");
			} finally {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e(TAG, "getVideoSize1-->" + nowfile);
		}

		if (fileLen > 0) {
			// fileLen is a double, so the division keeps fractions: 7,864,320 bytes gives 7.5.
			return (((fileLen / 1024L) / 1024L));
		} else {
			return 0;
		}
	}

	/**
	 * 判断看的视频在SD卡没有
	 * @param filename 视频名字
	 * @param path 路径
	 * @return 路径
	 */
	public static String judgeDownload(String filename, String path) {
		String filepath = null;
		if (path!=null&&MyPath.Root!=null) {
			String fPath = MyPath.Root + path;// 查找下载的视频
			try {
				File file1 = new File(fPath);
				File[] f;
				// createFile makes the folder when it is missing, so the listing below runs
				// against an existing directory.
				if (CheckSD.createFile(fPath)) {
					f = file1.listFiles();
					for (int i = 0; i < f.length; i++) {
						// 如果下载列表中有这个视频
						String downloadFileVideo = f[i].getName().replaceFirst("\\.[^.]*$", "");
						if (downloadFileVideo.equals(filename)) {
							// There is no break, so if several files match, the last one listed
							// wins.
							filepath = f[i].getPath();// 返回这个视频的路径
						}
					}
				}
				// 视图判断另一个SD卡中是否存在文件
				if (filepath == null && MyPath.Root != null) {
					// 判断SD内是否存在此文件
					String localuriPath = MyPath.Root2 + path;// 查找下载的视频
					File file3 = new File(localuriPath);
					if (CheckSD.createFile(localuriPath)) {
						f = file3.listFiles();
						for (int i = 0; i < f.length; i++) {
							// 如果下载列表中有这个视频
							String downloadFileVideo = f[i].getName().replaceFirst("\\.[^.]*$", "");
							if (downloadFileVideo.equals(filename)) {
								filepath = f[i].getPath();// 返回这个视频的路径
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure is logged, and the method returns whatever it found before the
				// failure, or null.
				Log.e(TAG, "getFile()");
			}
		}else {
			Log.e(TAG, "文件路径==null");
		}
		return filepath;
	}
	/**
	 * 删除指定文件
	 */
	public static void myDeleteFile(String filePath){
		File f = new File(filePath);
		if(f.exists()){
			f.delete();
		}
	}
}
