package com.valvolor.more;

import android.app.Activity;
import android.os.Bundle;

public class MyMoreActivity_about extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("[more]");
	}
}
