package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import java.util.Locale;

public class ShadowGuardian extends Activity {

	static {
		System.loadLibrary("shadowguardian");
	}

	public static ShadowGuardian instance = null;
	public static boolean windowFocused = false;
	public static boolean hasInitMediaPlayer = false;

	// the phone languages in the order that the engine and the other screens use
	private static String[] languageCodes = { "en", "fr", "de", "it", "es", "ja", "ko", "zh", "pt" };

	private GameGLSurfaceView gameView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		gameView = new GameGLSurfaceView(this);
		setContentView(gameView);

		// GLResLoader reads GameRenderer.context, which the view has set
		GLResLoader.init();
		GLMediaPlayer.init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		gameView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		gameView.onResume();
	}

	// Makers whose screens can't keep two pointers' ids apart get 1, which turns on the view's
	// dual-zone touch mode; all others get 0.
	public static int getManufacture() {
		if ("HTC".equalsIgnoreCase(Build.MANUFACTURER)) {
			return 1;
		}
		return 0;
	}

	// index of the phone's language in EN FR DE IT SP JP KR CN BR, English for any other
	public static int GetPhoneLanguage() {
		String language = Locale.getDefault().getLanguage();
		for (int i = 0; i < languageCodes.length; i++) {
			if (languageCodes[i].equals(language)) {
				return i;
			}
		}
		return 0;
	}

	static native void nativeInit();

	static native void nativeOnExitIGP();

	static native void nativeOnExitGLLive();
}
