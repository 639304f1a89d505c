/*
 * Restarts GLive with 8 on a click, the position of pt in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageBrClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageBrClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(8);
	}
}
