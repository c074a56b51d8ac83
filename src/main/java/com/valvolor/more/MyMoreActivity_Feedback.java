package com.valvolor.more;

import android.app.Activity;
import android.os.Bundle;

public class MyMoreActivity_Feedback extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("[message]");
	}
}
