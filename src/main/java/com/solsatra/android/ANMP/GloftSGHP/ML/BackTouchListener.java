/*
 * When a touch ends, asks the GLive activity to go back to the splash screen; every event is
 * reported handled so UP arrives.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

// leaves GLive for the game
class BackTouchListener implements View.OnTouchListener {

	private GLiveMain main;

	public BackTouchListener(GLiveMain main) {
		this.main = main;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			main.returnToSplash();
		}
		return true;
	}
}
