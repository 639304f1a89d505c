package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// the new-message screen's cancel button: back to the main screen, nothing sent
class CancelSecondClickListener implements View.OnClickListener {

	private GLiveMain main;

	public CancelSecondClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.setContentView(GLiveMain.rootLayout);
	}
}
