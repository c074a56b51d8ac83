/*
 * Finds writable storage roots and reports a volume's free and total space divided by MyDB.SiseGB.
 * getExterPath adds the primary external storage when it is mounted, then each writable directory
 * listed in SECONDARY_STORAGE, skipping duplicates.
 */
package com.valvolor.util;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.util.ArrayList;

/**
 * 存储路径与容量
 */
public class MyEnvironment {

	/**
	 * 获取全部可用的存储根目录: 外部存储在前, 其后是可写的第二张SD卡
	 * @return 路径列表, 没有可用的存储时为空
	 */
	public static ArrayList<String> getExterPath() {
		ArrayList<String> pathList = new ArrayList<String>();
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			pathList.add(Environment.getExternalStorageDirectory().getAbsolutePath());
		}
		// 第二张SD卡由系统的环境变量给出, 多个路径以":"分隔
		String secondary = System.getenv("SECONDARY_STORAGE");
		if (secondary != null) {
			for (String path : secondary.split(":")) {
				File mFile = new File(path);
				// Entries that are missing, are not directories or are read-only are dropped, and
				// a path equal to one already listed is not added twice.
				if (mFile.isDirectory() && mFile.canWrite()
						&& !pathList.contains(mFile.getAbsolutePath())) {
					pathList.add(mFile.getAbsolutePath());
				}
			}
		}
		return pathList;
	}

	/**
	 * 获取存储的容量
	 * @param path 存储上的目录
	 * @return {剩余GB, 总共GB}; 读不到时为 null
	 */
	@SuppressWarnings("deprecation")
	public static double[] getmemorySize(File path) {
		try {
			StatFs mStatFs = new StatFs(path.getPath());
			// blockSize is a long, so both products are computed in long and do not overflow on
			// large volumes before the division.
			long blockSize = mStatFs.getBlockSize();
			double available = (double) (blockSize * mStatFs.getAvailableBlocks()) / MyDB.SiseGB;
			double total = (double) (blockSize * mStatFs.getBlockCount()) / MyDB.SiseGB;
			return new double[] { available, total };
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
