/*
 * Holds one download's state as plain mutable fields: the record id, a lesson id, total and
 * downloaded byte counts, a DownloadManager status code and a 0-100 progress value. No setter
 * checks or derives anything.
 */
package com.jallemex.providers;

/**
 * 一个下载任务的当前情况 (DownloadManagerAgent 从下载记录中更新)
 */
public class DownloadItem {

	/** 下载记录的id */
	private long DownloadId;
	/** 课件id */
	private String Id;
	/** 总字节数 */
	private long TotalBytes;
	/** 已下载字节数 */
	private long CurrentBytes;
	/** DownloadManager.STATUS_* */
	private int Status;
	/** 进度 0-100 */
	private int Progress;

	public void setDownloadId(long DownloadId) {
		this.DownloadId = DownloadId;
	}

	public long getDownloadId() {
		return DownloadId;
	}

	public void setId(String Id) {
		this.Id = Id;
	}

	public void setTotalBytes(long TotalBytes) {
		this.TotalBytes = TotalBytes;
	}

	public long getTotalBytes() {
		return TotalBytes;
	}

	public void setCurrentBytes(long CurrentBytes) {
		this.CurrentBytes = CurrentBytes;
	}

	public long getCurrentBytes() {
		return CurrentBytes;
	}

	public void setStatus(int Status) {
		this.Status = Status;
	}

	public int getStatus() {
		return Status;
	}

	/**
	 * Progress is stored as given. Nothing here computes it from CurrentBytes and TotalBytes, so
	 * the caller keeps the three consistent.
	 */
	public void setProgress(int Progress) {
		this.Progress = Progress;
	}

	public int getProgress() {
		return Progress;
	}
}
