package com.valvolor.more;

import java.util.List;

public class SetBeforeTime {

	public static List<AlarmObject> setBeforeTimeMin(int min, List<AlarmObject> mAlarmObjectList) {
		throw new UnsupportedOperationException("[login]");
	}

	public static List<AlarmObject> setBeforeTimeHour(int hour, List<AlarmObject> mAlarmObjectList) {
		throw new UnsupportedOperationException("[login]");
	}
}
