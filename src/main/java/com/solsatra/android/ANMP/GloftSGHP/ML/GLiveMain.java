/*
 * Builds the whole GLive screen by hand in absolute pixel positions and runs its web pages inside
 * it. The screen has a header with a centred title, a main web view, a bottom bar of four tabs
 * with count badges, and two compose panels: one with an address field and its own web view, one
 * with recipient chips and a message editor. onCreate creates the views and stores them in static
 * fields, then startGLive builds the login query from device and account data, loads it and
 * attaches the header, web view and tab bar. The static fields pageDepth and pageTitles describe
 * the page stack: updateWebView redraws badges, title and the back header from them, and onKeyDown
 * lowers pageDepth as it steps back. Back at the root page hands control to the ShadowGuardian
 * activity.
 */
package com.solsatra.android.ANMP.GloftSGHP.ML;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.PaintDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

public class GLiveMain extends Activity {

    /**
     * Public and static, so any class can reach these buttons without a reference to the activity;
     * they are created in onCreate and stay null until it has run.
     */
    public static ImageButton homeButton, inboxButton, friendsButton, gamesButton;
    public static ImageButton newMessageButton, recommendButton, addButton, backButton;
    public static WebView mainWebView;
    /**
     * Nine language buttons in one row; they are built in onCreate but this code never adds the
     * bar to rootLayout.
     */
    private static AbsoluteLayout languageBar;
    static TextView titleView;
    /**
     * White block inside gameLayout holding the "To:" label, emailField, two grey rules and the
     * subject line.
     */
    private static AbsoluteLayout composeLayout;
    static ImageButton addRecipientButton;
    /**
     * Count badges that initBadge adds to navLayout and updateBadge moves; their text comes from
     * inboxCount, gamesCount and friendsCount.
     */
    private static TextView inboxBadge, gamesBadge, friendsBadge;
    public static ImageButton infoButton, interactButton;
    public static EditText messageEditor;
    /**
     * recipientsLayout holds the "To:" label at child 0, addRecipientButton at child 1 and one
     * chip per recipient from child 2 on; the chip code depends on that order.
     */
    public static AbsoluteLayout recipientsLayout, messageLayout, gameLayout;
    /**
     * Position of the next recipient chip in recipientsLayout; each chip moves cursorX right by
     * its width plus 15, and a wrap sets cursorX to 8 and raises cursorY by 29.
     */
    public static int cursorX, cursorY;
    public static AlertDialog errorDialog;
    public static WebView dialogWebView;
    public static EditText emailField;
    public static WebView composeWebView;
    private static TextView subjectView;
    private static Button cancelButtonA, sendButtonA;
    private static TextView newMessageTitle;
    private static Button cancelButtonB, sendButtonB;
    private static TextView composeTitle;
    private static TextView homeLabel, inboxLabel, friendsLabel, gamesLabel;
    /**
     * rootLayout is the content view; navLayout, headerLayout and mainWebView are its children
     * while GLive runs, and restartGLive and onKeyDown detach them again.
     */
    public static AbsoluteLayout rootLayout, navLayout, headerLayout;
    public static ImageButton headerBackButton;
    public static TextView headerTitle;
    public static ImageButton headerInteractButton;
    public static TextView editLabel;
    /**
     * Set in onCreate only when setup goes ahead; startGLive uses it as the context for the
     * connection check and the no-connection dialog.
     */
    public static GLiveMain instance;
    /**
     * 1 while headerBackButton and headerTitle are children of headerLayout and 0 otherwise;
     * updateWebView adds the pair only when it is 0, so every removal of the pair must also reset
     * it.
     */
    public static int headerAdded = 0;
    public static String defaultTitle = "";
    /**
     * Counts are kept as text; a value longer than three characters shows as "99+", and "0" moves
     * the badge out of the tab bar.
     */
    public static String inboxCount = "0", gamesCount = "0", friendsCount = "0";
    public static String currentGameId = "";
    public static String pendingTitle = "";
	public static String pendingUrl = "";
	public static String pendingMessage = "";
	public static String subject = "";
    public static String pendingUserName = "";
    public static String gameTitle = "";
    // the player whose page is shown, as the page tells it
    public static String friendId = "";
    /**
     * Friend flags that this code only declares; they keep their values across page loads because
     * they are static.
     */
    public static boolean isFriend = false, friendRated = false, canAddFriend = false;
    /**
     * 480x800 are the defaults until onCreate reads the real display, and the initialisers of
     * maxRowWidth, badgeStartX and baseX below are computed from these defaults.
     */
    static int screenWidth = 480, screenHeight = 800;
    /**
     * URL templates; FRIEND_ID and GAMEID are placeholders meant to be replaced in the text before
     * a template is loaded.
     */
    public static String friendEvaluateUrl="https://livewebapp.solsatra.com/glive/friends/evaluate/fid/FRIEND_ID/value/", accountUrl="https://livewebapp.solsatra.com/glive/account", addTrophyUrl="https://livewebapp.solsatra.com/glive/index/add-trophy";
    public static String loginUrl="", recommendUrl="https://livewebapp.solsatra.com/glive/games/recommend-via-twitter/id/", showGameUrl="https://livewebapp.solsatra.com/glive/games/show-game/gid/GAMEID/fb_send/yes";
    /**
     * Overwritten in onCreate from the "gginame" extra and again by startGLive, where it fills the
     * GGI query parameter.
     */
    public static String gameId = "25920";
    private static String deviceModel = "", firmwareVersion = "", deviceToken = "";
    public static String userName = "", password = "";
    private static String emptyText = "";
    /**
     * Read by Autologin, Password and UserName; autoLoginFlag is also placed as is into the
     * remember_me parameter of the login query.
     */
    public static String savedUserName = "", savedPassword = "", autoLoginFlag = "";
    /**
     * Copied from mainWebView at the start of each back key press and read by updateWebView to
     * choose the header title.
     */
    public static String currentUrl = "";
    /**
     * One title per level of the page stack: pageTitles[pageDepth-1] is the current page and
     * pageTitles[pageDepth-2] the one below it, so pageDepth has to stay between 0 and 200.
     */
    public static String[] pageTitles = new String[200];
    /**
     * Parallel arrays of up to 100 recipients; recipientCount is how many leading slots are in
     * use, and name i goes with email i.
     */
    public static String[] recipientNames = new String[100];
    public static String[] recipientEmails = new String[100];
    public static int recipientCount = 0;
    /**
     * Number of chip rows in recipientsLayout, starting at 1; with rows at y 8, 37 and 66 the
     * third ends at 90, inside the 100 pixel recipients area, which is why a fourth row is
     * refused.
     */
    static int lineCount = 1;
    /**
     * Depth of the page stack; zero means a new stack, it is lowered by 2, 3 or 4 steps in
     * onKeyDown, and updateWebView shows the back header when it is above 1.
     */
    public static int pageDepth = 0;
    /**
     * While loadingFlagA or loadingFlagB is true the back key does nothing; finishFlag becomes
     * true when back brings the depth to 2 or less; backAdded and infoAdded say whether backButton
     * and infoButton are children of headerLayout.
     */
    public static boolean finishFlag = false, loadingFlagA = false, loadingFlagB = false, recommendAdded = false, menuAdded = false,
        backAdded = false, infoAdded = false, interactVisible = false, infoVisible = false;
	public static int[] badgeOffsets = new int[100];
	public static int recipientIndex = 0;
    /**
     * Computed at class load from width 480: maxRowWidth = 480-50 = 430 and badgeStartX = baseX =
     * 240-87 = 153. onCreate recomputes maxRowWidth and badgeStartX, but baseX keeps 153, so a 640
     * wide screen gets badgeStartX 235 rather than 640/2-87 = 233.
     */
    private static int maxRowWidth = screenWidth-40-10, badgeStartX = screenWidth/2-10-77, baseX = screenWidth/2-10-77, badgeY=3;
	/**
	 * Badge slot per tab; the slot multiplies a 97 pixel step in the badge x position, and slot 0
	 * alone uses the non-blue badge images.
	 */
	private static int inboxBadgeIndex = 0, friendsBadgeIndex = 1, gamesBadgeIndex = 2;
    public static boolean firstRun = true;
    public static boolean notified = false;
    /**
     * Index 0 to 8 into languageCodes and into every label array below; values outside that range
     * make those lookups throw.
     */
    public static int languageIndex = 0;
    /**
     * The order here is the order of every nine-entry label array and menu row; the selected code
     * becomes the lg parameter of the login query.
     */
    private static String[] languageCodes = {"EN","FR","DE","IT","SP","JP","KR","CN","BR" };
	/**
	 * Each label array holds nine string resource ids in languageCodes order and is read with
	 * languageIndex, so adding a language means adding an entry to every array at the same
	 * position.
	 */
	private static int[] homeLabels = {R.string.GLIVE_FOOTER_HOME_EN, R.string.GLIVE_FOOTER_HOME_FR, R.string.GLIVE_FOOTER_HOME_DE ,R.string.GLIVE_FOOTER_HOME_IT ,R.string.GLIVE_FOOTER_HOME_SP ,R.string.GLIVE_FOOTER_HOME_JP ,R.string.GLIVE_FOOTER_HOME_KR ,R.string.GLIVE_FOOTER_HOME_CN ,R.string.GLIVE_FOOTER_HOME_BR};
	public static int[] okLabels = {R.string.GLIVE_OK_EN, R.string.GLIVE_OK_FR, R.string.GLIVE_OK_DE ,R.string.GLIVE_OK_IT ,R.string.GLIVE_OK_SP ,R.string.GLIVE_OK_JP ,R.string.GLIVE_OK_KR ,R.string.GLIVE_OK_CN ,R.string.GLIVE_OK_BR};
	private static int[] inboxLabels = {R.string.GLIVE_FOOTER_INBOX_EN, R.string.GLIVE_FOOTER_INBOX_FR, R.string.GLIVE_FOOTER_INBOX_DE ,R.string.GLIVE_FOOTER_INBOX_IT ,R.string.GLIVE_FOOTER_INBOX_SP ,R.string.GLIVE_FOOTER_INBOX_JP ,R.string.GLIVE_FOOTER_INBOX_KR ,R.string.GLIVE_FOOTER_INBOX_CN ,R.string.GLIVE_FOOTER_INBOX_BR};
	private static int[] friendsLabels = {R.string.GLIVE_FOOTER_FRIENDS_EN, R.string.GLIVE_FOOTER_FRIENDS_FR, R.string.GLIVE_FOOTER_FRIENDS_DE ,R.string.GLIVE_FOOTER_FRIENDS_IT ,R.string.GLIVE_FOOTER_FRIENDS_SP ,R.string.GLIVE_FOOTER_FRIENDS_JP ,R.string.GLIVE_FOOTER_FRIENDS_KR ,R.string.GLIVE_FOOTER_FRIENDS_CN ,R.string.GLIVE_FOOTER_FRIENDS_BR};
	public static int[] gamesLabels = {R.string.GLIVE_FOOTER_GAMES_EN, R.string.GLIVE_FOOTER_GAMES_FR, R.string.GLIVE_FOOTER_GAMES_DE ,R.string.GLIVE_FOOTER_GAMES_IT ,R.string.GLIVE_FOOTER_GAMES_SP ,R.string.GLIVE_FOOTER_GAMES_JP ,R.string.GLIVE_FOOTER_GAMES_KR ,R.string.GLIVE_FOOTER_GAMES_CN ,R.string.GLIVE_FOOTER_GAMES_BR};
	public static int[] noRecipientsLabels = {R.string.GLIVE_NO_RECIEPIENTS_EN, R.string.GLIVE_NO_RECIEPIENTS_FR, R.string.GLIVE_NO_RECIEPIENTS_DE ,R.string.GLIVE_NO_RECIEPIENTS_IT ,R.string.GLIVE_NO_RECIEPIENTS_SP ,R.string.GLIVE_NO_RECIEPIENTS_JP ,R.string.GLIVE_NO_RECIEPIENTS_KR ,R.string.GLIVE_NO_RECIEPIENTS_CN ,R.string.GLIVE_NO_RECIEPIENTS_BR};
	public static int[] emptyMessageLabels = {R.string.GLIVE_EMPTY_MESSAGE_EN, R.string.GLIVE_EMPTY_MESSAGE_FR, R.string.GLIVE_EMPTY_MESSAGE_DE ,R.string.GLIVE_EMPTY_MESSAGE_IT ,R.string.GLIVE_EMPTY_MESSAGE_SP ,R.string.GLIVE_EMPTY_MESSAGE_JP ,R.string.GLIVE_EMPTY_MESSAGE_KR ,R.string.GLIVE_EMPTY_MESSAGE_CN ,R.string.GLIVE_EMPTY_MESSAGE_BR};
	private static int[] doneLabels = {R.string.GLIVE_DONE_EN, R.string.GLIVE_DONE_FR, R.string.GLIVE_DONE_DE ,R.string.GLIVE_DONE_IT ,R.string.GLIVE_DONE_SP ,R.string.GLIVE_DONE_JP ,R.string.GLIVE_DONE_KR ,R.string.GLIVE_DONE_CN ,R.string.GLIVE_DONE_BR};
	private static int[] cancelLabels = {R.string.GLIVE_CANCEL_EN, R.string.GLIVE_CANCEL_FR, R.string.GLIVE_CANCEL_DE ,R.string.GLIVE_CANCEL_IT ,R.string.GLIVE_CANCEL_SP ,R.string.GLIVE_CANCEL_JP ,R.string.GLIVE_CANCEL_KR ,R.string.GLIVE_CANCEL_CN ,R.string.GLIVE_CANCEL_BR};
	public static int[] interactLabels = {R.string.GLIVE_INTERACT_EN, R.string.GLIVE_INTERACT_FR, R.string.GLIVE_INTERACT_DE ,R.string.GLIVE_INTERACT_IT ,R.string.GLIVE_INTERACT_SP ,R.string.GLIVE_INTERACT_JP ,R.string.GLIVE_INTERACT_KR ,R.string.GLIVE_INTERACT_CN ,R.string.GLIVE_INTERACT_BR};
	private static int[] emailLabels = {R.string.GLIVE_EMAIL_EN, R.string.GLIVE_EMAIL_FR, R.string.GLIVE_EMAIL_DE ,R.string.GLIVE_EMAIL_IT ,R.string.GLIVE_EMAIL_SP ,R.string.GLIVE_EMAIL_JP ,R.string.GLIVE_EMAIL_KR ,R.string.GLIVE_EMAIL_CN ,R.string.GLIVE_EMAIL_BR};
	private static int[] sendLabels = {R.string.GLIVE_SEND_EN, R.string.GLIVE_SEND_FR, R.string.GLIVE_SEND_DE ,R.string.GLIVE_SEND_IT ,R.string.GLIVE_SEND_SP ,R.string.GLIVE_SEND_JP ,R.string.GLIVE_SEND_KR ,R.string.GLIVE_SEND_CN ,R.string.GLIVE_SEND_BR};
	public static int[] recommendLabels = {R.string.GLIVE_RECOMMEND_VIA_EN, R.string.GLIVE_RECOMMEND_VIA_FR, R.string.GLIVE_RECOMMEND_VIA_DE ,R.string.GLIVE_RECOMMEND_VIA_IT ,R.string.GLIVE_RECOMMEND_VIA_SP ,R.string.GLIVE_RECOMMEND_VIA_JP ,R.string.GLIVE_RECOMMEND_VIA_KR ,R.string.GLIVE_RECOMMEND_VIA_CN ,R.string.GLIVE_RECOMMEND_VIA_BR};
	private static int[] sendMessageLabels = {R.string.GLIVE_SEND_MESSAGE_EN, R.string.GLIVE_SEND_MESSAGE_FR, R.string.GLIVE_SEND_MESSAGE_DE ,R.string.GLIVE_SEND_MESSAGE_IT ,R.string.GLIVE_SEND_MESSAGE_SP ,R.string.GLIVE_SEND_MESSAGE_JP ,R.string.GLIVE_SEND_MESSAGE_KR ,R.string.GLIVE_SEND_MESSAGE_CN ,R.string.GLIVE_SEND_MESSAGE_BR};
	private static int[] newMessageLabels = {R.string.GLIVE_NEW_MESSAGE_EN, R.string.GLIVE_NEW_MESSAGE_FR, R.string.GLIVE_NEW_MESSAGE_DE ,R.string.GLIVE_NEW_MESSAGE_IT ,R.string.GLIVE_NEW_MESSAGE_SP ,R.string.GLIVE_NEW_MESSAGE_JP ,R.string.GLIVE_NEW_MESSAGE_KR ,R.string.GLIVE_NEW_MESSAGE_CN ,R.string.GLIVE_NEW_MESSAGE_BR};
	private static int[] compareLabels = {R.string.GLIVE_COMPARE_GAMES_EN, R.string.GLIVE_COMPARE_GAMES_FR, R.string.GLIVE_COMPARE_GAMES_DE ,R.string.GLIVE_COMPARE_GAMES_IT ,R.string.GLIVE_COMPARE_GAMES_SP ,R.string.GLIVE_COMPARE_GAMES_JP ,R.string.GLIVE_COMPARE_GAMES_KR ,R.string.GLIVE_COMPARE_GAMES_CN ,R.string.GLIVE_COMPARE_GAMES_BR};
	private static int[] challengeLabels = {R.string.GLIVE_CHALLENGE_EN, R.string.GLIVE_CHALLENGE_FR, R.string.GLIVE_CHALLENGE_DE ,R.string.GLIVE_CHALLENGE_IT ,R.string.GLIVE_CHALLENGE_SP ,R.string.GLIVE_CHALLENGE_JP ,R.string.GLIVE_CHALLENGE_KR ,R.string.GLIVE_CHALLENGE_CN ,R.string.GLIVE_CHALLENGE_BR};
	private static int[] deleteFriendLabels = {R.string.GLIVE_DELETE_FRIEND_EN, R.string.GLIVE_DELETE_FRIEND_FR, R.string.GLIVE_DELETE_FRIEND_DE ,R.string.GLIVE_DELETE_FRIEND_IT ,R.string.GLIVE_DELETE_FRIEND_SP ,R.string.GLIVE_DELETE_FRIEND_JP ,R.string.GLIVE_DELETE_FRIEND_KR ,R.string.GLIVE_DELETE_FRIEND_CN ,R.string.GLIVE_DELETE_FRIEND_BR};
	private static int[] addFriendLabels = {R.string.GLIVE_ADD_FRIEND_EN, R.string.GLIVE_ADD_FRIEND_FR, R.string.GLIVE_ADD_FRIEND_DE ,R.string.GLIVE_ADD_FRIEND_IT ,R.string.GLIVE_ADD_FRIEND_SP ,R.string.GLIVE_ADD_FRIEND_JP ,R.string.GLIVE_ADD_FRIEND_KR ,R.string.GLIVE_ADD_FRIEND_CN ,R.string.GLIVE_ADD_FRIEND_BR};
	private static int[] editLabels = {R.string.GLIVE_EDIT_EN, R.string.GLIVE_EDIT_FR, R.string.GLIVE_EDIT_DE ,R.string.GLIVE_EDIT_IT ,R.string.GLIVE_EDIT_SP ,R.string.GLIVE_EDIT_JP ,R.string.GLIVE_EDIT_KR ,R.string.GLIVE_EDIT_CN ,R.string.GLIVE_EDIT_BR};
	public static int[] rateLabels = {R.string.GLIVE_RATE_EN, R.string.GLIVE_RATE_FR, R.string.GLIVE_RATE_DE ,R.string.GLIVE_RATE_IT ,R.string.GLIVE_RATE_SP ,R.string.GLIVE_RATE_JP ,R.string.GLIVE_RATE_KR ,R.string.GLIVE_RATE_CN ,R.string.GLIVE_RATE_BR};
	private static int[] rateUpLabels = {R.string.GLIVE_RATE_UP_EN, R.string.GLIVE_RATE_UP_FR, R.string.GLIVE_RATE_UP_DE ,R.string.GLIVE_RATE_UP_IT ,R.string.GLIVE_RATE_UP_SP ,R.string.GLIVE_RATE_UP_JP ,R.string.GLIVE_RATE_UP_KR ,R.string.GLIVE_RATE_UP_CN ,R.string.GLIVE_RATE_UP_BR};
	private static int[] rateDownLabels = {R.string.GLIVE_RATE_DOWN_EN, R.string.GLIVE_RATE_DOWN_FR, R.string.GLIVE_RATE_DOWN_DE ,R.string.GLIVE_RATE_DOWN_IT ,R.string.GLIVE_RATE_DOWN_SP ,R.string.GLIVE_RATE_DOWN_JP ,R.string.GLIVE_RATE_DOWN_KR ,R.string.GLIVE_RATE_DOWN_CN ,R.string.GLIVE_RATE_DOWN_BR};
	public static int[] loadingLabels = {R.string.GLIVE_LOADING_EN, R.string.GLIVE_LOADING_FR, R.string.GLIVE_LOADING_DE ,R.string.GLIVE_LOADING_IT ,R.string.GLIVE_LOADING_SP ,R.string.GLIVE_LOADING_JP ,R.string.GLIVE_LOADING_KR ,R.string.GLIVE_LOADING_CN ,R.string.GLIVE_LOADING_BR};
	public static int[] noConnectionLabels = {R.string.GLIVE_NOCONNECTION_EN, R.string.GLIVE_NOCONNECTION_FR, R.string.GLIVE_NOCONNECTION_DE ,R.string.GLIVE_NOCONNECTION_IT ,R.string.GLIVE_NOCONNECTION_SP ,R.string.GLIVE_NOCONNECTION_JP ,R.string.GLIVE_NOCONNECTION_KR ,R.string.GLIVE_NOCONNECTION_CN ,R.string.GLIVE_NOCONNECTION_BR};
    /**
     * Set to this activity in onCreate and used as the context for views built later and for
     * getString.
     */
    public Activity activity;
    private Display display;

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // With no ShadowGuardian instance the app is sent to that activity and this one is
        // finished; super.onCreate must still run, and isFinishing then stops the rest of the
        // setup.
        if (ShadowGuardian.instance == null) {
            startActivity(new Intent(this, ShadowGuardian.class));
            finish();
        }

