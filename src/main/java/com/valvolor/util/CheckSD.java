/*
 * Chooses which external storage path the app uses and prepares its folders. initSDCard takes the
 * candidate paths and picks the one stored in preferences as MyPath.Root. It records that path as
 * Root1 or Root2 and may put a second card in the other slot. It then calls MyPath.init to build
 * the absolute paths and DecideSDCardFile to create the folders. The remaining methods measure
 * files and folder trees and format byte counts.
 */
package com.valvolor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CheckSD {
	public static String TAG = "CheckSD";
	public static ArrayList<String> fileList = null;

	/**
	 * 判断手机是否有SD卡。
	 * @return 有SD卡返回true，没有返回false。
	 */
	public static boolean checkSDCardIsAvailable() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	/**
	 * 判断使用哪个SD卡的标准
	 * @param context
	 * @return 路径设置成功且文件夹可用时返回true
	 */
	public static boolean initSDCard(Context context) {
		fileList = MyEnvironment.getExterPath();// 获取全部的有效路径

		if (fileList.size() > 1) {// 有两个以上的SD路径
			SharedPreferences preferences = MyDB.getSharePreferences(context);
			// The saved index picks the card, and with no saved value the first path is used.
			int j = preferences.getInt(MyPath.SDMEMORY, 0);// 取首选项中的值(0,1)
			if (j >= fileList.size()) {// 防止越界
				return false;
			} else {
				double[] mdouble = MyEnvironment.getmemorySize(new File(fileList.get(j)));
				// Index 0 fills Root1 and clears Root2, and any other index fills Root2 and clears
				// Root1, so the search below can tell which slot is still free.
				if (j == 0) {
					MyPath.Root1 = fileList.get(j);
					MyPath.Root2 = null;
					MyPath.Root=MyPath.Root1;
				} else {
					MyPath.Root2 = fileList.get(j);
					MyPath.Root1 = null;
					MyPath.Root=MyPath.Root2;
				}
				// Looks for one other path whose free and total space both differ by more than 0.2 GB,
				// so it is a separate card. It fills whichever of Root1 or Root2 is still null, and the
				// first match wins.
				for (int i = 0; i < fileList.size(); i++) {
					if (j != i) {
						double[] otherSize = MyEnvironment.getmemorySize(new File(fileList.get(i)));
						try {
							if (otherSize != null) {
								// 容量差异足够大时视为另一张SD卡
								if ((mdouble[0] - otherSize[0] > 0.2
										|| mdouble[0] - otherSize[0] < -0.2) && (mdouble[1] - otherSize[1] > 0.2
										|| mdouble[1] - otherSize[1] < -0.2)) {
									if (MyPath.Root1 != null) {
										MyPath.Root2 = fileList.get(i);
									} else {
										MyPath.Root1 = fileList.get(i);
									}
									break;
								}
							}
						} catch (Exception e) {
							// Any failure in the comparison ends initialisation with false before
							// MyPath.init runs, so the absolute paths keep their earlier values.
							e.printStackTrace();
							return false;
						}
					}
				}
			}
		} else if (fileList.size() == 1) {
			MyPath.Root1 = fileList.get(0);
			MyPath.Root=fileList.get(0);
		} else {
			return false;
		}
		// This runs only after Root is set, because init derives every absolute folder path from
		// it.
		MyPath.init();
		return DecideSDCardFile();
	}

	/**
	 * 判断文件夹是否被创建,如果没有，创建一个
	 * @return 文件夹都可用时返回true
	 */
	public static boolean DecideSDCardFile() {
		// The main folder is created before the download folder inside it, because mkdir makes
		// only the last level. Both calls run even when the first one fails.
		boolean FTfileValvolor = createFile(MyPath.Valvolor_absolute);
		boolean FTfileDownload = createFile(MyPath.Downloadvideo_absolute);

		return FTfileValvolor && FTfileDownload;
	}

	/**
	 * 创建文件夹
	 * @param path
	 * @return 文件夹存在或创建成功时返回true
	 */
	public static boolean createFile(String path) {
		File mFile = new File(path);
		if (!mFile.isDirectory()) {
			return mFile.mkdir();
		}
		return true;
	}

	public static long getFileSize(File nowfile) {
		FileInputStream fis;
		long fileLen = 0;

		try {
			fis = new FileInputStream(nowfile);
			try {
				// The value from available() is taken as the length and is an int, so it never
				// exceeds Integer.MAX_VALUE. A missing file gives 0.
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
		return fileLen;
	}
	
	/**
	 * 返回文件长度 字节单位
	 * @param f 需要计算的文件夹
	 * @return 文件夹所占用的空间
	 */
	public static long getFilesSize(File f){
		long size = 0;
		// f must be a directory, and its subfolders are summed recursively.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++){
			if (flist[i].isDirectory()){
				size = size + getFilesSize(flist[i]);
			}
			else{
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}
	
	/**
	 * 返回文件长度 B、KB、MB或GB单位
	 * @param FileSize 字节数
	 * @return 格式化后的大小
	 */
	public static String getFilesSizeString(long FileSize){
		String FileSizeString = null;
		// The pattern drops a zero integer part: 1536 bytes gives "1.50 KB" and 512 gives "512.00
		// B", but 0 gives ".00 B".
		DecimalFormat df = new DecimalFormat("#.00");
		if (FileSize < 1024){
			FileSizeString = df.format((double) FileSize) + " B";
		}
		else if (FileSize < 1024 * 1024){
			FileSizeString = df.format((double) FileSize / 1024) + " KB";
		}
		else if (FileSize < 1024 * 1024 * 1024){
			FileSizeString = df.format((double) FileSize / (1024 * 1024)) + " MB";
		}
		else{
			FileSizeString = df.format((double) FileSize / (1024 * 1024 * 1024)) + " GB";
		}
		return FileSizeString;
	}
}
