/*
 * Restarts GLive with 4 on a click, the position of es in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageSpClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageSpClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(4);
	}
}
