package com.valvolor.message;

import android.app.Activity;
import android.os.Bundle;

public class MyMessageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("[message]");
	}
}
