/*
 * Drives GLiveMain under Robolectric from its start, checking the login URL it builds, its
 * no-connection dialog, how each page changes the header, the tabs, back navigation, the count
 * badges and the language bar. GLiveMain keeps its views and state in static fields, which the
 * tests read directly or by reflection. The static helpers here are shared with SocialActionsTest.
 * The web view's part is played by calling the client's callbacks in the order a real load makes
 * them: start, history entry, finish. Each test calls open, which also arrives on the login page,
 * before checking any of those fields.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

// GLiveMain from its start; the test plays the web view's part by calling the client's callbacks.
@RunWith(RobolectricTestRunner.class)
public class SocialScreenTest {

	/**
	 * Base address on which the expected URLs of both test classes are built.
	 */
	static final String GLIVE = "https://livewebapp.solsatra.com/glive/";

	private ShadowGuardian game;
	private GLiveMain glive;

	@Before
	public void startGame() {
		game = GameScreenTest.launchGame();
		// a phone has a device id
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
	}

	/**
	 * Builds a fresh GLiveMain with a language index and the gginame extra, which shows up in the
	 * login URL as GGI=25920, then reports the login page as shown, so pageDepth starts at 1.
	 */
	static GLiveMain open(ShadowGuardian game, int language) {
		Intent intent = new Intent(game, GLiveMain.class).putExtra("language", language).putExtra("gginame", "25920");
		GLiveMain glive = Robolectric.buildActivity(GLiveMain.class, intent).setup().get();
		arrive(GLiveMain.loginUrl);
		return glive;
	}

	// the main web view shows a page: it starts loading, lands in the history, and has loaded
	static void arrive(String url) {
		WebViewClient client = shadowOf(GLiveMain.mainWebView).getWebViewClient();
		client.onPageStarted(GLiveMain.mainWebView, url, null);
		// The history entry is what a later goBack returns to, and arriveBack relies on it.
		shadowOf(GLiveMain.mainWebView).pushEntryToHistory(url);
		client.onPageFinished(GLiveMain.mainWebView, url);
	}

	static void tap(View view) {
		// A down and then an up touch at (1,1), the two events a finger press sends; header
		// controls are tapped this way rather than clicked.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static String lastUrl() {
		return shadowOf(GLiveMain.mainWebView).getLastLoadedUrl();
	}

	private static boolean onHeader(View view) {
		// A header control counts as shown only when it is a direct child of headerLayout.
		return view.getParent() == GLiveMain.headerLayout;
	}

	private static String text(String field) {
		return ((TextView) ReflectionHelpers.getStaticField(GLiveMain.class, field)).getText().toString();
	}

	private boolean back() {
		// GLiveMain takes back on key down, where IGPMain takes it on key up.
		return glive.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void startLoadsTheFilledLoginUrlAndShowsTheTabsInTheLanguage() {
		// userName and password are static, so they are set before open to land in the login URL
		// and cleared right after, so the later opens in this test do not carry them.
		GLiveMain.userName = "ann lee";
		GLiveMain.password = "p&ss word";
		glive = open(game, 2);
		GLiveMain.userName = GLiveMain.password = "";
		String url = lastUrl();

		// Language 2 gives lg=DE; the credentials are form-encoded, so the space becomes + and &
		// becomes %26, and no placeholder may be left unreplaced.
		assertTrue(url, url.startsWith(GLIVE + "?lg=DE&country="));
		assertTrue(url, url.contains("&udid=356938035643809&GGI=25920&"));
		assertTrue(url, url.contains("&username=ann+lee&pass=p%26ss+word&"));
		assertTrue(url, url.endsWith("&type=ANDROID&height=" + GLiveMain.screenHeight + "&fb=1"));
		assertFalse(url, url.matches(".*(COUNTRY_DETECTED|DEVICE_ANDROID|FIRMWARE_ANDROID|UDIDPHONE|GGIGAME|SCREEN_HEIGHT).*"));
		assertFalse(url, url.contains(" "));
		assertEquals("Startseite", text("homeLabel"));
		assertEquals("Freunde", text("friendsLabel"));
		assertEquals(3, GLiveMain.rootLayout.getChildCount());

		// no device id, or no leave to read it
		TelephonyManager phone = game.getSystemService(TelephonyManager.class);
		// Unlike IGPMain, a missing device id or a refused permission leaves udid empty rather
		// than filled with a default.
		shadowOf(phone).setDeviceId(null);
		open(game, 2);
		assertTrue(lastUrl(), lastUrl().contains("&udid=&"));
		shadowOf(phone).setReadPhoneStatePermission(false);
		open(game, 2);
		assertTrue(lastUrl(), lastUrl().contains("&udid=&"));
	}

	@Test
	public void withNoConnectionTheDialogsOkReturnsToTheGame() throws Exception {
		// With no active network the screen shows a dialog in the chosen language, Spanish for
		// index 4; its OK tells the engine and returns to the game activity.
		shadowOf(game.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		glive = open(game, 4);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("No hay conexión a Internet. Comprueba la configuración de red.", shadowOf(dialog).getMessage());

		String log = EngineLog.of(() -> {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		});
		assertTrue(log, log.contains("engine: ShadowGuardian.nativeOnExitGLLive()"));
		assertTrue(glive.isFinishing());
		assertEquals(ShadowGuardian.class.getName(), shadowOf(glive).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pagesBuildTheTitleTheHeaderBackAndEachPagesButtons() {
		glive = open(game, 0);
		// After open the login page is the only page shown, so depth is 1 and its title sits at
		// index 0; the header carries the button that leaves the screen, not the one that goes
		// back a page.
		assertEquals(1, GLiveMain.pageDepth);
		assertEquals(GLiveMain.loginUrl, GLiveMain.pageTitles[0]);
		assertTrue(onHeader(GLiveMain.backButton) && GLiveMain.backAdded);
		assertFalse(onHeader(GLiveMain.headerBackButton));

		shadowOf(GLiveMain.mainWebView).getWebViewClient().onPageStarted(GLiveMain.mainWebView, GLiveMain.accountUrl, null);
		// While a page loads, the title reads Loading... and loadingFlagA is set, until the finish
		// clears it.
		assertEquals("Loading...", text("titleView"));
		assertTrue(GLiveMain.loadingFlagA);
		arrive(GLiveMain.accountUrl);
		assertFalse(GLiveMain.loadingFlagA);
		assertEquals(2, GLiveMain.pageDepth);
		// Each finished page raises pageDepth by one and takes its title, which here is the URL;
		// the header title shows the previous page's title cut to 14 characters plus ...
		assertEquals(GLiveMain.accountUrl, text("titleView"));
		assertTrue(onHeader(GLiveMain.headerBackButton));
		assertEquals(GLiveMain.loginUrl.substring(0, 14) + "...", GLiveMain.headerTitle.getText().toString());
		assertFalse(onHeader(GLiveMain.backButton) || GLiveMain.backAdded);
		assertTrue(onHeader(GLiveMain.infoButton) && GLiveMain.infoAdded);
		// The account page adds the info button, the interact button and its Edit label, and
		// leaving for another section removes them again.
		assertTrue(onHeader(GLiveMain.headerInteractButton) && GLiveMain.infoVisible && onHeader(GLiveMain.editLabel));
		assertEquals("Edit", GLiveMain.editLabel.getText().toString());

		// Each section swaps in its own header control and drops the last one: friends shows add,
		// inbox new message, a game page recommend, and a player page under accountUrl/index/uid
		// the interact button.
		arrive(GLIVE + "friends");
		assertTrue(onHeader(GLiveMain.addButton) && GLiveMain.menuAdded);
		assertFalse(onHeader(GLiveMain.infoButton) || GLiveMain.infoAdded || onHeader(GLiveMain.headerInteractButton));
		arrive(GLIVE + "inbox");
		assertTrue(onHeader(GLiveMain.newMessageButton) && GLiveMain.menuAdded);
		assertFalse(onHeader(GLiveMain.addButton));
		arrive(GLIVE + "games/show-game/gid/777/fb_send/yes");
		assertTrue(onHeader(GLiveMain.recommendButton) && GLiveMain.recommendAdded);
		// The id is read from the /gid/ segment even with more path after it.
		assertEquals("777", GLiveMain.currentGameId);
		assertEquals(GLIVE + "games/show-game/gid/777/fb_send/yes", GLiveMain.gameTitle);
		assertFalse(onHeader(GLiveMain.newMessageButton) || GLiveMain.menuAdded);
		arrive(GLiveMain.accountUrl + "/index/uid/55");
		assertTrue(onHeader(GLiveMain.interactButton) && GLiveMain.interactVisible);
		assertFalse(onHeader(GLiveMain.recommendButton) || GLiveMain.recommendAdded || onHeader(GLiveMain.infoButton));
		// The login, account, friends, inbox, game and player pages make six arrivals, so depth is
		// 6.
		assertEquals(6, GLiveMain.pageDepth);

		shadowOf(GLiveMain.mainWebView).getWebViewClient().onReceivedError(GLiveMain.mainWebView,
				WebViewClient.ERROR_CONNECT, "connect", GLIVE + "games");
		// A failed load shows errorDialog with the no-connection message, in English for language
		// 0.
		assertTrue(GLiveMain.errorDialog.isShowing());
		assertEquals("No Internet connection. Please check your network settings.",
				shadowOf(GLiveMain.errorDialog).getMessage());
	}

	@Test
	public void tabsSwitchSectionsAndShowTheSelectedOne() {
		glive = open(game, 0);
		arrive(GLiveMain.accountUrl);
		View[] tabs = { GLiveMain.homeButton, GLiveMain.inboxButton, GLiveMain.friendsButton, GLiveMain.gamesButton };
		String[] sections = { GLiveMain.accountUrl, GLIVE + "inbox", GLIVE + "friends", GLIVE + "games" };

		// Each tap loads that tab's section, resets pageDepth to 0 and leaves only that tab on the
		// selected background, whichever tab was selected before.
		for (int i = tabs.length - 1; i >= 0; i--) {
			tap(tabs[i]);
			assertEquals(sections[i], lastUrl());
			assertEquals(0, GLiveMain.pageDepth);
			for (int j = 0; j < tabs.length; j++)
				assertEquals(j == i ? R.drawable.selected : R.drawable.unselected,
						shadowOf(tabs[j].getBackground()).getCreatedFromResId());
		}
	}

	// the main web view is back on the page before, as after goBack
	private static void arriveBack() {
		WebViewClient client = shadowOf(GLiveMain.mainWebView).getWebViewClient();
		// No entry is pushed here: goBack has already moved the history, so getUrl gives the
		// earlier page.
		client.onPageStarted(GLiveMain.mainWebView, GLiveMain.mainWebView.getUrl(), null);
		client.onPageFinished(GLiveMain.mainWebView, GLiveMain.mainWebView.getUrl());
	}

	@Test
	public void backWalksThePagesAndLeavesFromTheFirst() throws Exception {
		glive = open(game, 0);
		arrive(GLiveMain.accountUrl);
		arrive(GLIVE + "privacy");
		assertEquals(3, GLiveMain.pageDepth);

		WebViewClient compose = shadowOf(GLiveMain.composeWebView).getWebViewClient();
		compose.onPageStarted(GLiveMain.composeWebView, GLIVE + "inbox/send-message", null);
		// While the compose web view is loading, back is swallowed: it returns true without
		// calling goBack on the main view.
		assertTrue(back());
		assertEquals(0, shadowOf(GLiveMain.mainWebView).getGoBackInvocations());
		compose.onPageFinished(GLiveMain.composeWebView, GLIVE + "inbox/send-message");

		// Back lowers depth by two and calls goBack, and the returning page counts itself again,
		// so 3 becomes 1 and then 2.
		assertTrue(back());
		assertEquals(1, GLiveMain.pageDepth);
		assertFalse(onHeader(GLiveMain.headerBackButton));
		arriveBack();
		assertEquals(GLiveMain.accountUrl, GLiveMain.currentUrl);
		assertEquals(2, GLiveMain.pageDepth);
		assertTrue(onHeader(GLiveMain.headerBackButton));

		// The header back button also calls goBack, making two calls so far; on the login page the
		// leave button returns to the header.
		tap(GLiveMain.headerBackButton);
		assertEquals(2, shadowOf(GLiveMain.mainWebView).getGoBackInvocations());
		arriveBack();
		assertEquals(GLiveMain.loginUrl, GLiveMain.currentUrl);
		assertEquals(1, GLiveMain.pageDepth);
		assertTrue(onHeader(GLiveMain.backButton));

		// Keys other than back are not handled, so onKeyDown returns false.
		assertFalse(glive.onKeyDown(android.view.KeyEvent.KEYCODE_VOLUME_UP,
				new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_UP)));
		String log = EngineLog.of(() -> assertTrue(back()));
		// Splitting on the name gives two pieces for one occurrence, so back from the first page
		// tells the engine exactly once.
		assertEquals(log, 2, log.split("nativeOnExitGLLive").length);
		// The leave button tells the engine the same way and starts the game activity again.
		log = EngineLog.of(() -> tap(GLiveMain.backButton));
		assertTrue(log, log.contains("engine: ShadowGuardian.nativeOnExitGLLive()"));
		assertTrue(glive.isFinishing());
		assertEquals(ShadowGuardian.class.getName(), shadowOf(glive).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Checks one badge's text, its background drawable unless background is 0, and its y position.
	 */
	private static void badge(String field, String text, int background, int y) {
		TextView badge = ReflectionHelpers.getStaticField(GLiveMain.class, field);
		assertEquals(text, badge.getText().toString());
		if (background != 0)
			assertEquals(background, shadowOf(badge.getBackground()).getCreatedFromResId());
		assertEquals(y, ((AbsoluteLayout.LayoutParams) badge.getLayoutParams()).y);
	}

	@Test
	public void countsAndTheLoginHandedOverByAPageShow() {
		glive = open(game, 0);
		GLiveJavaScriptInterface page = (GLiveJavaScriptInterface) shadowOf(GLiveMain.mainWebView)
				.getJavascriptInterface("GLIVE");
		// The dialog web view gets its own interface of the same class under the same name.
		assertSame(page.getClass(), shadowOf(GLiveMain.dialogWebView).getJavascriptInterface("GLIVE").getClass());

		// Counts come in as strings and take effect once the main looper runs: 7 uses badge1, 12
		// badge2 and 1234 shows as 99+ on badge3, with friends and games on the blue variants, all
		// at y 3, while a zero count sits at y 200.
		page.setCounts("7", "0", "1234");
		shadowOf(Looper.getMainLooper()).idle();
		badge("inboxBadge", "7", R.drawable.badge1, 3);
		badge("friendsBadge", "0", 0, 200);
		badge("gamesBadge", "99+", R.drawable.badge3_blue, 3);
		page.setCounts("12", "3", "0");
		shadowOf(Looper.getMainLooper()).idle();
		badge("inboxBadge", "12", R.drawable.badge2, 3);
		badge("friendsBadge", "3", R.drawable.badge1_blue, 3);
		badge("gamesBadge", "0", 0, 200);

		// saveLogin stores what the static accessors read back, and its third argument is what
		// Autologin returns.
		page.saveLogin("ann", "secret", true);
		assertEquals("ann", GLiveMain.UserName());
		assertEquals("secret", GLiveMain.Password());
		assertTrue(GLiveMain.Autologin());
		page.saveLogin("ann", "secret", false);
		assertFalse(GLiveMain.Autologin());
	}

	@Test
	public void headerButtonsOpenTheirPagesAndALanguageButtonRestartsTheScreen() {
		glive = open(game, 0);
		arrive(GLiveMain.accountUrl);
		tap(GLiveMain.headerInteractButton);
		assertEquals(GLIVE + "account/edit", lastUrl());
		tap(GLiveMain.infoButton);
		assertEquals(GLIVE + "privacy", lastUrl());
		arrive(GLIVE + "friends");
		tap(GLiveMain.addButton);
		assertEquals(GLIVE + "friends/add-friends", lastUrl());

		// autoLoginFlag is static and goes into the rebuilt login URL as remember_me.
		GLiveMain.autoLoginFlag = "1";
		ViewGroup languageBar = ReflectionHelpers.getStaticField(GLiveMain.class, "languageBar");
		// Child 1 of the language bar is French: the screen reloads the login URL with lg=FR,
		// resets depth to 0 and relabels the tabs, keeping three children in rootLayout.
		languageBar.getChildAt(1).performClick();
		assertTrue(lastUrl(), lastUrl().startsWith(GLIVE + "?lg=FR&") && lastUrl().contains("&remember_me=1&"));
		assertEquals(0, GLiveMain.pageDepth);
		assertEquals("Accueil", text("homeLabel"));
		assertEquals(3, GLiveMain.rootLayout.getChildCount());
	}
}
