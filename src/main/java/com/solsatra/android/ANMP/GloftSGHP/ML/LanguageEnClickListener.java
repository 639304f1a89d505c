/*
 * Restarts GLive with 0 on a click, the position of en in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageEnClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageEnClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(0);
	}
}