        super.onCreate(savedInstanceState);
        if (isFinishing())
            return;
        // Published only after the finishing check, so instance never points to an activity that
        // was finished here before its setup.
        instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // Display.getWidth and getHeight return pixels, and every layout rectangle in this class
        // is an absolute pixel rectangle built from them.
        display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        // Leaves room for the chip rows; on a 480 wide screen chips must end before x = 430.
        maxRowWidth = screenWidth-40-10;
        // Start of the badge row: 600 wide gives 153+60 = 213, 640 wide gives 153+82 = 235, and
        // any other width gives width/2-87, so 720 gives 273.
        if (screenWidth == 600) 
            badgeStartX = baseX+60; 
        else if (screenWidth == 640) 
            badgeStartX = baseX+82; 
        else
            badgeStartX = screenWidth/2-10-77;

        Intent intent = getIntent();

        // The starting intent must carry extras, since getExtras() is called on it directly, with
        // "language" as an index 0 to 8 and "gginame" as the game id.
        languageIndex = intent.getExtras().getInt("language");
        gameId = intent.getExtras().getString("gginame");
        Log.d("GLIVE", "+++++++++++++++++++++::: " + badgeStartX);

        activity = this;

        // Manufacturer and model joined by an underscore; startGLive later removes every space
        // from the whole login query, so a model such as "X Y" arrives as "XY".
        deviceModel =  Build.MANUFACTURER + "_" + Build.MODEL;
        firmwareVersion =  Build.VERSION.RELEASE;
        languageBar = new AbsoluteLayout(this);
        languageBar.setBackgroundColor(0xffef6410);

