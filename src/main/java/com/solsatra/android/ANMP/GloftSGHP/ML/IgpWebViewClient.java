/*
 * Serves an IGPMain web view: a cancelable progress dialog in the current language covers each
 * load, the back state is stored when a page ends, a load error loads the fallback page, and any
 * non-web link goes to the system.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class IgpWebViewClient extends WebViewClient {

	private IGPMain activity;
	private ProgressDialog loadingDialog;

	public IgpWebViewClient(IGPMain activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// Only one dialog at a time; onPageFinished dismisses and clears it.
		if (loadingDialog == null) {
			loadingDialog = ProgressDialog.show(activity, null,
					activity.getString(IGPMain.loadingStringIds[IGPMain.languageIndex]), true, true);
		}
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		IGPMain.canGoBack = view.canGoBack();
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		view.loadUrl(IGPMain.fallbackUrl);
	}

	// Links that a web view can't open, such as a store link, are handed to the system.
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith("http:") || url.startsWith("https:")) {
			return false;
		}
		// Returning true stops the web view from trying to load the link itself.
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		return true;
	}
}
