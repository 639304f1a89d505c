/*
 * Refuses to send without a recipient or with blank text, alerting which; otherwise loads
 * send-message in the compose web view with the recipients' addresses joined and encoded, then
 * shows the main screen again.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// the new-message screen's send button
class SendSecondClickListener implements View.OnClickListener {

	private static final String SEND_URL = "https://livewebapp.solsatra.com/glive/inbox/send-message";

	private GLiveMain main;

	public SendSecondClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		String message = GLiveMain.messageEditor.getText().toString();
		if (GLiveMain.recipientCount == 0) {
			main.showAlert(GLiveMain.noRecipientsLabels);
		} else if (message.trim().length() == 0) {
			main.showAlert(GLiveMain.emptyMessageLabels);
		} else {
			StringBuilder to = new StringBuilder();
			// Example: a and b give to=a,b before encoding; the text is sent untrimmed.
			for (int i = 0; i < GLiveMain.recipientCount; i++) {
				if (i > 0)
					to.append(',');
				to.append(GLiveMain.recipientEmails[i]);
			}
			GLiveMain.composeWebView.loadUrl(SEND_URL + "?to=" + GLiveMain.encode(to.toString())
					+ "&message=" + GLiveMain.encode(message));
			main.setContentView(GLiveMain.rootLayout);
		}
	}
}
