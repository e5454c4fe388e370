/*
 * Drives UnityPlayerActivity under Robolectric and checks what each game call does: which
 * interstitial it shows, which dialog it opens, which intent it starts and what reaches the Unity
 * view. Ads, XTAD and the Unity view are seen only through their log lines and their posts to the
 * main looper. Most tests call start(), take a snapshot with watchAds() before a call, and compare
 * against it afterwards. The rated flag lives in the activity's static preferences, and start()
 * sets it before each scenario.
 */
package com.taldenia.fightersoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

	private static final String STORE_PAGE = "market://details?id=com.taldenia.fightersoku";
	/**
	 * Matches the line UnityPlayer.UnitySendMessage logs for game object MainMenu, method
	 * ExitFromJava and message true.
	 */
	private static final String EXIT_TO_UNITY = "UnitySendMessage MainMenu ExitFromJava true";

	/**
	 * Set by start() or by a test itself; the helpers below read activity, so they need one of
	 * these to have run first.
	 */
	private ActivityController<UnityPlayerActivity> controller;
	private UnityPlayerActivity activity;
	/**
	 * Snapshot of the two interstitial references and of the count of InterstitialAd log lines,
	 * taken by watchAds() and compared by adShown().
	 */
	private InterstitialAd first;
	private InterstitialAd second;
	private int shows;

	/** Starts the activity as Android does, lets the ads and XTAD load, and sets the rated flag. */
	private void start(boolean rated) {
		// xtad_flag is static, so it is cleared before the build; a true value afterwards then
		// comes only from this launch's XTAD callback.
		UnityPlayerActivity.xtad_flag = false;
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
		activity = controller.get();
		// Both the ad loads and XTAD's finished-download callback are posted to the main looper,
		// so they complete only here.
		idle();
		// Written after setup and idle, so this value is in place before any game call the test
		// makes.
		UnityPlayerActivity.mShared_kosf.edit().putBoolean(UnityPlayerActivity.KEY_IF_RATING, rated).commit();
		// Later log checks then see only what the test body itself caused.
		ShadowLog.clear();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean rated() {
		return UnityPlayerActivity.mShared_kosf.getBoolean(UnityPlayerActivity.KEY_IF_RATING, false);
	}

	/**
	 * Keeps only the message text of lines tagged UnityPlayer, in logged order.
	 */
	private List<String> unityLog() {
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			lines.add(item.msg);
		}
		return lines;
	}

	private void watchAds() {
		first = activity.mInterstitial01;
		second = activity.mInterstitial02;
		// InterstitialAd.show() logs exactly one line per real show, so a grown count means some
		// ad was shown.
		shows = ShadowLog.getLogsForTag("InterstitialAd").size();
	}

	/** Says which interstitial was shown since watchAds(): 1, 2, or 0 for none. */
	private int adShown() {
		if (ShadowLog.getLogsForTag("InterstitialAd").size() == shows) {
			return 0;
		}
		// A changed mInterstitial01 reference counts as the first ad shown, else a changed
		// mInterstitial02 as the second; if the log grew but neither changed, this returns -1,
		// which fails any expected 0, 1 or 2.
		return first != activity.mInterstitial01 ? 1 : second != activity.mInterstitial02 ? 2 : -1;
	}

	/** Calls the game's method, with any int, and says which interstitial it showed. */
	private int adShownBy(String method) throws Exception {
		watchAds();
		// getMethod finds only a public method taking one int, and invoke throws if it is missing;
		// the value 7 is arbitrary.
		UnityPlayerActivity.class.getMethod(method, int.class).invoke(activity, 7);
		return adShown();
	}

	private AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void assertDialog(String title, String message) {
		assertTrue(dialog().isShowing());
		assertEquals(title, shadowOf(dialog()).getTitle().toString());
		assertEquals(message, shadowOf(dialog()).getMessage().toString());
	}

	/** Clicks the button of the latest dialog that shows this label. */
	private void click(String label) {
		// Only the positive and negative buttons are tried; the assert below fails if neither
		// shows the label.
		Button button = dialog().getButton(AlertDialog.BUTTON_POSITIVE);
		if (!label.equals(button.getText().toString())) {
			button = dialog().getButton(AlertDialog.BUTTON_NEGATIVE);
		}
		assertEquals(label, button.getText().toString());
		button.performClick();
		// Lets work the click posted, such as an ad reload, run before the test checks the result.
		idle();
	}

	private Intent started() {
		// Takes the next started intent off Robolectric's queue, so a second call sees the
		// following one, or null.
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void startShowsTheFocusedUnityViewAndLoadsAdsAndXtad() {
		UnityPlayerActivity.xtad_flag = false;
		// Only create() runs here, so the test can check that nothing loads before the looper is
		// idled.
		controller = Robolectric.buildActivity(UnityPlayerActivity.class).create();
		activity = controller.get();
		assertFalse(UnityPlayerActivity.xtad_flag);
		assertFalse(activity.mInterstitial01.isLoaded());
		controller.start().resume().visible();
		idle();

		assertTrue(UnityPlayerActivity.xtad_flag);
		assertTrue(activity.mInterstitial01.isLoaded());
		assertTrue(activity.mInterstitial02.isLoaded());
		assertFalse(activity.getWindow().hasFeature(Window.FEATURE_ACTION_BAR));
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		assertSame(activity.mUnityPlayer, content.getChildAt(0));
		assertTrue(activity.mUnityPlayer.hasFocus());
	}

	@Test
	public void lifecycleAndInputReachUnity() {
		start(false);
		controller.pause().resume();
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		assertSame(activity, controller.get());
		activity.onWindowFocusChanged(false);
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A)));
		// This KeyEvent constructor builds an ACTION_MULTIPLE event carrying the characters "ab".
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(0, "ab", 0, 0)));
		assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		assertTrue(activity.onGenericMotionEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0)));
		controller.destroy();

		// Joined into one string so that each expected fragment may appear anywhere in any logged
		// line.
		String log = String.join("\n", unityLog());
		for (String expected : new String[] { "pause", "resume", "configurationChanged", "windowFocusChanged false",
				"KeyEvent { action=ACTION_DOWN", "KeyEvent { action=ACTION_UP", "ACTION_MULTIPLE",
				"MotionEvent { action=ACTION_DOWN", "action=ACTION_HOVER_MOVE", "quit" }) {
			assertTrue(expected, log.contains(expected));
		}
	}

	@Test
	public void crossPromotionWaitsForXtadThenShowsDialogDialogInterstitial() throws Exception {
		start(false);
		// With no XTAD download reported, StartMyGame is expected to show neither an ad nor a
		// dialog.
		UnityPlayerActivity.xtad_flag = false;
		assertEquals(0, adShownBy("StartMyGame"));
		assertNull(dialog());

		UnityPlayerActivity.xtad_flag = true;
		String[] methods = { "StartMyGame", "MainMenuSingle", "MainMenuMulti", "GameOverMultiMenu" };
		int[] ads = { 0, 0, 1, 0 };
		for (int i = 0; i < methods.length; i++) {
			AlertDialog before = dialog();
			assertEquals(methods[i], ads[i], adShownBy(methods[i]));
			// A new latest dialog must appear exactly when no interstitial was shown;
			// MainMenuMulti, which shows ad 1, leaves the dialog unchanged.
			assertEquals(methods[i], ads[i] == 0, dialog() != before);
		}
		// The title that XTAD.showDialog() gives its dialog.
		assertEquals("XTAD", shadowOf(dialog()).getTitle().toString());
	}

	@Test
	public void adsShowTheFirstLoadedInterstitialElseTheSecond() throws Exception {
		start(false);
		for (String method : new String[] { "DiyMyGame", "FightStartGame", "RestartSingle", "GameOverMultiContinue",
				"GameOverMulti", "AllGameOverMylti", "SetMyDiy" }) {
			assertEquals(method, 1, adShownBy(method));
			// Runs the posted reload, so that each next call finds the first ad loaded again.
			idle();
		}
		// With no idle between them: the first call uses ad 1, the second finds ad 1 still
		// unloaded and uses ad 2, and the third finds neither loaded and shows 0.
		assertEquals(1, adShownBy("DiyMyGame"));
		assertEquals(2, adShownBy("DiyMyGame"));
		assertEquals(0, adShownBy("DiyMyGame"));
	}

	@Test
	public void gameOverShowsTwoAdsThenAsksAnUnratedPlayerToRate() throws Exception {
		start(false);
		assertEquals(1, adShownBy("PauseSingle"));
		idle();
		assertEquals(1, adShownBy("GameOverSingle"));
		idle();
		// The ad was reloaded at the idle above, yet the test expects this second GameOverSingle
		// to show the rate dialog instead.
		assertEquals(0, adShownBy("GameOverSingle"));
		assertDialog("★★★★★", "If you like our game, Please give us ★★★★★ , Thank You");
		click("Later");
		assertFalse(dialog().isShowing());
		assertFalse(rated());
		assertFalse(activity.isFinishing());

		activity.PauseSingle(0);
		activity.PauseSingle(0);
		activity.PauseSingle(0);
		// Expects the latest dialog after these three calls to carry a Rate button; clicking it
		// marks the player rated, opens the store page and finishes the activity.
		click("Rate");
		assertTrue(rated());
		assertEquals(STORE_PAGE, started().getDataString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void gameOverShowsARatedPlayerAnAdInsteadOfTheRateDialog() throws Exception {
		start(true);
		// The idle after these two calls reloads the ad, so the third call can show ad 1.
		activity.GameOverSingle(0);
		activity.GameOverSingle(0);
		idle();
		assertEquals(1, adShownBy("GameOverSingle"));
		assertNull(dialog());
	}

	@Test
	public void exitAsksAnUnratedPlayerToRateOrQuit() throws Exception {
		start(false);
		assertEquals(0, adShownBy("exit"));
		assertDialog("¯¯¯¯¯", "If you like this game,please give it ¯¯¯¯¯ ,thanks!");
		click("Maybe Later");
		assertTrue(unityLog().contains(EXIT_TO_UNITY));
		assertFalse(rated());

		// Clears the exit message logged by Maybe Later, so the check below looks only at Rate
		// Now.
		ShadowLog.clear();
		activity.exit(0);
		click("Rate Now");
		assertTrue(rated());
		assertEquals(STORE_PAGE, started().getDataString());
		assertFalse(unityLog().contains(EXIT_TO_UNITY));
	}

	@Test
	public void exitShowsARatedPlayerAnAdAndTheShareOrQuitDialog() throws Exception {
		start(true);
		assertEquals(1, adShownBy("exit"));
		assertDialog("Exit Tips", "If you like this game, could you please share it to your friends");
		click("Share Game");
		assertEquals(Intent.ACTION_CHOOSER, started().getAction());
		// Sharing must not exit; the message checked next must therefore come from Quit Game.
		assertFalse(unityLog().contains(EXIT_TO_UNITY));

		activity.exit(0);
		click("Quit Game");
		assertTrue(unityLog().contains(EXIT_TO_UNITY));
	}

	@Test
	public void shareOffersTheStoreLinkInAChooserTitledWithTheAppLabel() {
		start(false);
		activity.ShareMyGame(0);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Fighting Game", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Invite Friends", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Amazing Fighting Game! Come on, Let's Fight!\n"
				+ "https://play.google.com/store/apps/details?id=com.taldenia.fightersoku",
				send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void rateFromTheMenuOpensTheStorePageWithoutMarkingRated() {
		start(false);
		activity.RateMyGame(0);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(STORE_PAGE, intent.getDataString());
		// Unlike the Rate buttons in the dialogs, opening the store from the menu leaves the flag
		// false.
		assertFalse(rated());
	}

	@Test
	public void moreGamesOpensThePublishersStoreSearch() {
		start(false);
		activity.MoreMyGame(0);
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://search?q=pub:SampleStudio", intent.getDataString());
	}

	@Test
	public void debugCallsShowTheirToasts() {
		start(false);
		activity.Test();
		assertEquals("-----------------", ShadowToast.getTextOfLatestToast());
		activity.Test2();
		assertEquals("2222222222222", ShadowToast.getTextOfLatestToast());
		activity.Test2ss("round 3");
		assertEquals("round 3", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void asdShowShowsAnAdOnTheFirstOfEveryThreeCalls() throws Exception {
		start(false);
		// Each iteration idles, so an ad is always loaded; the pattern 1, 0, 0, 1 expects a show
		// on the first call and again on the fourth.
		int[] expected = { 1, 0, 0, 1 };
		for (int i = 0; i < expected.length; i++) {
			watchAds();
			activity.Asd_show();
			assertEquals(expected[i], adShown());
			idle();
		}
	}
}
