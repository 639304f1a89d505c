package com.solsatra.android.ANMP.GloftSGHP.ML;

// the new-message screen's cancel button: back to the main screen, nothing sent
class CancelSecondClickListener extends CancelClickListener {

	public CancelSecondClickListener(GLiveMain main) {
		super(main);
	}
}
