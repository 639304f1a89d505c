/*
 * When a touch ends, opens the friends section through GLiveMain.openSection, marking the friends
 * button; every event is reported handled.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class FriendsTouchListener implements View.OnTouchListener {

	public FriendsTouchListener(GLiveMain main) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GLiveMain.openSection(GLiveMain.friendsButton, "https://livewebapp.solsatra.com/glive/friends");
		}
		return true;
	}
}
