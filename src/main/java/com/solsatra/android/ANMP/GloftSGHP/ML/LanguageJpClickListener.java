/*
 * Restarts GLive with 5 on a click, the position of ja in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageJpClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageJpClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(5);
	}
}
