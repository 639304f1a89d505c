/*
 * Restarts GLive with 7 on a click, the position of zh in ShadowGuardian's language list.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

class LanguageCnClickListener implements View.OnClickListener {

	private GLiveMain main;

	public LanguageCnClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.restartGLive(7);
	}
}
