/*
 * Drives the promotion activity IGPMain under Robolectric after GameScreenTest.launchGame has
 * started the game, checking the URL it loads, its loading dialog, its back handling and how it
 * routes errors and links. Each test calls open to build a fresh IGPMain with a language extra. It
 * then reaches the web view by reflection and its client through the shadow, so the test fires
 * onPageStarted, onPageFinished, onReceivedError and shouldOverrideUrlLoading itself. History is
 * faked with pushEntryToHistory, so a page the code should treat as shown must be pushed and then
 * finished through the client.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

// IGPMain from its start; the test calls the web view's callbacks as the web view would.
@RunWith(RobolectricTestRunner.class)
public class PromotionScreenTest {

	private ShadowGuardian game;
	private IGPMain igp;
	private WebView webView;
	private WebViewClient client;

	@Before
	public void startGame() {
		game = GameScreenTest.launchGame();
	}

	/**
	 * Rebuilds IGPMain on each call, so webView and client point at the latest screen; calling it
	 * again after changing the telephony shadow shows how the same code reacts to the new device
	 * state.
	 */
	private void open(int language) {
		Intent intent = new Intent(game, IGPMain.class).putExtra("language", language);
		igp = Robolectric.buildActivity(IGPMain.class, intent).setup().get();
		webView = ReflectionHelpers.getField(igp, "webView");
		client = shadowOf(webView).getWebViewClient();
	}

	/**
	 * Only the key release is sent, because onKeyUp is where IGPMain takes the back key.
	 */
	private boolean back() {
		return igp.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void promotionUrlIsFilledFromTheLanguageAndTheDevice() {
		open(1);
		String url = shadowOf(webView).getLastLoadedUrl();

		// Language 1 is expected to give lg=FR, and the device field is manufacturer and model
		// joined by an underscore with spaces stripped; DEVICE_EMU_001 is the udid expected when
		// no device id has been set.
		assertTrue(url, url.startsWith("https://") && url.contains("from=SGHP&lg=FR&udid=DEVICE_EMU_001&d="
				+ (Build.MANUFACTURER + "_" + Build.MODEL).replace(" ", "") + "&f=" + Build.VERSION.RELEASE));
		assertTrue(url, url.endsWith("&height=" + igp.getWindowManager().getDefaultDisplay().getHeight()));
		// The first pattern catches any parameter left empty, an = followed by & or the end; the
		// second catches placeholders that were never replaced.
		assertFalse(url, url.matches(".*=(&.*|$)") || url.contains(" "));
		assertFalse(url, url.matches(".*(LANGUAGE|UDIDPHONE|DEVICE_ANDROID|COUNTRY_DETECTED|GAME_).*"));

		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		open(7);
		url = shadowOf(webView).getLastLoadedUrl();
		assertTrue(url, url.contains("lg=CN&udid=356938035643809&"));
		// With the phone-state permission withdrawn, the udid falls back to the same value as with
		// no device id, not to an empty one.
		shadowOf(game.getSystemService(TelephonyManager.class)).setReadPhoneStatePermission(false);
		open(0);
		assertTrue(shadowOf(webView).getLastLoadedUrl().contains("&udid=DEVICE_EMU_001&"));
	}

	@Test
	public void loadingTextOfTheLanguageShowsWhileAPageLoads() {
		open(2);
		client.onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
		ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		assertEquals("Wird geladen...", shadowOf(loading).getMessage());

		// Finishing the page must dismiss the same dialog object that onPageStarted showed.
		client.onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
		assertFalse(loading.isShowing());
	}

	@Test
	public void backGoesBackInThePageThenReturnsToTheGame() throws Exception {
		open(0);
		// the web view keeps each page it has shown in its history
		shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
		client.onPageFinished(webView, webView.getUrl());
		// Two history entries let the first back go back inside the page; once the view is on the
		// first entry, back leaves instead.
		shadowOf(webView).pushEntryToHistory(IGPMain.gameInfoUrl);
		client.onPageFinished(webView, webView.getUrl());

		// onKeyUp returns false here, yet it still calls goBack once and leaves the activity
		// running.
		assertFalse(back());
		assertEquals(1, shadowOf(webView).getGoBackInvocations());
		assertFalse(igp.isFinishing());

		// After goBack the client must hear that the earlier page has finished, so that the next
		// back leaves rather than going back again.
		client.onPageFinished(webView, webView.getUrl());
		// EngineLog.of collects what the engine logs while the lambda runs; leaving must tell the
		// engine and start the game activity again.
		String log = EngineLog.of(() -> back());
		assertTrue(log, log.contains("engine: ShadowGuardian.nativeOnExitIGP()"));
		assertTrue(igp.isFinishing());
		assertEquals(ShadowGuardian.class.getName(), shadowOf(igp).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailedPageGivesWayToTheFallbackAndAStoreLinkLeavesForTheSystem() {
		open(0);
		// A failed load replaces the page with IGPMain.fallbackUrl.
		client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", "https://ads.vendor.example/x");
		assertEquals(IGPMain.fallbackUrl, shadowOf(webView).getLastLoadedUrl());

		// An https link stays in the web view, while a market: link is taken out of it and handed
		// to the system as an ACTION_VIEW intent carrying the same URI.
		assertFalse(client.shouldOverrideUrlLoading(webView, "https://ads.vendor.example/next"));
		assertTrue(client.shouldOverrideUrlLoading(webView, "market://details?id=com.example.game"));
		Intent store = shadowOf(igp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());
	}
}
