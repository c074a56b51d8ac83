package com.jallemex.providers;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class DownloadManager {

	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
	public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
	public static final String COLUMN_LOCAL_URI = "local_uri";

	public static final int STATUS_PENDING = 1;
	public static final int STATUS_RUNNING = 2;
	public static final int STATUS_PAUSED = 4;
	public static final int STATUS_SUCCESSFUL = 8;
	public static final int STATUS_FAILED = 16;

	public static class Request {
		public static final int NETWORK_MOBILE = 1;
		public static final int NETWORK_WIFI = 2;

		public Request(Uri uri) {
			throw new UnsupportedOperationException("[download]");
		}

		public Request setAllowedNetworkTypes(int flags) {
			throw new UnsupportedOperationException("[download]");
		}

		public Request setAbsolutePath(String dir, String fileName) {
			throw new UnsupportedOperationException("[download]");
		}

		public Request setTitle(String title) {
			throw new UnsupportedOperationException("[download]");
		}

		public Request setDescription(String description) {
			throw new UnsupportedOperationException("[download]");
		}

		public Request setShowRunningNotification(boolean show) {
			throw new UnsupportedOperationException("[download]");
		}
	}

	public static class Query {

		public Query setFilterById(long id) {
			throw new UnsupportedOperationException("[download]");
		}

		public Query setOnlyIncludeVisibleInDownloadsUi(boolean value) {
			throw new UnsupportedOperationException("[download]");
		}
	}

	public DownloadManager(ContentResolver resolver, String packageName) {
		throw new UnsupportedOperationException("[download]");
	}

	public void setAccessAllDownloads(boolean accessAllDownloads) {
		throw new UnsupportedOperationException("[download]");
	}

	public Cursor query(Query query) {
		throw new UnsupportedOperationException("[download]");
	}

	public long enqueue(Request request, Context context, String fileName, String url) {
		throw new UnsupportedOperationException("[download]");
	}

	public long enqueue(Request request, Context context, String fileName, String url, String lessonId) {
		throw new UnsupportedOperationException("[download]");
	}

	public void pauseDownload(long id) {
		throw new UnsupportedOperationException("[download]");
	}

	public void resumeDownload(long id) {
		throw new UnsupportedOperationException("[download]");
	}

	public void markRowDeleted(long id) {
		throw new UnsupportedOperationException("[download]");
	}
}