        Button enButton = new Button(this);
        Button frButton = new Button(this);
        Button deButton = new Button(this);
        Button itButton = new Button(this);
        Button spButton = new Button(this);
        Button jpButton = new Button(this);
        Button krButton = new Button(this);
        Button cnButton = new Button(this);
        Button brButton = new Button(this);

        enButton.setText(languageCodes[0]);
        enButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        // Each language button gets its own listener class, and each listener receives this
        // activity.
        enButton.setOnClickListener(new LanguageEnClickListener(this));

        frButton.setText(languageCodes[1]);
        frButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        frButton.setOnClickListener(new LanguageFrClickListener(this));

        deButton.setText(languageCodes[2]);
        deButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        deButton.setOnClickListener(new LanguageDeClickListener(this));

        itButton.setText(languageCodes[3]);
        itButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        itButton.setOnClickListener(new LanguageItClickListener(this));

        spButton.setText(languageCodes[4]);
        spButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        spButton.setOnClickListener(new LanguageSpClickListener(this));

        jpButton.setText(languageCodes[5]);
        jpButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        jpButton.setOnClickListener(new LanguageJpClickListener(this));

        krButton.setText(languageCodes[6]);
        krButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        krButton.setOnClickListener(new LanguageKrClickListener(this));

        cnButton.setText(languageCodes[7]);
        // The last two language buttons use 12 pixel text instead of 14.
        cnButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        cnButton.setOnClickListener(new LanguageCnClickListener(this));

