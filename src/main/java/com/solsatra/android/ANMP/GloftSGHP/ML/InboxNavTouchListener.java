package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;

class InboxNavTouchListener implements View.OnTouchListener {

	private GLiveMain main;

	public InboxNavTouchListener(GLiveMain main) {
		this.main = main;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			openNewMessage(main);
		}
		return true;
	}

	// the new-message screen, empty: no recipients, the chips' cursor at its first place, no text
	static void openNewMessage(GLiveMain main) {
		while (GLiveMain.recipientCount > 0)
			main.removeAndRefreshRecipientsListAt(0);
		GLiveMain.cursorX = 40;
		GLiveMain.cursorY = 8;
		GLiveMain.messageEditor.setText("");
		main.setContentView(GLiveMain.messageLayout);
	}
}
