package com.valvolor.more;

import java.util.List;

public class getAlarmContent {

	public static List<AlarmObject> getAlarmJson(String uid) {
		throw new UnsupportedOperationException("[login]");
	}
}