        brButton.setText(languageCodes[8]);
        brButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12);
        brButton.setOnClickListener(new LanguageBrClickListener(this));
        // o is the row's y offset, ws the square button size and pw the left margin: button k sits
        // at x = 10+50k, y = 40, so the ninth starts at 410 and ends at 460.
        int o = 40, ws = 50, pw=10;

        AbsoluteLayout.LayoutParams enB = new AbsoluteLayout.LayoutParams(ws,ws,pw,o);
        AbsoluteLayout.LayoutParams frB = new AbsoluteLayout.LayoutParams(ws,ws,pw+ws,o);
        AbsoluteLayout.LayoutParams deB = new AbsoluteLayout.LayoutParams(ws,ws,pw+2*ws,o);
        AbsoluteLayout.LayoutParams itB = new AbsoluteLayout.LayoutParams(ws,ws,pw+3*ws,o);
        AbsoluteLayout.LayoutParams spB = new AbsoluteLayout.LayoutParams(ws,ws,pw+4*ws,o);
        AbsoluteLayout.LayoutParams jpB = new AbsoluteLayout.LayoutParams(ws,ws,pw+5*ws,o);
        AbsoluteLayout.LayoutParams krB = new AbsoluteLayout.LayoutParams(ws,ws,pw+6*ws,o);
        AbsoluteLayout.LayoutParams cnB = new AbsoluteLayout.LayoutParams(ws,ws,pw+7*ws,o);
        AbsoluteLayout.LayoutParams brB = new AbsoluteLayout.LayoutParams(ws,ws,pw+8*ws,o);

        languageBar.addView(enButton, enB);
        languageBar.addView(frButton, frB);
        languageBar.addView(deButton, deB);
        languageBar.addView(itButton, itB);
        languageBar.addView(spButton, spB);
        languageBar.addView(jpButton, jpB);
        languageBar.addView(krButton, krB);
        languageBar.addView(cnButton, cnB);
        languageBar.addView(brButton, brB);

        // Address field of the compose panel, pre-filled with grey italic sample text and limited
        // to three lines.
        emailField = new EditText(this);
        emailField.setOnClickListener(new EmailClickListener(this));

        // Width screenWidth-70 at x 60, so on a 480 wide screen it spans 410 pixels and ends 10
        // pixels before the right edge.
        AbsoluteLayout.LayoutParams emailB = new AbsoluteLayout.LayoutParams(screenWidth-60-10, 100, 60, 5);

        emailField.setGravity(Gravity.TOP);
        emailField.setMaxLines(3);
        emailField.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        emailField.setMaxWidth(screenWidth-60-10);
        emailField.setText("john@example.com, alex@example.com");
        emailField.setTextColor(0xff7a7a7a);
        emailField.setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));

        // Two grey 1 pixel rules, placed below at y 105 and y 129 across the full width.
        AbsoluteLayout emailTopLine = new AbsoluteLayout(activity), emailBottomLine = new AbsoluteLayout(activity);
        emailTopLine.setBackgroundColor(0xff7a7a7a);
        emailBottomLine.setBackgroundColor(0xff7a7a7a);

        // The panel stacks a 60 pixel button bar at y 0, the 130 pixel compose block at y 60 and
        // dialogWebView from y 190 to the bottom of the screen.
        gameLayout = new AbsoluteLayout(this);
        gameLayout.setBackgroundColor(0xff7a7a7a);
        cancelButtonA = new Button(this);

        sendButtonA = new Button(this);

        // JavaScript is on and GLiveJavaScriptInterface is exposed to page scripts under the name
        // "GLIVE", the same name used for mainWebView.
        dialogWebView = new WebView(this);
        dialogWebView.getSettings().setJavaScriptEnabled(true);
        dialogWebView.setWebViewClient(new PageWebViewClient(this));
        dialogWebView.addJavascriptInterface(new GLiveJavaScriptInterface(this), "GLIVE");

        AbsoluteLayout buttonLayout = new AbsoluteLayout(this);

        composeLayout = new AbsoluteLayout(this);

        buttonLayout.setBackgroundColor(0xff7a7a7a);

        // The activity passed after the id is a format argument of Context.getString; it only
        // changes the result if the string holds a format specifier.
        cancelButtonA.setText(getString(cancelLabels[languageIndex],this));
        cancelButtonA.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        cancelButtonA.setOnClickListener(new CancelClickListener(this));

        sendButtonA.setText(getString(sendLabels[languageIndex],this));
        sendButtonA.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        sendButtonA.setOnClickListener(new SendClickListener(this));

        // Cancel sits at the right edge, x = screenWidth-93 (387 on a 480 wide screen), and send
        // at the left, x = 3; both are 90x50, five pixels below the top of the bar.
        AbsoluteLayout.LayoutParams cancelAB = new AbsoluteLayout.LayoutParams(90, 50, screenWidth-90-3, 5);
        AbsoluteLayout.LayoutParams sendAB = new AbsoluteLayout.LayoutParams(90, 50, 3, 5);
        AbsoluteLayout.LayoutParams buttonB = new AbsoluteLayout.LayoutParams(screenWidth, 60, 0, 0);
        AbsoluteLayout.LayoutParams composeB = new AbsoluteLayout.LayoutParams(screenWidth, 130, 0, 60);
        // The web view takes all height left below the bar and compose block: 800-190 = 610 pixels
        // on an 800 high screen.
        AbsoluteLayout.LayoutParams contentB = new AbsoluteLayout.LayoutParams(screenWidth, screenHeight-190 , 0, 190);

        newMessageTitle = new TextView(this);
        newMessageTitle.setText(getString(newMessageLabels[languageIndex],this));
        newMessageTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        newMessageTitle.setTextColor(0xffffffff);
        newMessageTitle.setGravity(Gravity.CENTER);

        TextView toLabel = new TextView(this);
        subjectView = new TextView(this);
        // Shows the subject known at creation; updateWebView rewrites this text with the current
        // subject.
        subjectView.setText("Subject:"+subject);
        toLabel.setText("To:");

        // "To:" at (5,15); the subject line at y 102 is 40 high and so covers both rules at y 105
        // and 129.
        AbsoluteLayout.LayoutParams toB = new AbsoluteLayout.LayoutParams(50, 40, 5, 15);
        AbsoluteLayout.LayoutParams ssB = new AbsoluteLayout.LayoutParams(screenWidth, 40, 5, 102);
        AbsoluteLayout.LayoutParams etB = new AbsoluteLayout.LayoutParams(screenWidth, 1, 0, 105);
        AbsoluteLayout.LayoutParams ebB = new AbsoluteLayout.LayoutParams(screenWidth, 1, 0, 129);

        toLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        toLabel.setTextColor(0xff000000);
        subjectView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        subjectView.setTextColor(0xff000000);

        composeLayout.addView(emailField, emailB);
        composeLayout.addView(emailTopLine, etB);
        composeLayout.addView(emailBottomLine, ebB);

        // Index 0 puts these labels before the children already added, at the start of the child
        // list.
        composeLayout.addView(toLabel, 0, toB);
        composeLayout.addView(subjectView, 0, ssB);
        composeLayout.setBackgroundColor(0xffffffff);

        gameLayout.addView(dialogWebView, contentB);
        gameLayout.addView(buttonLayout, buttonB);

        buttonLayout.addView(cancelButtonA, cancelAB);
        buttonLayout.addView(sendButtonA, sendAB);
        // The title spans the whole 60 pixel bar and is added after both buttons, so it is the
        // last child drawn in the bar.
        buttonLayout.addView(newMessageTitle, buttonB);
        gameLayout.addView(composeLayout, composeB);

        // Second compose panel: a 60 pixel bar, recipientsLayout 100 pixels high at y 60, and
        // messageEditor from y 170.
        messageLayout = new AbsoluteLayout(this);
        messageLayout.setBackgroundColor(0xff7a7a7a);
        cancelButtonB = new Button(this);

        sendButtonB = new Button(this);

        AbsoluteLayout buttonLayoutB = new AbsoluteLayout(this);

        recipientsLayout = new AbsoluteLayout(this);

        composeWebView = new WebView(this);
        composeWebView.getSettings().setJavaScriptEnabled(true);
        composeWebView.setWebViewClient(new PageWebViewClient(this));
        addRecipientButton = new ImageButton(this);
        addRecipientButton.setBackgroundResource(R.drawable.add_new);
        // Its listener receives this activity; the chip code keeps this button at child index 1 of
        // recipientsLayout.
        addRecipientButton.setOnClickListener(new AddRecipientClickListener(this));
        buttonLayoutB.setBackgroundColor(0xff7a7a7a);

        cancelButtonB.setText(getString(cancelLabels[languageIndex],this));
        cancelButtonB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        cancelButtonB.setOnClickListener(new CancelSecondClickListener(this));

        sendButtonB.setText(getString(sendLabels[languageIndex],this));
        sendButtonB.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14);
        sendButtonB.setOnClickListener(new SendSecondClickListener(this));
        messageEditor = new EditText(this);

        // The editor is 410 pixels high at y 170, so it ends at y 580, which fits an 800 high
        // screen but runs past the bottom of a shorter one.
        AbsoluteLayout.LayoutParams messageB = new AbsoluteLayout.LayoutParams(screenWidth-20, 410, 10, 170);
        AbsoluteLayout.LayoutParams cancelAB2 = new AbsoluteLayout.LayoutParams(90, 50, screenWidth-90-3, 5);
        AbsoluteLayout.LayoutParams sendAB2 = new AbsoluteLayout.LayoutParams(90, 50, 3, 5);
        AbsoluteLayout.LayoutParams buttonB2 = new AbsoluteLayout.LayoutParams(screenWidth, 60, 0, 0);
        AbsoluteLayout.LayoutParams contentB2 = new AbsoluteLayout.LayoutParams(screenWidth, 100 , 0, 60);
        AbsoluteLayout.LayoutParams buttonContentB2 = new AbsoluteLayout.LayoutParams(screenWidth, 60, 0, 0);

        // White background with 9 pixel rounded corners in place of the default EditText frame.
        PaintDrawable roundedWhiteBG = new PaintDrawable(0xffffffff);
        roundedWhiteBG.setCornerRadius(9);
        messageEditor.setBackgroundDrawable(roundedWhiteBG);
        messageEditor.setGravity(Gravity.TOP);
        messageEditor.setMaxLines(15);
        messageEditor.setMaxWidth(screenWidth-20);

        composeTitle = new TextView(this);
        composeTitle.setText(getString(newMessageLabels[languageIndex],this));
        composeTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        composeTitle.setTextColor(0xffffffff);
        composeTitle.setGravity(Gravity.CENTER);

        TextView toLabel2 = new TextView(this);
        toLabel2.setText("To:");
        AbsoluteLayout.LayoutParams toB2 = new AbsoluteLayout.LayoutParams(50, 40, 5, 5);
        toLabel2.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20);
        toLabel2.setTextColor(0xff000000);
        // Adding the label at index 0 and the add button at index 1 fixes the first two children,
        // so recipient chips always start at index 2.
        recipientsLayout.addView(toLabel2, 0, toB2);
        recipientsLayout.setBackgroundColor(0xffffffff);

        // 45x46 button 50 pixels from the right edge; addRecipient moves it to x = screenWidth
        // when the chips would need a fourth row, and removeAndRefreshRecipientsListAt moves it
        // back.
        AbsoluteLayout.LayoutParams addB = new AbsoluteLayout.LayoutParams(45, 46, screenWidth-50, 25);
        recipientsLayout.addView(addRecipientButton, 1, addB);

        messageLayout.addView(recipientsLayout, contentB2);
        messageLayout.addView(buttonLayoutB, buttonB2);
        buttonLayoutB.addView(cancelButtonB, cancelAB2);
        buttonLayoutB.addView(sendButtonB, sendAB2);
        buttonLayoutB.addView(composeTitle, buttonContentB2);
        messageLayout.addView(messageEditor, messageB);

        newMessageButton = new ImageButton(this);
        newMessageButton.setBackgroundResource(R.drawable.inbox_new_msg);
        newMessageButton.setOnTouchListener(new InboxNavTouchListener(this));

        // One row per language in languageCodes order, each with three choices; the listener
        // receives the whole table.
        final CharSequence[][] recommendMenuItems = {{"Email"   ,   "Twitter"    ,   "Facebook"},
            {"E-mail"  ,   "Twitter"    ,   "Facebook"},
            {"E-Mail-Adresse",   "Twitter"    ,   "Facebook"},
            {"E-mail"  ,   "Twitter"    ,   "Facebook"},
            {"Correo electrónico"   ,   "Twitter"  ,   "Facebook"},
            {"メールアドレス"  ,   "Twitter"  ,   "Facebook"},
            {"메일"  ,   "Twitter"  ,   "Facebook"},
            {"邮箱"  ,   "Twitter"  ,   "Facebook"},
            {"E-mail"  ,   "Twitter"  ,   "Facebook"},};

        recommendButton = new ImageButton(this);
        recommendButton.setBackgroundResource(R.drawable.recommend);
        recommendButton.setOnTouchListener(new RecommendTouchListener(this, recommendMenuItems));

        // Every label is resolved in all nine languages once here, so these tables keep their text
        // when the language changes later; this table has five entries per row.
        final CharSequence[][] gameMenuItems = {{getString(challengeLabels[0],activity),getString(sendMessageLabels[0],activity),getString(compareLabels[0],activity),getString(rateLabels[0],activity),getString(deleteFriendLabels[0],activity)},
            {getString(challengeLabels[1],activity)   ,   getString(sendMessageLabels[1],activity)    ,   getString(compareLabels[1],activity),getString(rateLabels[1],activity),getString(deleteFriendLabels[1],activity)},
            {getString(challengeLabels[2],activity)   ,   getString(sendMessageLabels[2],activity)    ,   getString(compareLabels[2],activity),getString(rateLabels[2],activity),getString(deleteFriendLabels[2],activity)},
            {getString(challengeLabels[3],activity)   ,   getString(sendMessageLabels[3],activity)    ,   getString(compareLabels[3],activity),getString(rateLabels[3],activity),getString(deleteFriendLabels[3],activity)},
            {getString(challengeLabels[4],activity)   ,   getString(sendMessageLabels[4],activity)    ,   getString(compareLabels[4],activity),getString(rateLabels[4],activity),getString(deleteFriendLabels[4],activity)},
            {getString(challengeLabels[5],activity)   ,   getString(sendMessageLabels[5],activity)    ,   getString(compareLabels[5],activity),getString(rateLabels[5],activity),getString(deleteFriendLabels[5],activity)},
            {getString(challengeLabels[6],activity)   ,   getString(sendMessageLabels[6],activity)    ,   getString(compareLabels[6],activity),getString(rateLabels[6],activity),getString(deleteFriendLabels[6],activity)},
            {getString(challengeLabels[7],activity)   ,   getString(sendMessageLabels[7],activity)    ,   getString(compareLabels[7],activity),getString(rateLabels[7],activity),getString(deleteFriendLabels[7],activity)},
            {getString(challengeLabels[8],activity)   ,   getString(sendMessageLabels[8],activity)    ,   getString(compareLabels[8],activity),getString(rateLabels[8],activity),getString(deleteFriendLabels[8],activity)}};

        // Same rows as gameMenuItems without the rate entry, four entries each.
        final CharSequence[][] gameMenuItemsNoRate = {{getString(challengeLabels[0],activity),getString(sendMessageLabels[0],activity),getString(compareLabels[0],activity),getString(deleteFriendLabels[0],activity)},
            {getString(challengeLabels[1],activity)   ,   getString(sendMessageLabels[1],activity)    ,   getString(compareLabels[1],activity),getString(deleteFriendLabels[1],activity)},
            {getString(challengeLabels[2],activity)   ,   getString(sendMessageLabels[2],activity)    ,   getString(compareLabels[2],activity),getString(deleteFriendLabels[2],activity)},
            {getString(challengeLabels[3],activity)   ,   getString(sendMessageLabels[3],activity)    ,   getString(compareLabels[3],activity),getString(deleteFriendLabels[3],activity)},
            {getString(challengeLabels[4],activity)   ,   getString(sendMessageLabels[4],activity)    ,   getString(compareLabels[4],activity),getString(deleteFriendLabels[4],activity)},
            {getString(challengeLabels[5],activity)   ,   getString(sendMessageLabels[5],activity)    ,   getString(compareLabels[5],activity),getString(deleteFriendLabels[5],activity)},
            {getString(challengeLabels[6],activity)   ,   getString(sendMessageLabels[6],activity)    ,   getString(compareLabels[6],activity),getString(deleteFriendLabels[6],activity)},
            {getString(challengeLabels[7],activity)   ,   getString(sendMessageLabels[7],activity)    ,   getString(compareLabels[7],activity),getString(deleteFriendLabels[7],activity)},
            {getString(challengeLabels[8],activity)   ,   getString(sendMessageLabels[8],activity)    ,   getString(compareLabels[8],activity),getString(deleteFriendLabels[8],activity)}};

        // Three entries per language: send message, compare games and add friend.
        final CharSequence[][] friendMenuItems = {{getString(sendMessageLabels[0],activity),getString(compareLabels[0],activity),getString(addFriendLabels[0],activity)},
            {getString(sendMessageLabels[1],activity)   ,   getString(compareLabels[1],activity)    ,   getString(addFriendLabels[1],activity)},
            {getString(sendMessageLabels[2],activity)   ,   getString(compareLabels[2],activity)    ,   getString(addFriendLabels[2],activity)},
            {getString(sendMessageLabels[3],activity)   ,   getString(compareLabels[3],activity)    ,   getString(addFriendLabels[3],activity)},
            {getString(sendMessageLabels[4],activity)   ,   getString(compareLabels[4],activity)    ,   getString(addFriendLabels[4],activity)},
            {getString(sendMessageLabels[5],activity)   ,   getString(compareLabels[5],activity)    ,   getString(addFriendLabels[5],activity)},
            {getString(sendMessageLabels[6],activity)   ,   getString(compareLabels[6],activity)    ,   getString(addFriendLabels[6],activity)},
            {getString(sendMessageLabels[7],activity)   ,   getString(compareLabels[7],activity)    ,   getString(addFriendLabels[7],activity)},
            {getString(sendMessageLabels[8],activity)   ,   getString(compareLabels[8],activity)    ,   getString(addFriendLabels[8],activity)}};

        // Two entries per language: send message and compare games.
        final CharSequence[][] sendMenuItems = {{getString(sendMessageLabels[0],activity),getString(compareLabels[0],activity)},
            {getString(sendMessageLabels[1],activity)   ,   getString(compareLabels[1],activity)    },
            {getString(sendMessageLabels[2],activity)   ,   getString(compareLabels[2],activity)    },
            {getString(sendMessageLabels[3],activity)   ,   getString(compareLabels[3],activity)    },
            {getString(sendMessageLabels[4],activity)   ,   getString(compareLabels[4],activity)    },
            {getString(sendMessageLabels[5],activity)   ,   getString(compareLabels[5],activity)    },
            {getString(sendMessageLabels[6],activity)   ,   getString(compareLabels[6],activity)    },
            {getString(sendMessageLabels[7],activity)   ,   getString(compareLabels[7],activity)    },
            {getString(sendMessageLabels[8],activity)   ,   getString(compareLabels[8],activity)    }};

        // Rate up and rate down per language.
        final CharSequence[][] rateItems = {{getString(rateUpLabels[0],activity),getString(rateDownLabels[0],activity)},
            {getString(rateUpLabels[1],activity)   ,   getString(rateDownLabels[1],activity)    },
            {getString(rateUpLabels[2],activity)   ,   getString(rateDownLabels[2],activity)    },
            {getString(rateUpLabels[3],activity)   ,   getString(rateDownLabels[3],activity)    },
            {getString(rateUpLabels[4],activity)   ,   getString(rateDownLabels[4],activity)    },
            {getString(rateUpLabels[5],activity)   ,   getString(rateDownLabels[5],activity)    },
            {getString(rateUpLabels[6],activity)   ,   getString(rateDownLabels[6],activity)    },
            {getString(rateUpLabels[7],activity)   ,   getString(rateDownLabels[7],activity)    },
            {getString(rateUpLabels[8],activity)   ,   getString(rateDownLabels[8],activity)    }};

        interactButton = new ImageButton(this);
        interactButton.setBackgroundResource(R.drawable.interact_new);
        // The interact listener receives all five tables.
        interactButton.setOnTouchListener(new InteractTouchListener(this, gameMenuItems, rateItems, gameMenuItemsNoRate, friendMenuItems, sendMenuItems));

        addButton = new ImageButton(this);
        addButton.setBackgroundResource(R.drawable.add);
        addButton.setOnTouchListener(new AddTouchListener(this));

        infoButton = new ImageButton(this);
        infoButton.setBackgroundResource(R.drawable.info);
        infoButton.setOnTouchListener(new InfoTouchListener(this));

        backButton = new ImageButton(this);
        backButton.setBackgroundResource(R.drawable.back);
        backButton.setOnTouchListener(new BackTouchListener(this));

        homeButton = new ImageButton(this);
        // Home starts selected and the other three unselected; openSection moves the selected
        // background to the tab it is given.
        homeButton.setBackgroundResource(R.drawable.selected);
        homeButton.setImageResource(R.drawable.home);
        homeButton.setOnTouchListener(new HomeTouchListener(this));
        inboxButton = new ImageButton(this);
        inboxButton.setBackgroundResource(R.drawable.unselected);
        inboxButton.setImageResource(R.drawable.inbox);
        inboxButton.setScaleType(ImageView.ScaleType.CENTER);
        inboxButton.setOnTouchListener(new InboxTouchListener(this));
        friendsButton = new ImageButton(this);
        friendsButton.setBackgroundResource(R.drawable.unselected);
        friendsButton.setImageResource(R.drawable.friends);
        friendsButton.setScaleType(ImageView.ScaleType.CENTER);
        friendsButton.setOnTouchListener(new FriendsTouchListener(this));
        gamesButton = new ImageButton(this);
        gamesButton.setBackgroundResource(R.drawable.unselected);
        gamesButton.setImageResource(R.drawable.games);
        gamesButton.setScaleType(ImageView.ScaleType.CENTER);
        gamesButton.setOnTouchListener(new GamesTouchListener(this));

        homeLabel = new TextView(this);
        inboxLabel = new TextView(this);
        friendsLabel = new TextView(this);
        gamesLabel = new TextView(this);
        headerTitle = new TextView(this);

        // Not attached here; updateWebView adds it to headerLayout once pageDepth is above 1 and
        // removes it again when the depth drops.
        headerBackButton = new ImageButton(this);
        headerBackButton.setBackgroundColor(Color.TRANSPARENT);
        headerBackButton.setBackgroundResource(R.drawable.back_button);
        
        headerBackButton.setOnTouchListener(new HeaderBackTouchListener(this));

        editLabel = new TextView(this);

        headerInteractButton = new ImageButton(this);
        headerInteractButton.setBackgroundColor(Color.TRANSPARENT);
        headerInteractButton.setBackgroundResource(R.drawable.interact);
        
        headerInteractButton.setOnTouchListener(new HeaderInteractTouchListener(this));

        titleView = new TextView(this);
        inboxBadge = new TextView(this);
        gamesBadge = new TextView(this);
        friendsBadge = new TextView(this);

        // An empty first title lets onKeyDown and updateWebView call methods on pageTitles[0]
        // before any page has set it.
        pageTitles[0] = "";

        // pageDepth is static and can keep a value from an earlier instance of this activity at
        // this point; startGLive sets it back to 0 at the end of onCreate.
        if(pageDepth<=0)
            titleView.setText( "" );
        else
            titleView.setText( pageTitles[pageDepth-1] );

        // Fits the title into 190x25 pixels, the size of its slot in the header.
        autoScaleTextViewTextToWidth(titleView , 190, 25);
        titleView.setGravity(Gravity.CENTER);

        homeLabel.setText(getString(homeLabels[languageIndex],this));
        // Each tab label must fit 87 pixels, the 77 pixel button plus 10, and 11 pixels high.
        autoScaleTextViewTextToWidth(homeLabel, 77+10, 11);

        inboxLabel.setText(getString(inboxLabels[languageIndex],this));
        autoScaleTextViewTextToWidth(inboxLabel, 77+10, 11);

        friendsLabel.setText(getString(friendsLabels[languageIndex],this));
        autoScaleTextViewTextToWidth(friendsLabel, 77+10, 11);

        gamesLabel.setText(getString(gamesLabels[languageIndex],this));
        autoScaleTextViewTextToWidth(gamesLabel, 77+10, 11);

        rootLayout = new AbsoluteLayout(this);
        navLayout = new AbsoluteLayout(this);
        headerLayout = new AbsoluteLayout(this);
        headerLayout.setBackgroundResource(R.drawable.header);

        mainWebView = new WebView(this);
        // Centred: x = (480-190)/2 = 145 on a 480 wide screen.
        AbsoluteLayout.LayoutParams titleViewBounds = new AbsoluteLayout.LayoutParams(190, 35, (screenWidth-190)/2, 15);

        // Tabs are 77 pixels wide and 97 apart: on a 480 wide screen home is at x 56, inbox 153,
        // friends 250 and games 347; each label is 87 wide and starts 5 pixels left of its button,
        // at y 47.
        AbsoluteLayout.LayoutParams homeViewBounds = new AbsoluteLayout.LayoutParams(77, 62, screenWidth/2-10-2*77-20, 5);
        AbsoluteLayout.LayoutParams homeLabelViewBounds = new AbsoluteLayout.LayoutParams(87, 20, screenWidth/2-10-2*77-20-5, 47);
        AbsoluteLayout.LayoutParams inboxViewBounds = new AbsoluteLayout.LayoutParams(77, 62, screenWidth/2-10-77, 5);
        AbsoluteLayout.LayoutParams inboxLabelViewBounds = new AbsoluteLayout.LayoutParams(87, 20, screenWidth/2-10-77-5, 47);

        AbsoluteLayout.LayoutParams friendsViewBounds = new AbsoluteLayout.LayoutParams(77, 62, screenWidth/2+10, 5);
        AbsoluteLayout.LayoutParams friendsLabelViewBounds = new AbsoluteLayout.LayoutParams(87, 20, screenWidth/2+10-5, 47);
        AbsoluteLayout.LayoutParams gamesViewBounds = new AbsoluteLayout.LayoutParams(77, 62, screenWidth/2+10+97, 5);
        AbsoluteLayout.LayoutParams gamesLabelViewBounds = new AbsoluteLayout.LayoutParams(87, 20, screenWidth/2+10+97-5, 47);

        headerLayout.addView(titleView, titleViewBounds);

        navLayout.addView(homeButton, homeViewBounds);
        navLayout.addView(homeLabel, homeLabelViewBounds);
        navLayout.addView(inboxButton, inboxViewBounds);
        navLayout.addView(inboxLabel, inboxLabelViewBounds);
        navLayout.addView(friendsButton, friendsViewBounds);
        navLayout.addView(friendsLabel, friendsLabelViewBounds);
        navLayout.addView(gamesButton, gamesViewBounds);
        navLayout.addView(gamesLabel, gamesLabelViewBounds);

        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.addJavascriptInterface(new GLiveJavaScriptInterface(this), "GLIVE");
        // The main view gets the same JavaScript bridge and the same client class as the panel
        // views.
        mainWebView.setWebViewClient(new PageWebViewClient(this));

        // The badges are added after the tab buttons, so they are drawn over them; updateBadge
        // only changes the layout of a badge already in navLayout, so these calls must come first.
        initBadge(inboxBadge, inboxCount, inboxBadgeIndex);
        initBadge(friendsBadge, friendsCount, friendsBadgeIndex);
        initBadge(gamesBadge, gamesCount, gamesBadgeIndex);
        // rootLayout is still empty here; startGLive adds navLayout, headerLayout and mainWebView
        // to it.
        setContentView(rootLayout);
        // Runs with the user name and password held in the static fields, which are empty unless
        // set before.
        startGLive(languageIndex, gameId, userName, password);
    }

    public static boolean Autologin() {
        // True only when autoLoginFlag is exactly "1".
        return autoLoginFlag.compareTo("1")==0;
    }

    public static String Password()
        {
            // Returns the saved password, which is separate from the password field that
            // startGLive puts in the login query.
            return savedPassword;
        }
    public static String UserName()
        {
            return savedUserName;
        }


    @Override
    public boolean onKeyDown(int key_code, KeyEvent key_event)
        {
            // Stays false if an exception is thrown inside the switch, so the key is then reported
            // as not handled.
            boolean handled = false;
            try
                {
                    switch (key_code)
                        {
                            case KeyEvent.KEYCODE_BACK:
                                // The branches below choose the back step by matching parts of
                                // this URL with indexOf or by exact comparison.
                                currentUrl = mainWebView.getUrl();
                                // At depth 1 back leaves GLive at once, before the loading check.
                                if (pageDepth == 1) {
                                    returnToSplash();
                                    return true;
                                }

                                // While a load is in progress the key is consumed and nothing
                                // changes.
                                if (loadingFlagA || loadingFlagB)
                                    return true;

                                // Pages outside the add friends, search friends and account index
                                // groups take this branch; those three groups step back by depth
                                // in the final else.
                                if( currentUrl.indexOf("https://livewebapp.solsatra.com/glive/friends/add-friends")==-1 && 
                                   currentUrl.indexOf("https://livewebapp.solsatra.com/glive/friends/search-friends")==-1 &&
                                   currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/index/uid")==-1){
                                    // After an account creation flow that reached the account
                                    // page: two history steps back and the depth lowered by 4,
                                    // e.g. 8 to 4.
                                    if(pageTitles[0].compareTo("creation")==0 && currentUrl.startsWith(accountUrl))
									{
									    mainWebView.goBack();
									    mainWebView.goBack();
									    pageDepth-=4;
									}
								    else
								    if((currentUrl.compareTo("https://livewebapp.solsatra.com/glive/account/avatar")==0 || 
								       currentUrl.compareTo("https://livewebapp.solsatra.com/glive/account/username")==0 || 
								       currentUrl.compareTo("https://livewebapp.solsatra.com/glive/account/password")==0 || 
								       currentUrl.compareTo("https://livewebapp.solsatra.com/glive/account/email")==0) && pageDepth > 6)
								        {
								            mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/account/edit");
								        }
								    else
									if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/edit")!=-1 && pageDepth > 6)
									{
							            mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/account");
									}
								    else
								    if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/login/recover-password")!=-1 )
									{
									    mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/login/index");
									    pageDepth = 0;
									}
								    else
									if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/creation/accept/yes")!=-1){
									    mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/account/creation");
									    pageDepth = 1;
									}
									else
										if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/creation")!=-1 ){
								            mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/login/index");
								            pageDepth = 0;
								        }
										else
											if(currentUrl.indexOf("http://twitter.com/oauth/authorize")!= -1 && pageTitles[0].compareTo(getString(gamesLabels[languageIndex],this))==0)
											{
											    mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/games/show-game/gid/"+currentGameId);
												pageDepth -=2;
											}
											else
												if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/national/gid")!= -1 ||
												   currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/friends/gid")!= -1 ||
												   currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/index/gid")!= -1 ){
										            mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/games/show-game/gid/"+currentGameId);
										            pageDepth = 1;
										        }
												else
													if((currentUrl.indexOf("https://www.facebook.com/login.php?api_key")!= -1 || 
													   currentUrl.indexOf("https://login.facebook.com/login.php?login_attempt=1&popup=1")!= -1 ||
													   currentUrl.indexOf("http://touch.facebook.com/login.php?next")!= -1 ) &&
													   pageTitles[0].compareTo(getString(gamesLabels[languageIndex],this))==0)
													{
													    mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/games/show-game/gid/"+currentGameId);
													    pageDepth -=2;
													}
													else if(currentUrl.indexOf("https://livewebapp.solsatra.com/glive/games/show-game/gid/"+currentGameId)!= -1 ){
											            mainWebView.loadUrl("https://livewebapp.solsatra.com/glive/games");
														pageDepth -=2;
											        }
													else
                                                    if (pageDepth == 1 || pageDepth == 0) {
                                                        rootLayout.removeView(navLayout);
                                                        rootLayout.removeView(headerLayout);
                                                        rootLayout.removeView(mainWebView);
                                                        returnToSplash();
                                                        return true;
                                                    }
                                                        else {
                                                            // Default step: one page back in history and the
                                                            // depth lowered by 2, e.g. 5 to 3.
                                                            mainWebView.goBack();
                                                            pageDepth -= 2;
                                                        }
								} else {
                                    // The depth tests come first, so at depth 6 or at 8 and above
                                    // the URL does not matter: depth 6 takes two history steps and
                                    // ends at 2, depth 9 takes one step and ends at 5.
                                    if (pageDepth == 6) {
                                        Log.d("GLIVE", "mwebview status:: " + mainWebView.canGoBack());
                                        mainWebView.goBack();
                                        mainWebView.goBack();
                                        pageDepth -= 4;
                                    } else if (pageDepth >= 8) {
                                        mainWebView.goBack();
                                        pageDepth -= 4;
                                    } else if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/friends/add-friends") != -1) {
                                        mainWebView.goBack();
                                        pageDepth -= 3;
                                    } else if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/friends/search-friends") != -1) {
                                        mainWebView.goBack();
                                        pageDepth -= 2;
                                    } else if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/index/uid") != -1) {
                                        mainWebView.goBack();
                                        pageDepth -= 2;
                                    } else {
                                        mainWebView.goBack();
                                        pageDepth -= 3;
                                    }
                                }

                                // Reached by every branch that did not return: at depth 2 or less
                                // the header back button and title are detached and headerAdded
                                // reset, so updateWebView can add them again when the depth grows.
                                if (pageDepth <= 2) {
                                    headerLayout.removeView(headerBackButton);
                                    headerLayout.removeView(headerTitle);
                                    headerAdded = 0;
                                    finishFlag = true;
                                }
                                break;
                            default:
                                // Keys other than back keep the activity's default handling.
                                return super.onKeyDown(key_code, key_event);
                        }
                    handled = true;
                }
            catch (Exception e)
                {
                }
            return handled;
        }

    final void returnToSplash()
        {
            // ShadowGuardian is told first through its static call, then started with its own
            // instance as the context, and this activity is finished.
            ShadowGuardian.nativeOnExitGLLive();
            Intent i =new Intent(ShadowGuardian.instance,ShadowGuardian.class);
            startActivity(i);
            finish();
        }

    /**
     * Sets the view to white, horizontally centred, one line, then shrinks the text one pixel at a
     * time until its measured bounds fit maxWidthDp by maxHeightDp; both limits are compared
     * directly with pixel bounds.
     */
    public static void autoScaleTextViewTextToWidth(TextView textView, int maxWidthDp, int maxHeightDp) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 24);
        String text = textView.getText().toString();

        // Get bounds for max size text using textView's Paint.
        Rect bounds = new Rect();

        // Set max size.
        int size = 25;

        textView.setTextColor(0xffffffff);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);
        // Without a unit this size is in scaled pixels, so on a dense screen the first measurement
        // is larger than 25 pixels; the loop below then continues in plain pixels from 24 down.
        textView.setTextSize(size);
        textView.setLines(1);

        // getTextBounds measures the ink of the text with the view's paint; empty text gives empty
        // bounds and the loop does not run.
        textView.getPaint().getTextBounds(text, 0, text.length(), bounds);

        // Shrink the pixel size until the text fits.
        while (bounds.width() > maxWidthDp || bounds.height() > maxHeightDp) {
            // The loop has no lower limit: text measuring 230 pixels wide at size 25 against a 190
            // pixel limit is shrunk step by step until its width is 190 or less.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, --size);
            textView.getPaint().getTextBounds(text, 0, text.length(), bounds);
        }
    }

    /**
     * Creates the layout for a badge and adds it to navLayout, so it must run once per badge;
     * updateBadge changes it afterwards.
     */
    private static void initBadge(TextView badge, String badgeValue, int index) {
        int length = badgeValue.length(), posx;

        // Badge x = badgeStartX+57+97*index; with badgeStartX 153 that is 210 for inbox, 307 for
        // friends and 404 for games, 20 pixels left of each button's right edge.
        posx = badgeStartX+77-20+index*97;
        AbsoluteLayout.LayoutParams badgeB = new AbsoluteLayout.LayoutParams(33, 30, posx, badgeY);
        badge.setText(badgeValue);

        // Any value longer than three characters shows as "99+"; "100" has three characters and is
        // shown as it is.
        if (length > 3) {
            badge.setText("99+");
        }

        badge.setTextColor(0xffffffff);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17);
        badge.setGravity(Gravity.CENTER);

        // The badge width follows the shown text length: 33 pixels for one character, 39 for two
        // and 48 for three; slot 0 gets the plain images and the other slots the blue ones.
        switch (badge.getText().length()) {
            case 1:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge1);
                else
                    badge.setBackgroundResource(R.drawable.badge1_blue);
                badgeB = new AbsoluteLayout.LayoutParams(33, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            case 2:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge2);
                else
                    badge.setBackgroundResource(R.drawable.badge2_blue);
                badgeB = new AbsoluteLayout.LayoutParams(39, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            case 3:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge3);
                else
                    badge.setBackgroundResource(R.drawable.badge3_blue);
                badgeB = new AbsoluteLayout.LayoutParams(48, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            // An empty value has length 0, keeps the 33 pixel default at badgeY and gets no
            // background image.
            default:
                break;
        }
        // A zero badge is moved out of sight.
        if(badgeValue.compareTo("0")==0)
            badgeB = new AbsoluteLayout.LayoutParams(48, 30, badgeStartX+77-20+index*97, 200);
        // y 200 lies below the 70 pixel tab bar, which is how a zero badge ends up out of sight.
        navLayout.addView(badge, badgeB);
    }

    public static boolean isConnectionAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, as in airplane mode, and when the active network
        // is not connected.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Same sizing as initBadge, but it moves a badge that must already be a child of navLayout; it
     * also hides an empty value, not only "0".
     */
    public static void updateBadge(TextView badge, String badgeValue, int index) {
        int length = badgeValue.length(), posx;

        posx = badgeStartX+77-20+index*97;
        AbsoluteLayout.LayoutParams badgeB = new AbsoluteLayout.LayoutParams(33, 30, posx, badgeY);
        badge.setText(badgeValue);

        if (length > 3) {
            badge.setText("99+");
        }

        badge.setTextColor(0xffffffff);
        badge.setTextSize(TypedValue.COMPLEX_UNIT_PX, 17);
        badge.setGravity(Gravity.CENTER);

        switch (badge.getText().length()) {
            case 1:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge1);
                else
                    badge.setBackgroundResource(R.drawable.badge1_blue);
                badgeB = new AbsoluteLayout.LayoutParams(33, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            case 2:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge2);
                else
                    badge.setBackgroundResource(R.drawable.badge2_blue);
                badgeB = new AbsoluteLayout.LayoutParams(39, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            case 3:
                if(index == 0)
                    badge.setBackgroundResource(R.drawable.badge3);
                else
                    badge.setBackgroundResource(R.drawable.badge3_blue);
                badgeB = new AbsoluteLayout.LayoutParams(48, 30, badgeStartX+77-20+index*97, badgeY);
                break;
            default:
                break;
        }
        if(badgeValue.compareTo("0")==0 || badgeValue.compareTo("")==0)
            badgeB = new AbsoluteLayout.LayoutParams(48, 30, badgeStartX+77-20+index*97, 200);
        // updateViewLayout only changes the layout of a view already in navLayout, which is why
        // initBadge must have added each badge before.
        navLayout.updateViewLayout(badge, badgeB);
    }

    /**
     * Static and reads views created in onCreate, so it can only run after onCreate; it redraws
     * the badges, the subject, the centred title and the back header from pageDepth, pageTitles
     * and currentUrl.
     */
    public static void updateWebView() {
        Log.d("GLIVE", "\nin updateWebView");

        updateBadge(inboxBadge, inboxCount, inboxBadgeIndex);
        updateBadge(friendsBadge, friendsCount, friendsBadgeIndex);
        updateBadge(gamesBadge, gamesCount, gamesBadgeIndex);

        subjectView.setText("Subject: "+subject);

        inboxBadge.invalidate();
        friendsBadge.invalidate();
        gamesBadge.invalidate();

        subjectView.invalidate();

        // The centred title is the current page's entry; depth 0 or a missing entry shows nothing.
        if(pageDepth<=0)
            titleView.setText( "" );
        else
            if( pageTitles[pageDepth-1] != null)
                titleView.setText( pageTitles[pageDepth-1] );
            else
                titleView.setText( "" );

        autoScaleTextViewTextToWidth(titleView , 190, 25);
        titleView.setGravity(Gravity.CENTER);
        titleView.invalidate();

        // The back header shows the page below the current one: recovery and leaderboard pages use
        // the second stack entry, other pages the entry at pageDepth-2.
        if(pageDepth > 1) {
            if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/login/recover-password") != -1) {
                // Titles longer than 15 characters are cut to 14 plus "...": a 16 character title
                // shows as 17 characters, a 15 character title unchanged.
                if (pageTitles[1].length() > 15) {
                    headerTitle.setText(pageTitles[1].substring(0, 14) + "...");
                } else
                    headerTitle.setText(pageTitles[1]);
            } else if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/national/gid") != -1 ||
                    currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/friends/gid") != -1 ||
                    currentUrl.indexOf("https://livewebapp.solsatra.com/glive/leaderboards/index/gid") != -1) {
                if (pageTitles[1].length() > 15) {
                    headerTitle.setText(pageTitles[1].substring(0, 14) + "...");
                } else
                    headerTitle.setText(pageTitles[1]);
            } else {
                if (pageTitles[pageDepth - 2].length() > 15) {
                    headerTitle.setText(pageTitles[pageDepth - 2].substring(0, 14) + "...");
                } else if ((currentUrl.indexOf("https://livewebapp.solsatra.com/glive/account/") == -1 &&
                        currentUrl.indexOf("https://livewebapp.solsatra.com/glive/privacy") == -1 &&
                        currentUrl.indexOf("https://livewebapp.solsatra.com/glive/friends/add-friends") == -1) || gameTitle.equals("")) {
                    // For those pages the header pair is taken off and the depth lowered by one,
                    // so login pages show no back header.
                    if (currentUrl.indexOf("https://livewebapp.solsatra.com/glive/log") != -1) {
                        headerLayout.removeView(headerBackButton);
                        headerLayout.removeView(headerTitle);
                        pageDepth--;
                    } else
                        headerTitle.setText(pageTitles[pageDepth - 2]);
                } else if (pageDepth <= 3 && pageDepth >= 2) {
                    headerTitle.setText(pageTitles[pageDepth - 2]);
                } else if (pageDepth > 3)
                    headerTitle.setText(gameTitle);
                else
                    headerTitle.setText(pageTitles[0]);
            }
            // Fits the header title into 144x11 pixels, the width of the back button it is drawn
            // over.
            autoScaleTextViewTextToWidth(headerTitle, 144, 11);
            headerTitle.setGravity(Gravity.CENTER);
            headerTitle.invalidate();
        }

        // The back button and the title share the same 144x40 rectangle at (0,15); the title is
        // added last and drawn over the button.
        if (pageDepth > 1 && headerAdded == 0) {
            AbsoluteLayout.LayoutParams headerBackBounds = new AbsoluteLayout.LayoutParams(144, 40, 0, 15);
            AbsoluteLayout.LayoutParams headerTitleBounds = new AbsoluteLayout.LayoutParams(144, 40, 0, 15);
		    if(headerLayout != null && headerBackButton!=null){
		       headerLayout.addView(headerBackButton, headerBackBounds);
		       headerTitle.setGravity(Gravity.CENTER);
		       headerLayout.addView(headerTitle, headerTitleBounds);
		       headerAdded++;
		    }
            // A current page titled exactly "Login" removes the pair again and lowers the depth;
            // headerAdded is not reset here, so the pair is added again only after a call with
            // pageDepth below 2 has reset it.
            if (pageTitles[pageDepth - 1].equals("Login")) {
                headerLayout.removeView(headerBackButton);
                headerLayout.removeView(headerTitle);
                pageDepth--;
            }
        } else if (pageDepth < 2 && headerAdded != 0) {
            headerLayout.removeView(headerBackButton);
            headerLayout.removeView(headerTitle);
            headerAdded = 0;
        }
        Log.d("GLIVE", "\npageDepth:" + pageDepth);
        // Logs each title of the stack up to the current depth.
        for (int i = 0; i < pageDepth; i++)
            Log.d("GLIVE", "\n titles["+i+"]=" + pageTitles[i]);
    }

    /**
     * Removes recipient index from the arrays and rebuilds every chip from the first position.
     * recipientCount must equal the number of chips, and index must lie between 0 and
     * recipientCount-1.
     */
    public final void removeAndRefreshRecipientsListAt(int index) {
        int i;
        Log.d("GLIVE","\n***************************************");
        Log.d("GLIVE","\nremoveAndRefreshRecipientsListAt:"+index);
        Log.d("GLIVE","\nfriendsSendSMSNbLines:"+lineCount);
        // children 0 and 1 are the "To:" label and the add button
        recipientsLayout.removeViews(2, recipientCount);
        Log.d("GLIVE","\nfriendsSendSMSNb:"+recipientCount);

        // Shifts the later entries left by one: names [a, b, c] with index 1 become [a, c] and the
        // count becomes 2.
        for(i=index;i<recipientCount-1;i++){
            recipientNames[i] = recipientNames[i+1];
            recipientEmails[i] = recipientEmails[i+1];
        }
        recipientCount--;
        // The first row starts at x 40 and y 8, and later rows at x 8.
        cursorX = 40;
        cursorY = 8;
        lineCount = 1;
        Rect recipientBounds;
        PaintDrawable pdb;
        for(i=0;i<recipientCount;i++) {
            TextView oneRecipient = new TextView(activity);
            // The chip id is its position in the arrays after the shift.
            oneRecipient.setId(i);
            recipientBounds = new Rect();
            oneRecipient.setText(recipientNames[i]);

            oneRecipient.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
            oneRecipient.setTextColor(0xffffffff);
            oneRecipient.getPaint().getTextBounds(recipientNames[i], 0, recipientNames[i].length(), recipientBounds);
            pdb = new PaintDrawable(0xff5c78ba);
            pdb.setCornerRadius(6);
            oneRecipient.setBackgroundDrawable(pdb);

            oneRecipient.setGravity(Gravity.CENTER);

            Log.d("GLIVE","\nw:"+recipientBounds.width()+" h:"+recipientBounds.height());
            AbsoluteLayout.LayoutParams textBounds;
            // A chip is the text width plus 10 pixels wide. With maxRowWidth 430 and cursorX 40, a
            // 120 pixel text makes a 130 pixel chip at x 40 and moves the cursor to 175; a
            // following 250 pixel text would reach 435, so it wraps to x 8, y 37, and lineCount
            // becomes 2.
            if(cursorX+recipientBounds.width()+10<maxRowWidth){
                textBounds = new AbsoluteLayout.LayoutParams(recipientBounds.width()+10, 24, cursorX, cursorY);
                cursorX += recipientBounds.width()+10+5;
            }else{
                cursorX = 8;
                cursorY += 24+5;
                textBounds = new AbsoluteLayout.LayoutParams(recipientBounds.width()+10, 24, cursorX, cursorY);
                cursorX += recipientBounds.width()+10+5;
                lineCount++;

            }
            oneRecipient.setOnClickListener(new RecipientClickListener(this));
            Log.d("GLIVE","\naddView:"+i);
            // Chip i goes to child index i+2, after the "To:" label and the add button.
            recipientsLayout.addView(oneRecipient,i+2,textBounds);
        }
        // With three rows or fewer the add button returns to its usual place, undoing the move
        // addRecipient makes when a fourth row is needed.
        if (lineCount <= 3) {
            AbsoluteLayout.LayoutParams addB = new AbsoluteLayout.LayoutParams(45, 46, screenWidth-50, 25);
            recipientsLayout.updateViewLayout(addRecipientButton,addB);
        }
        Log.d("GLIVE","\n***************************************");
    }

    /**
     * Resets the page stack, builds the login query, relabels the views in the chosen language,
     * attaches header, web view and tab bar to rootLayout and loads the query; it runs at the end
     * of onCreate and again for each language switch.
     */
    public final void startGLive(int lang, String mgginame, String muserName,String mpassword)
        {

            languageIndex = lang;
            gameId = mgginame;
            userName = muserName;
            password = mpassword;
            pageDepth = 0;

            // Each uppercase placeholder in this template is replaced below with String.replace,
            // which replaces every occurrence of the text.
            loginUrl = "https://livewebapp.solsatra.com/glive/?lg=LANG&country=COUNTRY_DETECTED&d=DEVICE_ANDROID&f=FIRMWARE_ANDROID&udid=UDIDPHONE&GGI=GGIGAME&device_token=DEV_TOKEN&username=USER_NAME&pass=PASSWORD&remember_me=AUTOLOGIN&type=ANDROID&height=SCREEN_HEIGHT&fb=1";
            loginUrl = loginUrl.replace("LANG", languageCodes[languageIndex]);
            TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            String deviceID = null;
            try {
                deviceID = tm.getDeviceId();
            } catch (SecurityException e) {
                // without the phone state permission there is no id to send, as on a device without one
            }
            // A missing device id becomes an empty string, so the query then carries an empty udid
            // value.
            if (deviceID == null)
                deviceID = "";
            // Any backButton or infoButton left in the header from an earlier run is taken off,
            // and the flags cleared to match.
            if(backAdded)
                headerLayout.removeView(backButton);
            backAdded = false;

            if(infoAdded)
                headerLayout.removeView(infoButton);
            infoAdded = false;

            // The country of the default locale, such as "FR"; a locale without a country gives an
            // empty value.
            String countryDetected = Locale.getDefault().getCountry();
            loginUrl = loginUrl.replace("COUNTRY_DETECTED",countryDetected);
            
            loginUrl = loginUrl.replace("UDIDPHONE", deviceID);
            loginUrl = loginUrl.replace("GGIGAME", gameId);
            loginUrl = loginUrl.replace("DEV_TOKEN", deviceToken);
            // Only the user name and password are URL-encoded as UTF-8, so "a b&c" becomes
            // "a+b%26c" and cannot break the query; the other values are inserted as they are.
            loginUrl = loginUrl.replace("USER_NAME", encode(userName));
            loginUrl = loginUrl.replace("PASSWORD", encode(password));
            loginUrl = loginUrl.replace("AUTOLOGIN", autoLoginFlag);
            loginUrl = loginUrl.replace("DEVICE_ANDROID", deviceModel);
            loginUrl = loginUrl.replace("FIRMWARE_ANDROID", firmwareVersion);
            loginUrl = loginUrl.replace("SCREEN_HEIGHT", String.valueOf(screenHeight));
            // Removes every space left in the raw values, such as a model or firmware name; the
            // encoded fields hold no spaces, since the encoder turns them into plus signs.
            loginUrl = loginUrl.replaceAll(" ","");
            
            
            // These views exist from onCreate, so a language switch only has to change their text
            // and refit the labels.
            editLabel.setText(getString(editLabels[languageIndex],activity));
            autoScaleTextViewTextToWidth(editLabel , 122, 13);
            editLabel.setGravity(Gravity.CENTER);
            editLabel.invalidate();
            cancelButtonA.setText(getString(cancelLabels[languageIndex],activity));
            sendButtonA.setText(getString(sendLabels[languageIndex],activity));
            newMessageTitle.setText(getString(newMessageLabels[languageIndex],activity));
            cancelButtonB.setText(getString(cancelLabels[languageIndex],activity));
            sendButtonB.setText(getString(sendLabels[languageIndex],activity));
            composeTitle.setText(getString(newMessageLabels[languageIndex],activity));
            homeLabel.setText(getString(homeLabels[languageIndex],activity));
            autoScaleTextViewTextToWidth(homeLabel, 77+10, 11);
            inboxLabel.setText(getString(inboxLabels[languageIndex],activity));
            autoScaleTextViewTextToWidth(inboxLabel, 77+10, 11);
            friendsLabel.setText(getString(friendsLabels[languageIndex],activity));
            autoScaleTextViewTextToWidth(friendsLabel, 77+10, 11);
            gamesLabel.setText(getString(gamesLabels[languageIndex],activity));
            autoScaleTextViewTextToWidth(gamesLabel, 77+10, 11);
            // The header is 70 pixels at the top, the tab bar 70 pixels at the bottom and the web
            // view fills the rest: on an 800 high screen it spans y 70 to 730 and the tab bar
            // starts at 730.
            AbsoluteLayout.LayoutParams webViewBounds = new AbsoluteLayout.LayoutParams(screenWidth,screenHeight-140,0,70);
            AbsoluteLayout.LayoutParams navBounds = new AbsoluteLayout.LayoutParams(screenWidth, 70, 0, screenHeight-70);
            AbsoluteLayout.LayoutParams headerBounds = new AbsoluteLayout.LayoutParams(screenWidth,70, 0, 0);

            // the query carries the password and the device id, so it is left out of the log
            Log.d("GLIVE","\nK_LINK_GLIVE:"+loginUrl.substring(0, loginUrl.indexOf('?')));
            mainWebView.loadUrl(loginUrl);
            mainWebView.requestFocus();
            // rootLayout must not already hold these three views, because adding a view that
            // already has a parent throws; onCreate starts with an empty root and restartGLive
            // detaches them first.
            rootLayout.addView(navLayout, navBounds);
            rootLayout.addView(headerLayout, headerBounds);
            rootLayout.addView(mainWebView, webViewBounds);

            // The load above is issued whether or not a network is present; without one, a dialog
            // in the chosen language is shown as well.
            if(!GLiveMain.isConnectionAvailable(instance))
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(instance);
                    builder.setTitle("GLIVE");
                    // The builder takes these ints as string resource ids and loads the text
                    // itself.
                    builder.setMessage(noConnectionLabels[languageIndex]);
                    builder.setPositiveButton(okLabels[languageIndex], new GLiveClickListener(this));
                    builder.show();
                }
        }

    // the language buttons: GLive again in another language
    final void restartGLive(int lang) {
        // Detaches the three views startGLive attaches, so the next call can add them again; the
        // game id and credentials stay the same.
        rootLayout.removeView(navLayout);
        rootLayout.removeView(headerLayout);
        rootLayout.removeView(mainWebView);
        startGLive(lang, gameId, userName, password);
    }

    // a tab: selected, and its section loaded as a new page stack
    static void openSection(ImageButton tab, String url) {
        // Tabs are matched by reference: the given tab gets the selected background and the other
        // three the unselected one.
        ImageButton[] tabs = {homeButton, inboxButton, friendsButton, gamesButton};
        for (ImageButton button : tabs)
            button.setBackgroundResource(button == tab ? R.drawable.selected : R.drawable.unselected);
        // A section opens as a new stack at depth 0.
        pageDepth = 0;
        mainWebView.loadUrl(url);
    }

    /**
     * Shows an OK-only dialog with labels[languageIndex] as the message, so labels must have an
     * entry for each of the nine languages; the OK button has no listener and just closes the
     * dialog.
     */
    final AlertDialog showAlert(int[] labels) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GLIVE");
        builder.setMessage(labels[languageIndex]);
        builder.setPositiveButton(okLabels[languageIndex], null);
        return builder.show();
    }

    static String encode(String value) {
        try {
            // The Java platform guarantees UTF-8 support, so the unchecked rethrow below is not
            // expected to be reached.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Appends a chip for recipientEmail after the chips already shown, using the cursor state they
     * left. The caller must already have counted the new recipient in recipientCount, since its id
     * is recipientCount-1 and its child index recipientCount+1.
     */
    public final void addRecipient(String recipientEmail) {
        Log.d("GLIVE","\nadaugam pe:"+recipientEmail);
        TextView oneRecipient = new TextView(activity);
        oneRecipient.setId(recipientCount-1);
        Rect recipientBounds = new Rect();
        oneRecipient.setText(recipientEmail);
        oneRecipient.setTextSize(TypedValue.COMPLEX_UNIT_PX, 18);
        oneRecipient.setTextColor(0xffffffff);
        oneRecipient.getPaint().getTextBounds(recipientEmail, 0, recipientEmail.length(), recipientBounds);
        PaintDrawable pdb = new PaintDrawable(0xff5c78ba);
        pdb.setCornerRadius(6);
        oneRecipient.setBackgroundDrawable(pdb);
        oneRecipient.setGravity(Gravity.CENTER);

        Log.d("GLIVE","\nw:"+recipientBounds.width()+" h:"+recipientBounds.height());
        AbsoluteLayout.LayoutParams textBounds;
        // Same fit test as in removeAndRefreshRecipientsListAt: a chip that would reach
        // maxRowWidth or beyond starts a new row at x 8, 29 pixels lower.
        if(cursorX+recipientBounds.width()+10<maxRowWidth){
            textBounds = new AbsoluteLayout.LayoutParams(recipientBounds.width()+10, 24, cursorX, cursorY);
            cursorX += recipientBounds.width()+10+5;
        }else{
            cursorX = 8;
            cursorY += 24+5;
            textBounds = new AbsoluteLayout.LayoutParams(recipientBounds.width()+10, 24, cursorX, cursorY);
            cursorX += recipientBounds.width()+10+5;
            lineCount++;

        }
        oneRecipient.setOnClickListener(new NewRecipientClickListener(this));
        // The chip is added only while the rows stay within three, the most the 100 pixel
        // recipients area holds.
        if (lineCount < 4)
            recipientsLayout.addView(oneRecipient,recipientCount-1+2,textBounds);
        else {
            // With a fourth row needed, the add button moves to x = screenWidth, just past the
            // right edge, and the count is lowered to drop the recipient; lineCount stays at 4 or
            // more, so every later call takes this branch until removeAndRefreshRecipientsListAt
            // resets it.
            AbsoluteLayout.LayoutParams addB = new AbsoluteLayout.LayoutParams(45, 46, screenWidth, 25);
            recipientsLayout.updateViewLayout(addRecipientButton,addB);
            recipientCount--;
        }
    }
}
