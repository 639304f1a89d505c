/*
 * Turns the end of a touch into a back key-down passed straight to the activity's onKeyDown, so
 * the header button and the key share one path; no key-up follows.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

// the header's back button does what the back key does
class HeaderBackTouchListener implements View.OnTouchListener {

	private GLiveMain main;

	public HeaderBackTouchListener(GLiveMain main) {
		this.main = main;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		return true;
	}
}
