/*
 * A full-screen portrait activity that shows a page in a WebView, whose URL is built by
 * substituting device, locale and language values into urlTemplate. It needs
 * ShadowGuardian.instance to exist and takes an intent extra "language" that indexes
 * languageCodes. The back key walks the WebView history while canGoBack is set. Otherwise exitIgp
 * hands control back to the ShadowGuardian activity.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import java.util.Locale;

public class IGPMain extends Activity {

	private RelativeLayout layout;
	private WebView webView;

	private static boolean created;

	public static boolean canGoBack;

	private Display display;

	public static int languageIndex;
	private static int screenWidth = 480;
	private static int screenHeight = 800;

	private static String urlTemplate = "https://ads.vendor.example/redir/android/index.php?from=GAME_CODE&lg=LANGUAGE&udid=UDIDPHONE&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&ver=GAME_VERSION&country=COUNTRY_DETECTED&height=DEVICE_HEIGHT";
	private static String url = "";

	public static String fallbackUrl = "https://fallback.example";

	public static String gameInfoUrl = "https://ads.vendor.example/redir/android/index.php?page=gameinformation";

	public final void exitIgp() {
		// The native callback runs before the game activity is restarted; any exception ends the
		// sequence silently and skips the remaining steps.
		try {
			layout.removeView(webView);

			ShadowGuardian.nativeOnExitIGP();
			startActivity(new Intent(ShadowGuardian.instance, ShadowGuardian.class));
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * Lists the same nine languages in the same order as languageCodes.
	 */
	public static int[] loadingStringIds = {
			R.string.IGP_LOADING_EN,
			R.string.IGP_LOADING_FR,
			R.string.IGP_LOADING_DE,
			R.string.IGP_LOADING_IT,
			R.string.IGP_LOADING_SP,
			R.string.IGP_LOADING_JP,
			R.string.IGP_LOADING_KR,
			R.string.IGP_LOADING_CN,
			R.string.IGP_LOADING_BR
	};

	public void onCreate(Bundle bundle) {
		// Without a game activity instance, that activity is started and this one finishes;
		// super.onCreate must still run, and the isFinishing check then skips the setup.
		if (ShadowGuardian.instance == null) {
			startActivity(new Intent(this, ShadowGuardian.class));
			finish();
		}
		super.onCreate(bundle);
		if (isFinishing()) {
			return;
		}

		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		layout = new RelativeLayout(this);
		webView = new WebView(this);

		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new IgpWebViewClient(this));
		webView.setVerticalScrollBarEnabled(false);

		Bundle extras = getIntent().getExtras();

		// An absent key gives 0 (EN); the value must stay within 0-8 to index languageCodes.
		languageIndex = extras.getInt("language");
		Log.d("IGP", "Starting igp..");

		String phoneId = null;
		try {
			phoneId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) {
			// without the phone state permission there is no id to send, as on a device without one
		}

		if (phoneId == null) {
			phoneId = "DEVICE_EMU_001";
		}

		String country = Locale.getDefault().getCountry();

		Log.d("IGP", "device settings detected..3");

		String deviceName = Build.MANUFACTURER + "_" + Build.MODEL;

		String firmwareVersion = Build.VERSION.RELEASE;

		Log.d("IGP", "device settings detected..");
		
		String igpUrl = urlTemplate;

		// Each placeholder is replaced by plain text, e.g. a height of 800 turns DEVICE_HEIGHT
		// into 800; the final replaceAll strips spaces, so "Maker_Tab 7" becomes "Maker_Tab7".
		igpUrl = igpUrl.replace("LANGUAGE", languageCodes[languageIndex]);
		igpUrl = igpUrl.replace("GAME_CODE", "SGHP");
		igpUrl = igpUrl.replace("COUNTRY_DETECTED", country);
		igpUrl = igpUrl.replace("UDIDPHONE", phoneId);
		igpUrl = igpUrl.replace("DEVICE_ANDROID", deviceName);
		igpUrl = igpUrl.replace("FIRMWARE_ANDROID", firmwareVersion);
		igpUrl = igpUrl.replace("GAME_VERSION", "1.0.0");
		igpUrl = igpUrl.replace("DEVICE_HEIGHT", "" + screenHeight);
		igpUrl = igpUrl.replaceAll(" ", "");
		
		url = igpUrl;

		Log.d("IGP HTML", "adding view mWebView...");

		webView.loadUrl(url);

		// The WebView is sized to the display's reported width and height, which have already
		// replaced the 480x800 defaults.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);

		layout.addView(webView, layoutParams);

		webView.requestFocus();

		setContentView(layout);

		created = true;
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			// Tracking the menu press lets a long press reach onKeyLongPress; other key presses
			// are left unhandled.
			event.startTracking();
			handled = true;
		}

		return handled;
	}

	public boolean onKeyLongPress(int keyCode, KeyEvent event) {
		boolean handled = true;
		// A menu long press is reported as unhandled; every other long press is consumed.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			handled = false;
		}

		return handled;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled = true;
		// Back steps through the WebView history while canGoBack is set and leaves the activity
		// otherwise; other key releases are reported as handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (canGoBack) {
				webView.goBack();
			} else {
				exitIgp();
			}
			handled = false;
		}

		return handled;
	}

	static private String[] languageCodes = { "EN", "FR", "DE", "IT", "SP", "JP",
			"KR", "CN", "BR" };

}
