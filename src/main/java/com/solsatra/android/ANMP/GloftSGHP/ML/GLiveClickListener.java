package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.content.DialogInterface;

// the no-connection dialog's OK: back to the game
class GLiveClickListener implements DialogInterface.OnClickListener {

	private GLiveMain main;

	public GLiveClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(DialogInterface dialog, int which) {
		main.returnToSplash();
	}
}
