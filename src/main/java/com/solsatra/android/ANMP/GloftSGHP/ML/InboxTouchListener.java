/*
 * When a touch ends, opens the inbox section through GLiveMain.openSection, marking the inbox
 * button; every event is reported handled.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class InboxTouchListener implements View.OnTouchListener {

	public InboxTouchListener(GLiveMain main) {
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			GLiveMain.openSection(GLiveMain.inboxButton, "https://livewebapp.solsatra.com/glive/inbox");
		}
		return true;
	}
}
