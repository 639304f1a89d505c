/*
 * Restarts GLive with 3 on a click, the position of it in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageItClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageItClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(3);
	}
}
