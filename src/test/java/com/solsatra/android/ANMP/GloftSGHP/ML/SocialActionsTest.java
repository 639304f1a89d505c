/*
 * Exercises the message, recommend and friend-action controls of GLiveMain by tapping views held
 * in its static fields, after SocialScreenTest.open has started it with a device id. Loads are
 * checked through the last URL of the main, compose or dialog web view. Screen changes are checked
 * through which layout is the content view's first child. The page's side is played through the
 * GLiveJavaScriptInterface registered on the main web view as GLIVE. Several steps idle the main
 * looper so that work they post has run before the checks.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import static com.solsatra.android.ANMP.GloftSGHP.ML.SocialScreenTest.GLIVE;
import static com.solsatra.android.ANMP.GloftSGHP.ML.SocialScreenTest.arrive;
import static com.solsatra.android.ANMP.GloftSGHP.ML.SocialScreenTest.lastUrl;
import static com.solsatra.android.ANMP.GloftSGHP.ML.SocialScreenTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.EditText;
import android.widget.TextView;

import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

// GLiveMain's message, recommend and friend-action controls, tapped as a user would.
@RunWith(RobolectricTestRunner.class)
public class SocialActionsTest {

	private GLiveMain glive;
	private GLiveJavaScriptInterface page;

	@Before
	public void openGLive() {
		ShadowGuardian game = GameScreenTest.launchGame();
		shadowOf(game.getSystemService(TelephonyManager.class)).setDeviceId("356938035643809");
		glive = SocialScreenTest.open(game, 0);
		// Calls on this object, such as setPlayer and setRecommendation, stand in for the page's
		// script.
		page = (GLiveJavaScriptInterface) shadowOf(GLiveMain.mainWebView).getJavascriptInterface("GLIVE");
	}

	private View content() {
		// The test compares this child with rootLayout, messageLayout or gameLayout to tell which
		// screen is showing.
		return ((ViewGroup) glive.findViewById(android.R.id.content)).getChildAt(0);
	}

	/**
	 * Send and cancel buttons are reached by field name; idling afterwards lets any alert or load
	 * they post happen before the checks.
	 */
	private static void click(String button) {
		((View) ReflectionHelpers.getStaticField(GLiveMain.class, button)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * Types the name into the add-recipient dialog and confirms it, as a user would.
	 */
	private static void addRecipient(String name) {
		GLiveMain.addRecipientButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static CharSequence[] menu(View button) {
		tap(button);
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
	}

	private static void pick(int item) {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	@Test
	public void aNewMessageGoesToTheRecipientsLeftWithItsText() {
		tap(GLiveMain.newMessageButton);
		assertSame(GLiveMain.messageLayout, content());
		click("sendButtonB");
		assertEquals("Please add at least one recipient.", alert());

		addRecipient("ann");
		addRecipient("bob");
		// A name of only a space is refused, so three additions give two recipients.
		addRecipient(" ");
		assertEquals(2, GLiveMain.recipientCount);
		// Recipient views start at child 2; clicking one removes it, so bob moves up to index 2.
		GLiveMain.recipientsLayout.getChildAt(2).performClick();
		assertEquals(1, GLiveMain.recipientCount);
		assertEquals("bob", ((TextView) GLiveMain.recipientsLayout.getChildAt(2)).getText().toString());
		click("sendButtonB");
		// The checks run in order, no recipient first and then an empty message, and neither loads
		// anything in the compose view.
		assertEquals("Your message is empty.", alert());
		assertNull(shadowOf(GLiveMain.composeWebView).getLastLoadedUrl());

		GLiveMain.messageEditor.setText("Hi there & bye");
		click("sendButtonB");
		// Recipients and text go out form-encoded, so spaces become + and & becomes %26.
		assertEquals(GLIVE + "inbox/send-message?to=bob&message=Hi+there+%26+bye",
				shadowOf(GLiveMain.composeWebView).getLastLoadedUrl());
		assertSame(GLiveMain.rootLayout, content());

		tap(GLiveMain.newMessageButton);
		// A sent message leaves the next one empty: only the two non-recipient children remain and
		// the editor is cleared.
		assertEquals(2, GLiveMain.recipientsLayout.getChildCount());
		assertEquals("", GLiveMain.messageEditor.getText().toString());
		addRecipient("cy");
		GLiveMain.messageEditor.setText("Not sent");
		click("cancelButtonB");
		assertSame(GLiveMain.rootLayout, content());
		// Cancel sends nothing, so the compose view still shows the earlier message to bob.
		assertTrue(shadowOf(GLiveMain.composeWebView).getLastLoadedUrl().contains("to=bob&"));
	}

	@Test
	public void recipientsWrapOntoThreeRowsAndNoMore() {
		tap(GLiveMain.newMessageButton);
		// Ninety long names are more than three rows can show.
		for (int i = 0; i < 90; i++)
			addRecipient("player.number." + i);

		TreeSet<Integer> rows = new TreeSet<>();
		for (int i = 2; i < GLiveMain.recipientsLayout.getChildCount(); i++)
			rows.add(((AbsoluteLayout.LayoutParams) GLiveMain.recipientsLayout.getChildAt(i).getLayoutParams()).y);
		// Rows sit 29 pixels apart, at y 8, 37 and 66, and none goes to a fourth; every counted
		// recipient has a view, so names that do not fit are not counted.
		assertEquals("[8, 37, 66]", rows.toString());
		assertEquals(GLiveMain.recipientsLayout.getChildCount() - 2, GLiveMain.recipientCount);
		// Once the rows are full, the add button moves to x equal to the screen width; a new
		// message puts it back 50 pixels from the right edge and starts again on the top row.
		assertEquals(GLiveMain.screenWidth, ((AbsoluteLayout.LayoutParams) GLiveMain.addRecipientButton.getLayoutParams()).x);

		tap(GLiveMain.newMessageButton);
		assertEquals(GLiveMain.screenWidth - 50, ((AbsoluteLayout.LayoutParams) GLiveMain.addRecipientButton.getLayoutParams()).x);
		addRecipient("ann");
		assertEquals(8, ((AbsoluteLayout.LayoutParams) GLiveMain.recipientsLayout.getChildAt(2).getLayoutParams()).y);
	}

	@Test
	public void recommendByEmailTwitterOrFacebook() {
		// The game id, 777 here, is taken from the page URL and reused by the Twitter link and the
		// email request.
		arrive(GLIVE + "games/show-game/gid/777");
		assertArrayEquals(new CharSequence[] { "Email", "Twitter", "Facebook" }, menu(GLiveMain.recommendButton));
		// Twitter opens recommendUrl followed by the game id; Facebook reloads the game page with
		// /fb_send/yes appended.
		pick(1);
		assertEquals(GLiveMain.recommendUrl + "777", lastUrl());
		menu(GLiveMain.recommendButton);
		pick(2);
		assertEquals(GLIVE + "games/show-game/gid/777/fb_send/yes", lastUrl());

		page.setRecommendation("Try this", "A great game");
		// Idled so the page's call has taken effect before Email opens the form with its subject.
		shadowOf(Looper.getMainLooper()).idle();
		menu(GLiveMain.recommendButton);
		pick(0);
		assertSame(GLiveMain.gameLayout, content());
		assertEquals("Subject: Try this", ((TextView) ReflectionHelpers.getStaticField(GLiveMain.class, "subjectView")).getText());
		click("sendButtonA");
		assertEquals("Please add at least one recipient.", alert());
		assertNull(shadowOf(GLiveMain.dialogWebView).getLastLoadedUrl());

		// The first tap clears the field and turns its text opaque black; a second tap after
		// typing leaves the typed addresses in place.
		GLiveMain.emailField.performClick();
		assertEquals("", GLiveMain.emailField.getText().toString());
		assertEquals(0xff000000, GLiveMain.emailField.getCurrentTextColor());
		GLiveMain.emailField.setText("a@x.com, b@y.com");
		GLiveMain.emailField.performClick();
		click("sendButtonA");
		// The email request is form-encoded: @ becomes %40, the comma %2C and spaces +.
		assertEquals(GLIVE + "games/recommend-via-email/id/777?emails=a%40x.com%2C+b%40y.com&subject=Try+this&message=A+great+game",
				shadowOf(GLiveMain.dialogWebView).getLastLoadedUrl());
		assertSame(GLiveMain.rootLayout, content());

		menu(GLiveMain.recommendButton);
		pick(0);
		click("cancelButtonA");
		assertSame(GLiveMain.rootLayout, content());
	}

	@Test
	public void friendActionsFollowWhatThePlayerIs() {
		arrive(GLiveMain.accountUrl + "/index/uid/42");
		page.setPlayer("Ann", "42", true, false, true);
		assertArrayEquals(new CharSequence[] { "Challenge", "Send message", "Compare games", "Rate", "Delete friend" },
				menu(GLiveMain.interactButton));
		// Indexed like the menu above; the nulls stand for Send message and Rate, which load no
		// friends URL of their own and are checked below.
		String[] requests = { "challenge", null, "compare-games", null, "delete" };
		for (int item : new int[] { 0, 2, 4 }) {
			menu(GLiveMain.interactButton);
			pick(item);
			assertEquals(GLIVE + "friends/" + requests[item] + "/fid/42", lastUrl());
		}
		String[] values = { "1", "-1" };
		for (int item = 0; item < 2; item++) {
			menu(GLiveMain.interactButton);
			// Rate opens a second menu whose items send value 1 for thumbs up and -1 for thumbs
			// down.
			pick(3);
			assertArrayEquals(new CharSequence[] { "Thumbs up", "Thumbs down" }, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
			pick(item);
			assertEquals(GLIVE + "friends/evaluate/fid/42/value/" + values[item], lastUrl());
		}
		menu(GLiveMain.interactButton);
		// Send message opens the message screen with the player already as its only recipient.
		pick(1);
		assertSame(GLiveMain.messageLayout, content());
		assertEquals(1, GLiveMain.recipientCount);
		assertEquals("Ann", ((TextView) GLiveMain.recipientsLayout.getChildAt(2)).getText().toString());

		// From these four calls: true, false, true gives all five items; making the second flag
		// true drops Rate, so Delete friend moves to index 3; false, false, true gives Send
		// message, Compare games and Add friend; false, false, false gives only the first two.
		page.setPlayer("Ann", "42", true, true, true);
		assertEquals("Delete friend", menu(GLiveMain.interactButton)[3]);
		page.setPlayer("Bo", "43", false, false, true);
		assertArrayEquals(new CharSequence[] { "Send message", "Compare games", "Add friend" }, menu(GLiveMain.interactButton));
		pick(2);
		assertEquals(GLIVE + "friends/add/fid/43", lastUrl());
		page.setPlayer("Bo", "43", false, false, false);
		assertArrayEquals(new CharSequence[] { "Send message", "Compare games" }, menu(GLiveMain.interactButton));
	}
}
