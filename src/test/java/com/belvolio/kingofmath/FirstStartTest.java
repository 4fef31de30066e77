package com.belvolio.kingofmath;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import engrave.helper.Download;
import engrave.helper.LifeCycle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first start, the online account it sets up, the leaderboard and a friend's referral code.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
	private static final String PRO = "https://www.mathgame.example/king-of-math/pro/";
	private static final String ACCOUNTS = "https://www.devstudio.example/numbergame/accounts/";

	@Before
	public void setUp() throws Exception {
		TestState.reset();
	}

	/**
	 * The name typed at first start is saved and shown, with score 0; the tables it makes let
	 * the categories and every chapter list open.
	 */
	@Test
	public void firstStartSavesTheNameAndReturnsToTheMainScreen() {
		MainActivity main = TestState.firstStart("Ann", "").get();

		assertFalse(main.isFinishing());
		assertFalse(LifeCycle.isFirstStart(main));
		assertEquals("Ann", ((TextView) main.findViewById(R.id.main_summary_username)).getText().toString());
		assertEquals("0", ((TextView) main.findViewById(R.id.main_summary_score)).getText().toString());
		assertEquals("0 / 390", ((TextView) main.findViewById(R.id.main_summary_stars)).getText().toString());

		main.findViewById(R.id.main_button_play).performClick();
		CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		assertEquals(13, categories.getListView().getCount());
		String[] names = main.getResources().getStringArray(R.array.categories);
		for (int i = 0; i < names.length; i++) {
			Intent open = new Intent(main, ChapterActivity.class).putExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, i);
			ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, open).setup().get();
			assertEquals(10, chapters.getListView().getCount());
			assertTrue(chapters.getTitle().toString().endsWith(names[i]));
		}
	}

	/** An empty name is refused on the screen: the field shows an error and nothing is saved. */
	@Test
	public void emptyNameKeepsTheScreenWithAnError() {
		FirstStartActivity screen = Robolectric.buildActivity(FirstStartActivity.class).setup().get();
		EditText name = (EditText) screen.findViewById(R.id.first_start_name);
		name.setText("   ");
		screen.findViewById(R.id.first_start_ok).performClick();

		assertFalse(screen.isFinishing());
		assertEquals(screen.getString(R.string.first_start_name_error), name.getError().toString());
		assertTrue(LifeCycle.isFirstStart(screen));
	}

	/** Back on the first-start screen cancels it, and MainActivity finishes. */
	@Test
	public void backFromFirstStartFinishesTheApp() {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent first = shadowOf(main.get()).getNextStartedActivity();
		FirstStartActivity screen = Robolectric.buildActivity(FirstStartActivity.class, first).setup().get();
		screen.onBackPressed();

		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		shadowOf(main.get()).receiveResult(first, shadowOf(screen).getResultCode(), null);
		assertTrue(main.get().isFinishing());
	}

	/** Jobs 10 and 1: a friend's code typed at first start raises that code's activations. */
	@Test
	public void friendsCodeTypedAtFirstStartRaisesItsActivations() throws Exception {
		final String friend = Download.getSiteSource(PRO + "getCode.php");
		assertEquals(14, friend.length());

		TestState.firstStart("Bea", friend);

		TestState.waitFor(() -> "1".equals(Download.getSiteSource(PRO + "getNumActivations.php?code=" + friend)));
	}

	/**
	 * Jobs 7 and 8: the account made at first start is updated on a main-screen resume (at most every
	 * 10 s) and shows in the leaderboard dialog, ordered by score among the other named players: the
	 * update sent before the first start has a name makes no account.
	 */
	@Test
	public void accountShowsInTheLeaderboardOrderedByScore() throws Exception {
		Download.getSiteSource(ACCOUNTS + "create-account.php?email=x1&name=Xena&score=2000000003&stars=30");
		Download.getSiteSource(ACCOUNTS + "create-account.php?email=x2&name=Dr:Yuri&score=2000000001&stars=30");
		ActivityController<MainActivity> controller = TestState.firstStart("Cleo", "");
		final MainActivity main = controller.get();
		TestState.waitFor(() -> Download.getSiteSource(ACCOUNTS + "top-10.php").contains("Cleo:0\n"));

		ScoreAndStarHelper.setScoreAndStars(main, CategoryType.Powers, 2, 2000000002, 3);
		controller.pause().resume();
		Thread.sleep(500);
		assertTrue("within 10 s no update", Download.getSiteSource(ACCOUNTS + "top-10.php").contains("Cleo:0\n"));
		TestState.setStatic(OnlineAccountManager.class, "mLastUpdate", 0L);
		controller.pause().stop().restart().resume();
		TestState.waitFor(() -> Download.getSiteSource(ACCOUNTS + "top-10.php").startsWith("Xena:2000000003\nCleo:2000000002\nDr:Yuri:2000000001\n"));

		View leaderboard = main.findViewById(R.id.button_leaderboard);
		assertEquals(View.VISIBLE, leaderboard.getVisibility());
		leaderboard.performClick();
		TestState.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.listview) != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListAdapter list = ((ListView) dialog.findViewById(R.id.listview)).getAdapter();
		assertEquals("Xena:2000000003", list.getItem(0).toString());
		assertEquals("Cleo:2000000002", list.getItem(1).toString());
		assertEquals("Dr:Yuri:2000000001", list.getItem(2).toString());
		assertEquals("2. Cleo", ((TextView) list.getView(1, null, null).findViewById(R.id.listview_item_leaderboard_name)).getText().toString());
		for (int i = 0; i < list.getCount(); i++) {
			String name = ((TextView) list.getView(i, null, null).findViewById(R.id.listview_item_leaderboard_name)).getText().toString();
			assertTrue("nameless row " + name, name.length() > (i + 1 + ". ").length());
			assertTrue(i == 0 || ((OnlineAccountManager.User) list.getItem(i)).score <= ((OnlineAccountManager.User) list.getItem(i - 1)).score);
		}
	}
}
