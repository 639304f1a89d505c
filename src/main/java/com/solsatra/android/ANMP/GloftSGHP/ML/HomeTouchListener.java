/*
 * When a touch ends, opens the home section at GLiveMain.accountUrl, marking the home button;
 * every event counts as handled.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class HomeTouchListener implements View.OnTouchListener {

	public HomeTouchListener(GLiveMain main) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GLiveMain.openSection(GLiveMain.homeButton, GLiveMain.accountUrl);
		}
		return true;
	}
}
