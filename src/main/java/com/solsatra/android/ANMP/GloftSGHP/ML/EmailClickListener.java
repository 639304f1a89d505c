/*
 * Clears the address field only while it still holds the placeholder, then shows ordinary black
 * text; RecommendTouchListener puts the grey italic placeholder back on each visit.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.graphics.Typeface;
import android.view.View;

// the recommend-by-email address field: a tap clears the grey placeholder
class EmailClickListener implements View.OnClickListener {

	static final String PLACEHOLDER = "john@example.com, alex@example.com";

	public EmailClickListener(GLiveMain main) {
	}

	public void onClick(View v) {
		if (GLiveMain.emailField.getText().toString().equals(PLACEHOLDER))
			GLiveMain.emailField.setText("");
		GLiveMain.emailField.setTextColor(0xff000000);
		GLiveMain.emailField.setTypeface(Typeface.DEFAULT);
	}
}
