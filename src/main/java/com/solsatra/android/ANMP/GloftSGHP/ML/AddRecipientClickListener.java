/*
 * Asks for a recipient name in a dialog and on OK passes the trimmed text to add, which stores it
 * in GLiveMain's static recipient arrays and has the main screen show it.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

// the + button of the new-message screen: asks for a recipient
class AddRecipientClickListener implements View.OnClickListener {

	private GLiveMain main;

	public AddRecipientClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		final EditText input = new EditText(main);
		AlertDialog.Builder builder = new AlertDialog.Builder(main);
		builder.setTitle("To:");
		builder.setView(input);
		builder.setPositiveButton(GLiveMain.okLabels[GLiveMain.languageIndex], new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				add(main, input.getText().toString().trim());
			}
		});
		builder.show();
	}

	/**
	 * An empty name changes nothing; otherwise it fills slot recipientCount of both arrays, the
	 * name doubling as the address.
	 */
	static void add(GLiveMain main, String name) {
		if (name.length() == 0)
			return;
		GLiveMain.recipientNames[GLiveMain.recipientCount] = name;
		GLiveMain.recipientEmails[GLiveMain.recipientCount] = name;
		GLiveMain.recipientCount++;
		main.addRecipient(name);
	}
}
