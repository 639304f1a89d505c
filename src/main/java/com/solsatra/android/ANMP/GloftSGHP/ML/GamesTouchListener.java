/*
 * When a touch ends, opens the games section through GLiveMain.openSection, marking the games
 * button; every event is reported handled.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class GamesTouchListener implements View.OnTouchListener {

	public GamesTouchListener(GLiveMain main) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GLiveMain.openSection(GLiveMain.gamesButton, "https://livewebapp.solsatra.com/glive/games");
		}
		return true;
	}
}
