/*
 * Follows loads in GLive web views and, after each page of the main view, records its URL and
 * title, notes any game shown, and puts each header button on or off to fit the page before
 * refreshing. Other views only set and clear loadingFlagB. A load error in any view shows the
 * no-connection alert and keeps it in errorDialog.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

class PageWebViewClient extends WebViewClient {

	private static final String GLIVE = "https://livewebapp.solsatra.com/glive/";
	private static final String SHOW_GAME = GLIVE + "games/show-game/gid/";

	private GLiveMain main;

	public PageWebViewClient(GLiveMain main) {
		this.main = main;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		if (view == GLiveMain.mainWebView) {
			GLiveMain.loadingFlagA = true;
			GLiveMain.titleView.setText(main.getString(GLiveMain.loadingLabels[GLiveMain.languageIndex]));
		} else {
			GLiveMain.loadingFlagB = true;
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (view != GLiveMain.mainWebView) {
			GLiveMain.loadingFlagB = false;
			return;
		}
		GLiveMain.loadingFlagA = false;
		GLiveMain.currentUrl = url;

		String title = view.getTitle() == null ? "" : view.getTitle();
		// Pushes the title at pageDepth, so after the first page pageDepth is 1, the one depth at
		// which the back button is placed.
		GLiveMain.pageTitles[GLiveMain.pageDepth] = title;
		GLiveMain.pageDepth++;

		boolean game = url.startsWith(SHOW_GAME);
		if (game) {
			String id = url.substring(SHOW_GAME.length());
			// Example: .../show-game/gid/42/x?y gives 42.
			GLiveMain.currentGameId = id.split("[/?#]")[0];
			GLiveMain.gameTitle = title;
		}

		// Query, fragment and one trailing slash are dropped, so .../glive/friends/?a=1 equals
		// GLIVE + "friends".
		String page = url.split("[?#]")[0];
		if (page.endsWith("/"))
			page = page.substring(0, page.length() - 1);
		boolean ownAccount = page.equals(GLiveMain.accountUrl) || page.equals(GLiveMain.accountUrl + "/index");
		boolean creation = page.startsWith(GLiveMain.accountUrl + "/creation");
		// Buttons are placed back from 5 px inside the right edge: with screenWidth 480, a 45-wide
		// button starts at 430.
		int right = GLiveMain.screenWidth - 5;

		GLiveMain.backAdded = place(GLiveMain.backButton, GLiveMain.pageDepth == 1, 60, 5, 15);
		GLiveMain.infoAdded = place(GLiveMain.infoButton, ownAccount || creation, 45, right - 45, 10);
		// menuAdded: the page's own menu button, add friends or write a new message
		GLiveMain.menuAdded = place(GLiveMain.addButton, page.equals(GLIVE + "friends"), 45, right - 45, 10)
				| place(GLiveMain.newMessageButton, page.equals(GLIVE + "inbox"), 60, right - 60, 10);
		GLiveMain.recommendAdded = place(GLiveMain.recommendButton, game, 90, right - 90, 10);
		GLiveMain.interactVisible = place(GLiveMain.interactButton,
				page.startsWith(GLiveMain.accountUrl + "/index/uid/"), 90, right - 90, 10);
		// infoVisible: the edit button, with its caption under it, beside the info button
		GLiveMain.infoVisible = place(GLiveMain.headerInteractButton, ownAccount, 60, right - 115, 10);
		place(GLiveMain.editLabel, ownAccount, 122, right - 146, 38);

		GLiveMain.updateWebView();
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		GLiveMain.errorDialog = main.showAlert(GLiveMain.noConnectionLabels);
	}

	// puts a view on the header or takes it off, and tells whether it is on
	private static boolean place(View view, boolean wanted, int width, int x, int y) {
		// Checking the parent means a view is added at most once, as addView throws for a view
		// that already has a parent.
		boolean added = view.getParent() == GLiveMain.headerLayout;
		if (wanted && !added)
			GLiveMain.headerLayout.addView(view, new AbsoluteLayout.LayoutParams(width, 40, x, y));
		else if (!wanted && added)
			GLiveMain.headerLayout.removeView(view);
		return wanted;
	}
}
