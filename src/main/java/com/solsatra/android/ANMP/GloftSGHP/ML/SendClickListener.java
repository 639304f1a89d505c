/*
 * Sends the recommend-by-email form: an empty or placeholder field only shows an alert and the
 * screen stays; otherwise addresses, subject and message, the last two from the page script, are
 * encoded into the dialog web view's URL and the main screen comes back.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// the recommend-by-email screen's send button
class SendClickListener implements View.OnClickListener {

	private static final String SEND_URL = "https://livewebapp.solsatra.com/glive/games/recommend-via-email/id/";

	private GLiveMain main;

	public SendClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		String emails = GLiveMain.emailField.getText().toString().trim();
		if (emails.length() == 0 || emails.equals(EmailClickListener.PLACEHOLDER)) {
			main.showAlert(GLiveMain.noRecipientsLabels);
			return;
		}
		GLiveMain.dialogWebView.loadUrl(SEND_URL + GLiveMain.currentGameId + "?emails=" + GLiveMain.encode(emails)
				+ "&subject=" + GLiveMain.encode(GLiveMain.subject)
				+ "&message=" + GLiveMain.encode(GLiveMain.pendingMessage));
		main.setContentView(GLiveMain.rootLayout);
	}
}
