/*
 * Restarts GLive with 6 on a click, the position of ko in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageKrClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageKrClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(6);
	}
}
