/*
 * Shows the About screen under the shared second-level title bar. The bar's back button and the
 * hardware back key both leave through comeBack(), so the screen always closes with the same
 * right-sliding animation.
 */
package com.valvolor.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.valvolor_app.R;
import com.valvolor.util.BuildingActionBar;
import com.valvolor.util.MyTransition;

/**
 * 关于
 */
public class MyMoreActivity_about extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_about);
		// The custom bar has to be installed before the two lookups below, because the back button
		// and the title live inside that inflated bar layout.
		BuildingActionBar.setActionBarLayout(R.layout.actionbar_all_second, this);
		ImageButton IBback = (ImageButton) findViewById(R.id.actionbar_second_left);
		IBback.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				comeBack();
			}
		});
		TextView TVtitle = (TextView) findViewById(R.id.actionbar_second_title);
		TVtitle.setText("关于");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			comeBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void comeBack() {
		// finish() comes first because overridePendingTransition only takes effect right after
		// finish or startActivity.
		finish();
		MyTransition.ComeOut(MyMoreActivity_about.this);
	}
}
