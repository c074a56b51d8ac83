package com.valvolor.login;

import android.app.Activity;
import android.os.Bundle;

public class GetBackPassWord_phone extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		throw new UnsupportedOperationException("[login]");
	}
}
