package com.valvolor.senate;

import android.app.Activity;
import android.os.Bundle;

public class Senate_AskTime_recordActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("[senate]");
	}
}
