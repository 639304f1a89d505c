package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// the recommend-by-email screen's cancel button: back to the main screen, nothing sent
class CancelClickListener implements View.OnClickListener {

	private GLiveMain main;

	public CancelClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.setContentView(GLiveMain.rootLayout);
	}
}
