/*
 * Robolectric tests drive MainActivity through lifecycle calls and clicks, then check its views,
 * the intents it starts, the alarm and notification it posts, and the dialogs that
 * ShadowAlertDialog records. Each test begins with TestState.reset(), and most install a named
 * user through start, so setup reaches the main screen instead of the first-start screen. Dialogs
 * that MainActivity shows only by chance are forced by calling its private methods by reflection
 * in a loop until one appears. Delayed work is made to run by idling the main looper, for a fixed
 * span of virtual time where a delay matters. Static flags such as MainActivity.IS_PRO_VERSION are
 * set directly inside single tests.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.view.menu.MenuBuilder;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.facebook.share.widget.LikeView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import engrave.helper.LifeCycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen: summary, first-start hint, options menu, purchases, reminder, dialogs, Facebook.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
	/**
	 * Robolectric's application context, read in each setUp; used for preferences, system services
	 * and bind-service registration before any activity exists.
	 */
	private Application mApp;

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		// Taken after the reset, so preferences written through it in a test are the ones the
		// activities built later read.
		mApp = RuntimeEnvironment.getApplication();
	}

	/**
	 * The user is installed before the activity is built, so setup runs onCreate through onResume
	 * with a name already saved; the controller is returned so a test can later drive pause, stop,
	 * restart and resume.
	 */
	private ActivityController<MainActivity> start(String name) {
		TestState.installed(mApp, name);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/**
	 * Casts the view to TextView, so an id of another view type throws ClassCastException, and an
	 * id missing from the layout throws NullPointerException.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Name, level, score, stars, motivation, Play with a symbol, pro icon; share only above 0. */
	@Test
	public void mainScreenShowsTheSummaryAndSharesOnlyAScore() {
		ActivityController<MainActivity> controller = start("Dan");
		MainActivity main = controller.get();
		// With no score yet, the level must be the first entry of this array.
		String[] levels = main.getResources().getStringArray(R.array.levels);

		assertEquals("Dan", text(main, R.id.main_summary_username));
		assertEquals(levels[0], text(main, R.id.main_summary_level));
		assertEquals("0 / 390", text(main, R.id.main_summary_stars));
		// The motivation line is picked from an array, so only membership is checked, not a fixed
		// entry.
		assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.motivation)).contains(text(main, R.id.main_motivation)));
		String play = text(main, R.id.main_button_play);
		// The Play text is the main_play label, one separator character and then a symbol;
		// skipping the label length plus one isolates the symbol, e.g. a 4-character label gives
		// substring(5).
		assertTrue(Arrays.asList(main.getResources().getStringArray(R.array.play_button_unicode))
				.contains(play.substring(main.getString(R.string.main_play).length() + 1)));
		// getCreatedFromResId reports which drawable resource built the image.
		assertEquals(R.drawable.icon_special_pro, shadowOf(((ImageView) main.findViewById(R.id.main_icon_large)).getDrawable()).getCreatedFromResId());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_summary_score_share).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.button_leaderboard).getVisibility());

		// Stores 12345 points and 2 stars for Addition chapter 0; the full
		// pause-stop-restart-resume cycle below makes the summary read them again.
		ScoreAndStarHelper.setScoreAndStars(main, CategoryType.Addition, 0, 12345, 2);
		controller.pause().stop().restart().resume();
		// The score is shown with thousands grouping, 12345 as "12,345".
		assertEquals("12,345", text(main, R.id.main_summary_score));
		// 390 is the star maximum: 13 categories times 10 chapters times 3 stars.
		assertEquals("2 / 390", text(main, R.id.main_summary_stars));
		// Share and leaderboard, invisible at score 0, become visible once the score is above 0.
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_summary_score_share).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.button_leaderboard).getVisibility());

		main.findViewById(R.id.main_button_play).performClick();
		assertEquals(CategoryActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	/** After an update the hint shows instead of the summary until the next touch. */
	@Test
	public void hintAfterUpdateShowsUntilTheNextTouch() {
		// Name and first-start flag are written directly, without the tables that
		// FirstStartActivity creates.
		ScoreAndStarHelper.setUsername(mApp, "Eve");
		LifeCycle.acknowledgeFirstStart(mApp);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// After setup the update flag is already cleared, and Mixed2 has its ten chapter entries,
		// so the main screen has filled in the missing table.
		assertFalse(LifeCycle.isFirstStartAfterUpdate(main));
		assertEquals(10, ScoreAndStarHelper.getScoreAndStarsArray(main, CategoryType.Mixed2).length);
		assertEquals(View.VISIBLE, main.findViewById(R.id.main_hint_first_start).getVisibility());
		assertEquals(main.getString(R.string.main_hint_first_start), text(main, R.id.main_hint_first_start));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.main_button_play).getVisibility());

		// A single ACTION_DOWN at (10, 10) suffices: dispatchTouchEvent must consume it, and both
		// the hint and Play get an animation, checked only for presence.
		MotionEvent touch = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
		assertTrue(main.dispatchTouchEvent(touch));
		assertNotNull(main.findViewById(R.id.main_hint_first_start).getAnimation());
		assertNotNull(main.findViewById(R.id.main_button_play).getAnimation());
	}

	/** Each menu item of the main and evaluation screens opens what it names. */
	@Test
	public void optionsMenuOpensWhatItsItemsName() {
		MainActivity main = start("Fay").get();
		// A bare MenuBuilder lets onCreateOptionsMenu run without an action bar, so the seven
		// items can be counted.
		MenuBuilder menu = new MenuBuilder(main);
		main.onCreateOptionsMenu(menu);
		assertEquals(7, menu.size());
		String[] expected = {
				"market://details?id=com.belvolio.mathtricks",
				"market://details?id=" + main.getPackageName(),
				"http://www.numbergame.example",
				"market://search?q=pub:Example+Publisher"};
		// items and expected line up by index; each item must start ACTION_VIEW with exactly that
		// data string.
		int[] items = {R.id.action_mathtricks, R.id.action_rate_app, R.id.action_website, R.id.action_more_cool_apps};
		for (int i = 0; i < items.length; i++) {
			main.onOptionsItemSelected(new RoboMenuItem(items[i]));
			// getNextStartedActivity removes the intent from the shadow's queue, so each pass sees
			// only the intent of its own item.
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, started.getAction());
			assertEquals(expected[i], started.getDataString());
		}

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_support));
		// Support starts a chooser; the mail intent is the one carried in its EXTRA_INTENT.
		Intent mail = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("support@numbergame.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_donate));
		// Donate starts no activity, so the queue is empty.
		assertNull(shadowOf(main).getNextStartedActivity());

		// A failed result is enough to build the evaluation screen, whose menu must handle the
		// website item like the main screen.
		Intent result = new Intent(main, EvaluationActivity.class).putExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, false);
		EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, result).setup().get();
		evaluation.onOptionsItemSelected(new RoboMenuItem(R.id.action_website));
		assertEquals(expected[2], shadowOf(evaluation).getNextStartedActivity().getDataString());
	}

	/**
	 * Jobs 9 and 10: the refer-a-friend dialog shows this user's code and its activations from the
	 * server and shares the code; five activations unlock pro.
	 */
	@Test
	public void referAFriendShowsTheCodeAndActivationsFromTheServer() throws Exception {
		final MainActivity main = TestState.firstStart("Gus", "").get();
		// The code is obtained in the background after first start, so the test polls until
		// getCode stops returning null.
		TestState.waitFor(() -> FreeProManager.getCode(main) != null);
		final String code = FreeProManager.getCode(main);
		MainActivity.IS_PRO_VERSION = false; // the free build: pro shows a success text instead
		// Raises the count for this code on the server; the poll below waits until the server
		// reports exactly one activation.
		FreeProManager.increaseNumActivations(code, null);
		TestState.waitFor(() -> "1".equals(engrave.helper.Download.getSiteSource(
				"https://www.mathgame.example/king-of-math/pro/getNumActivations.php?code=" + code)));

		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_free_pro));
		TestState.waitFor(() -> TestState.dialog(R.string.dialog_free_pro_title) != null);
		AlertDialog dialog = TestState.dialog(R.string.dialog_free_pro_title);
		String message = shadowOf(dialog).getMessage().toString();
		// The message must name both the code and the single activation.
		assertTrue(message, message.contains(code) && message.contains("Friends so far: 1"));
		assertFalse(PreferenceHelper.isProVersion(main));

		// The positive button shares the code through a chooser whose EXTRA_INTENT is an
		// ACTION_SEND with the code in its text.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(code));

		// Four more raises bring the count to five; once the server reports "5", showing the
		// dialog again must turn the app pro, which also sets the static flag.
		for (int i = 0; i < 4; i++)
			FreeProManager.increaseNumActivations(code, null);
		TestState.waitFor(() -> "5".equals(engrave.helper.Download.getSiteSource(
				"https://www.mathgame.example/king-of-math/pro/getNumActivations.php?code=" + code)));
		MenuHandler.showGetFreeProDialog(main);
		TestState.waitFor(() -> PreferenceHelper.isProVersion(main));
		assertTrue(MainActivity.IS_PRO_VERSION);
	}

	/** A billing service that sells: only a test binds it. */
	private static final class SellingService extends IInAppBillingService.Stub {
		/**
		 * SKUs passed to getBuyIntent, in call order.
		 */
		final List<String> mAsked = new ArrayList<String>();

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
			mAsked.add(sku);
			Bundle bundle = new Bundle();
			bundle.putInt("RESPONSE_CODE", 0);
			bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(), 0));
			return bundle;
		}
	}

	/** The billing stand-in sells nothing; a paid result sets premium and the king icon. */
	@Test
	public void purchaseGoesThroughTheBillingServiceAndAPaidResultSetsPremium() {
		MainActivity unpaid = start("Hal").get();
		// Idling runs work posted during setup, such as a service connection callback, before the
		// icon is clicked.
		ShadowLooper.idleMainLooper();
		unpaid.findViewById(R.id.main_icon_large).performClick();
		assertFalse(PreferenceHelper.isPremiumVersion(unpaid));

		SellingService service = new SellingService();
		// Any bindService call for this component name now receives the selling binder, so the
		// next activity can request purchases.
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Billing"), service);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		main.findViewById(R.id.main_icon_large).performClick();
		main.onOptionsItemSelected(new RoboMenuItem(R.id.action_donate));
		// The icon click asks for premium, the donate item for pro, in that order.
		assertEquals(Arrays.asList("premium", "pro"), service.mAsked);

		// A paid result with request code 1002 and no data is handed in directly and must set
		// premium, the king icon and the purchase message.
		main.onActivityResult(1002, Activity.RESULT_OK, null);
		assertTrue(PreferenceHelper.isPremiumVersion(main));
		assertTrue(MainActivity.IS_PREMIUM_VERSION);
		assertEquals(R.drawable.icon_special_king, shadowOf(((ImageView) main.findViewById(R.id.main_icon_large)).getDrawable()).getCreatedFromResId());
		assertEquals(main.getString(R.string.dialog_purchased_premium_message), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** An alarm in 1-4 days posts the reminder; tapping it opens the main screen, tracked. */
	@Test
	public void reminderAlarmPostsANotificationThatOpensTheMainScreen() throws Exception {
		// Taken before start so the lower bound cannot fail; the upper bound uses the time after
		// start so slow scheduling cannot fail it either.
		long now = System.currentTimeMillis();
		start("Ida");
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) mApp.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= now + TimeUnit.DAYS.toMillis(1));
		assertTrue(alarm.triggerAtTime <= System.currentTimeMillis() + TimeUnit.DAYS.toMillis(4));

		// Firing the alarm's PendingIntent and idling lets the receiver post notification 0.
		alarm.operation.send();
		ShadowLooper.idleMainLooper();
		Notification notification = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
		String title = shadowOf(notification).getContentTitle().toString();
		assertTrue(title, title.startsWith(mApp.getString(R.string.app_name) + ": "));
		assertTrue(shadowOf(notification).getContentText().toString().startsWith(mApp.getString(R.string.notification_reminder_text) + " "));

		// getSavedIntent returns the intent wrapped by the notification's content PendingIntent.
		Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), tapped.getComponent().getClassName());
		Robolectric.buildActivity(MainActivity.class, tapped).setup();
		assertTrue(TestState.tracked("label=reminder_notification_opened"));
	}

	/**
	 * Calls a private no-argument MainActivity method up to 2000 times until a dialog exists,
	 * returning it, or null if none appeared. ShadowAlertDialog must be reset first, or an earlier
	 * dialog ends the loop at once.
	 */
	private static AlertDialog showByChance(Activity main, String method) throws Exception {
		Method m = MainActivity.class.getDeclaredMethod(method);
		m.setAccessible(true);
		for (int i = 0; i < 2000 && ShadowAlertDialog.getLatestAlertDialog() == null; i++)
			m.invoke(main);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** The rate-us dialog opens the store; the like dialog holds the Facebook like button. */
	@Test
	public void rateUsAndLikeUsDialogs() throws Exception {
		MainActivity main = start("Jon").get();
		ShadowAlertDialog.reset();
		AlertDialog rate = showByChance(main, "setupDialogRateUs");
		assertEquals(main.getString(R.string.dialog_rateus_message), shadowOf(rate).getMessage().toString());
		rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the store launch that the positive button posts.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

		ShadowAlertDialog.reset();
		AlertDialog like = showByChance(main, "setupDialogLikeUsOnFB");
		assertEquals(main.getString(R.string.dialog_fb_message), shadowOf(like).getMessage().toString());
		assertTrue(like.findViewById(R.id.like_view) instanceof LikeView);
	}

	/** From three starts on, the premium offer may come after 10 s and buys premium. */
	@Test
	public void getPremiumDialogAfterThreeStarts() throws Exception {
		// Two starts recorded beforehand, together with the start counted when the activity
		// launches, reach the three the offer needs.
		PreferenceHelper.increaseNumberOfStarts(mApp);
		PreferenceHelper.increaseNumberOfStarts(mApp);
		MainActivity main = start("Kim").get();
		ShadowAlertDialog.reset();
		Method checkPremium = MainActivity.class.getDeclaredMethod("checkPremium");
		checkPremium.setAccessible(true);
		// 400 calls make the chance-based offer near certain, yet no dialog may show at once; only
		// after 10 s of looper time does the offer appear.
		for (int i = 0; i < 400; i++)
			checkPremium.invoke(main);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.dialog_get_premium_message), shadowOf(offer).getMessage().toString());
	}

	/** Above a million points and ten starts, sharing is suggested once; it shares the total. */
	@Test
	public void suggestShareAboveAMillionSharesTheTotalOnce() {
		// Ten recorded starts plus a chapter score of 1,234,567 meet both conditions: total above
		// a million and enough starts.
		for (int i = 0; i < 10; i++)
			PreferenceHelper.increaseNumberOfStarts(mApp);
		TestState.installed(mApp, "Lou");
		ScoreAndStarHelper.setScoreAndStars(mApp, CategoryType.Division, 9, 1234567, 3);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();

		// The suggestion is already showing once setup ends.
		AlertDialog suggest = TestState.dialog(R.string.main_dialog_suggest_share_title);
		assertEquals(main.getString(R.string.main_dialog_suggest_share_message), shadowOf(suggest).getMessage().toString());
		suggest.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/png", share.getType());
		// The shared text is share_total_message filled with the grouped total, 1234567 as
		// "1,234,567".
		assertEquals(String.format(main.getString(R.string.share_total_message), "1,234,567"), share.getStringExtra(Intent.EXTRA_TEXT));
		// The attached screenshot must be a file with content.
		assertTrue(new java.io.File(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

		ShadowAlertDialog.reset();
		// A second pass through restart must not suggest sharing again.
		controller.pause().stop().restart();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The like button is tracked; sharing a screenshot opens Facebook's share dialog. */
	@Test
	public void facebookLikeAndShareAreTracked() {
		// visible() attaches the window before the like view and share button are clicked.
		MainActivity main = start("Max").visible().get();
		assertTrue(main.findViewById(R.id.like_view) instanceof LikeView);
		main.findViewById(R.id.like_view).performClick();
		assertTrue(TestState.tracked("label=facebook_like"));

		// The share button on the score is tracked as a successful share and opens
		// FacebookActivity.
		main.findViewById(R.id.main_summary_score_share).performClick();
		assertTrue(TestState.tracked("label=facebook_share_success"));
		assertEquals("com.facebook.FacebookActivity", shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
