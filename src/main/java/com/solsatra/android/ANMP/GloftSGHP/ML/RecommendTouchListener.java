/*
 * Shows the recommend menu with labels in the current language and acts on the position picked: 0
 * opens the email screen with the field reset to its grey italic placeholder, 1 loads recommendUrl
 * plus the current game id, and any other loads showGameUrl with GAMEID replaced.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

// the recommend button of a game's page: Email, Twitter or Facebook
class RecommendTouchListener implements View.OnTouchListener, DialogInterface.OnClickListener {

	private GLiveMain main;
	private CharSequence[][] items;

	public RecommendTouchListener(GLiveMain main, CharSequence[][] items) {
		this.main = main;
		this.items = items;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			AlertDialog.Builder builder = new AlertDialog.Builder(main);
			builder.setTitle(GLiveMain.recommendLabels[GLiveMain.languageIndex]);
			builder.setItems(items[GLiveMain.languageIndex], this);
			builder.show();
		}
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				// The reset undoes the black text EmailClickListener sets, and SendClickListener
				// treats this text as no address.
				GLiveMain.emailField.setText(EmailClickListener.PLACEHOLDER);
				GLiveMain.emailField.setTextColor(0xff7a7a7a);
				GLiveMain.emailField.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
				main.setContentView(GLiveMain.gameLayout);
				break;
			case 1:
				// currentGameId comes from the last show-game page PageWebViewClient finished.
				GLiveMain.mainWebView.loadUrl(GLiveMain.recommendUrl + GLiveMain.currentGameId);
				break;
			default:
				GLiveMain.mainWebView.loadUrl(GLiveMain.showGameUrl.replace("GAMEID", GLiveMain.currentGameId));
				break;
		}
	}
}
