/*
 * Stores what GLive page scripts report in GLiveMain's static fields, where the header, the
 * interact menu and the send screens read it later. Methods marked @JavascriptInterface are called
 * on a WebView thread, not the UI thread, so the two that change what is shown post the refresh
 * through runOnUiThread.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.webkit.JavascriptInterface;

// What the GLive pages hand to the app, called from their scripts as GLIVE.<method>.
class GLiveJavaScriptInterface {

	private GLiveMain main;

	public GLiveJavaScriptInterface(GLiveMain main) {
		this.main = main;
	}

	@JavascriptInterface
	public void setCounts(String inbox, String friends, String games) {
		GLiveMain.inboxCount = inbox;
		GLiveMain.friendsCount = friends;
		GLiveMain.gamesCount = games;
		update();
	}

	@JavascriptInterface
	public void saveLogin(String userName, String password, boolean remember) {
		GLiveMain.savedUserName = userName;
		GLiveMain.savedPassword = password;
		GLiveMain.autoLoginFlag = remember ? "1" : "0";
	}

	// the shown player, and what that player is to this one
	@JavascriptInterface
	public void setPlayer(String name, String id, boolean friend, boolean rated, boolean canAdd) {
		// Only stored; InteractTouchListener picks its menu from these three flags when its button
		// is next touched.
		GLiveMain.pendingUserName = name;
		GLiveMain.friendId = id;
		GLiveMain.isFriend = friend;
		GLiveMain.friendRated = rated;
		GLiveMain.canAddFriend = canAdd;
	}

	@JavascriptInterface
	public void setRecommendation(String subject, String message) {
		GLiveMain.subject = subject;
		GLiveMain.pendingMessage = message;
		update();
	}

	private void update() {
		main.runOnUiThread(new Runnable() {
			public void run() {
				GLiveMain.updateWebView();
			}
		});
	}
}
