package com.jallemex.providers.downloads;

import android.net.Uri;

public final class Downloads {

	public static final Uri CONTENT_URI = Uri.parse("content://com.jallemex.downloads/my_downloads");
}
