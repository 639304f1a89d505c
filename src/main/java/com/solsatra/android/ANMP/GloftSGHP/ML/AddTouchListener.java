/*
 * Loads the add-friends page into the shared main web view when a touch ends; returning true for
 * every event keeps the gesture, UP included, coming here.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class AddTouchListener implements View.OnTouchListener {

	public AddTouchListener(GLiveMain main) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GLiveMain.mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/friends/add-friends");
		}
		return true;
	}
}
