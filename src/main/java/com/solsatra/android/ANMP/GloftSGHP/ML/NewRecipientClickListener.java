package com.solsatra.android.ANMP.GloftSGHP.ML;

// the chip of a recipient just added, which a tap takes off as any other
class NewRecipientClickListener extends RecipientClickListener {

	public NewRecipientClickListener(GLiveMain main) {
		super(main);
	}
}
