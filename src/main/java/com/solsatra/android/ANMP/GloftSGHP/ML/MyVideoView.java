package com.solsatra.android.ANMP.GloftSGHP.ML;

// The game plays no video, so none is ever in the way of the game view's focus handling.
class MyVideoView {

	static int isVideoCompleted() {
		return 0;
	}
}
