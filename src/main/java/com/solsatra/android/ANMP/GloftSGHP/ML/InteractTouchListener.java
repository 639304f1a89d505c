/*
 * Offers the shown player's actions in a menu chosen from flags the page script set, then carries
 * out the picked one: a friends URL with the player's id in the main web view, a new message
 * addressed to that player, or a second menu for rating up or down. Menus arrive from the
 * constructor with one row of labels per language, and each is paired with an action array in the
 * same order.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.view.View;

// the interact button of another player's page: what can be done with that player
class InteractTouchListener implements View.OnTouchListener, DialogInterface.OnClickListener {

	private static final String FRIENDS_URL = "https://livewebapp.solsatra.com/glive/friends/";
	private static final int CHALLENGE = 0, SEND_MESSAGE = 1, COMPARE = 2, RATE = 3, DELETE = 4, ADD = 5;
	// the actions of each menu, in the order of its items
	private static final int[] GAME_ACTIONS = {CHALLENGE, SEND_MESSAGE, COMPARE, RATE, DELETE};
	private static final int[] GAME_ACTIONS_NO_RATE = {CHALLENGE, SEND_MESSAGE, COMPARE, DELETE};
	private static final int[] FRIEND_ACTIONS = {SEND_MESSAGE, COMPARE, ADD};
	private static final int[] SEND_ACTIONS = {SEND_MESSAGE, COMPARE};

	private GLiveMain main;
	private CharSequence[][] gameMenuItems, rateItems, gameMenuItemsNoRate, friendMenuItems, sendMenuItems;
	/**
	 * Set on every touch along with the menu; onClick maps the tapped position through it, so it
	 * must belong to the menu last shown.
	 */
	private int[] actions;

	public InteractTouchListener(GLiveMain main, CharSequence[][] gameMenuItems, CharSequence[][] rateItems,
			CharSequence[][] gameMenuItemsNoRate, CharSequence[][] friendMenuItems, CharSequence[][] sendMenuItems) {
		this.main = main;
		this.gameMenuItems = gameMenuItems;
		this.rateItems = rateItems;
		this.gameMenuItemsNoRate = gameMenuItemsNoRate;
		this.friendMenuItems = friendMenuItems;
		this.sendMenuItems = sendMenuItems;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			CharSequence[][] menu;
			// Example: a friend already rated gets GAME_ACTIONS_NO_RATE, so position 3 is DELETE;
			// a non-friend who can't be added gets only message and compare.
			if (GLiveMain.isFriend && !GLiveMain.friendRated) {
				menu = gameMenuItems;
				actions = GAME_ACTIONS;
			} else if (GLiveMain.isFriend) {
				menu = gameMenuItemsNoRate;
				actions = GAME_ACTIONS_NO_RATE;
			} else if (GLiveMain.canAddFriend) {
				menu = friendMenuItems;
				actions = FRIEND_ACTIONS;
			} else {
				menu = sendMenuItems;
				actions = SEND_ACTIONS;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(main);
			builder.setTitle(GLiveMain.interactLabels[GLiveMain.languageIndex]);
			builder.setItems(menu[GLiveMain.languageIndex], this);
			builder.show();
		}
		return true;
	}

	public void onClick(DialogInterface dialog, int which) {
		String id = GLiveMain.friendId;
		switch (actions[which]) {
			case CHALLENGE:
				GLiveMain.mainWebView.loadUrl(FRIENDS_URL + "challenge/fid/" + id);
				break;
			case SEND_MESSAGE:
				// Empties the new-message screen first, then adds the player's name as its only
				// recipient.
				InboxNavTouchListener.openNewMessage(main);
				AddRecipientClickListener.add(main, GLiveMain.pendingUserName);
				break;
			case COMPARE:
				GLiveMain.mainWebView.loadUrl(FRIENDS_URL + "compare-games/fid/" + id);
				break;
			case RATE:
				AlertDialog.Builder builder = new AlertDialog.Builder(main);
				builder.setTitle(GLiveMain.rateLabels[GLiveMain.languageIndex]);
				builder.setItems(rateItems[GLiveMain.languageIndex], new DialogInterface.OnClickListener() {
					// up is 1, down is -1
					public void onClick(DialogInterface dialog, int which) {
						String value = which == 0 ? "1" : "-1";
						// Fills FRIEND_ID in friendEvaluateUrl with friendId as it is at this
						// moment, then appends the value.
						GLiveMain.mainWebView.loadUrl(GLiveMain.friendEvaluateUrl.replace("FRIEND_ID", GLiveMain.friendId) + value);
					}
				});
				builder.show();
				break;
			case DELETE:
				GLiveMain.mainWebView.loadUrl(FRIENDS_URL + "delete/fid/" + id);
				break;
			// Only ADD gets here, as no action array holds another code.
			default:
				GLiveMain.mainWebView.loadUrl(FRIENDS_URL + "add/fid/" + id);
				break;
		}
	}
}
