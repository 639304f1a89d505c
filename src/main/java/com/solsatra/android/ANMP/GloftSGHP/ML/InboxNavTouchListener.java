package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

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

	// the new-message screen, empty: no recipients, the chips' cursor at its first place, the + back
	// in its place, no text
	static void openNewMessage(GLiveMain main) {
		GLiveMain.recipientsLayout.removeViews(2, GLiveMain.recipientsLayout.getChildCount() - 2);
		GLiveMain.recipientCount = 0;
		GLiveMain.lineCount = 1;
		GLiveMain.cursorX = 40;
		GLiveMain.cursorY = 8;
		GLiveMain.recipientsLayout.updateViewLayout(GLiveMain.addRecipientButton,
				new AbsoluteLayout.LayoutParams(45, 46, GLiveMain.screenWidth - 50, 25));
		GLiveMain.messageEditor.setText("");
		main.setContentView(GLiveMain.messageLayout);
	}
}
