/*
 * Restarts GLive with 2 on a click, the position of de in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageDeClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageDeClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(2);
	}
}
