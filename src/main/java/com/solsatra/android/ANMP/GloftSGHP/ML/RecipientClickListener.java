package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.view.View;

// a recipient's chip: a tap takes that recipient off
class RecipientClickListener implements View.OnClickListener {

	private GLiveMain main;

	public RecipientClickListener(GLiveMain main) {
		this.main = main;
	}

	public void onClick(View v) {
		main.removeAndRefreshRecipientsListAt(v.getId());
	}
}
