/*
 * Restarts GLive with 1 on a click, the position of fr in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageFrClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageFrClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(1);
	}
}
