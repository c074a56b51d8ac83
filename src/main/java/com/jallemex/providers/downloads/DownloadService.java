package com.jallemex.providers.downloads;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

	@Override
	public void onCreate() {
		throw new UnsupportedOperationException("[download]");
	}

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("[download]");
	}
}
