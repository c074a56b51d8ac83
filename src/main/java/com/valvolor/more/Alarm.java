package com.valvolor.more;

import android.content.Context;

import java.util.List;

public class Alarm {

	public Alarm(Context mContext, List<AlarmObject> mAlarmObjectList) {
		throw new UnsupportedOperationException("[login]");
	}

	public void setAlarm() {
		throw new UnsupportedOperationException("[login]");
	}

	public void closeAlarm() {
		throw new UnsupportedOperationException("[login]");
	}
}
