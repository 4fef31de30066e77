package engrave.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.belvolio.kingofmath.R;
import com.belvolio.lib.promo.Promotional;

import org.apache.http.HttpResponse;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import gameserver.GameServer;

import static engrave.helper.BasicTypes.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelperLibraryTest {

	/**
	 * Three constants, so 300 draws in numberHelpers should reach every ordinal; the chance of
	 * missing a given one is (2/3)^300.
	 */
	private enum Three { A, B, C }

	/** Guards the string helpers of BasicTypes, including the documented quirks. */
	@Test
	public void stringHelpers() {
		assertEquals("", arrayJoin(new String[0], ", "));
		// A null element is joined as the text "null", not skipped.
		assertEquals("A, B, null", arrayJoin(new Object[] {"A", "B", null}, ", "));
		assertEquals("x1true", concatStrings("x", 1, true).toString());
		// lowercase pairs only
		assertEquals("Müller Aepfel bört", replaceUmlaut("Mueller Aepfel boert", false));
		assertEquals("Mueller Äpfel boert", replaceUmlaut("Müller Äpfel bört", true));
		// the search starts at index 1 and overlapping hits count
		assertFalse(doesStrContainXSubstrings("ab", "ab", 1));
		// Hits are counted from index 1 and must equal the number exactly: "aaaa" has hits at 1
		// and 2, so 2 passes and 3 fails; "ab" has only a hit at 0, which is not counted; "xaa"
		// has one hit, so 0 fails.
		assertTrue(doesStrContainXSubstrings("aaaa", "aa", 2));
		assertFalse(doesStrContainXSubstrings("aaaa", "aa", 3));
		assertFalse(doesStrContainXSubstrings("xaa", "aa", 0));
		assertEquals("testtextbbb", replaceLast("testtexttest", "test", "bbb"));
		// Only the last occurrence, at index 3, is replaced.
		assertEquals("ab X ba", replaceLast("ab ab ba", "ab", "X"));
	}

	/** Guards the hashing helpers: ASCII hash alphabet and length, xor symmetry, SHA-1 hex. */
	@Test
	public void hashHelpers() throws Exception {
		// The default hash length is 10, so 10 + 25 gives 35; the second line checks that hashing
		// is deterministic.
		String h = makeASCIIHash("King of Math") + makeASCIIHash("player@example.com", 25);
		assertEquals(35, h.length());
		assertEquals(h, makeASCIIHash("King of Math") + makeASCIIHash("player@example.com", 25));
		for (char c : h.toCharArray())
			assertTrue(h, validAsciiString.indexOf(c) >= 0);
		// Xor with the same key twice must restore the text.
		assertEquals("secret text", xor(xor("secret text", "key"), "key"));
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", hash("abc", "SHA-1"));
		// Two upper-case hex digits per byte, with negative bytes read as unsigned: -1 becomes FF
		// and -128 becomes 80.
		assertEquals("00FF7F80", bytesToHex(new byte[] {0, -1, 127, -128}));
	}

	/** Guards random's bounds and its rejection of empty ranges, trim's clamping, randomOfEnum, isTablet. */
	@Test
	public void numberHelpers() {
		boolean[] seen = new boolean[3];
		for (int i = 0; i < 300; i++) {
			float r = random(2, 4);
			assertTrue(String.valueOf(r), r >= 2 && r < 4);
			seen[randomOfEnum(Three.class).ordinal()] = true;
		}
		assertArrayEquals(new boolean[] {true, true, true}, seen);
		try {
			// Equal bounds leave an empty range and must throw.
			random(3, 3);
			fail();
		} catch (IllegalArgumentException expected) {
		}
		// Values above the range clamp to the top bound, and values below it clamp to the bottom
		// bound.
		assertEquals(3f, trim(5, 0, 3), 0);
		assertEquals(0f, trim(-1, 0, 3), 0);
		assertFalse(isTablet(RuntimeEnvironment.getApplication()));
	}

	/** Guards Format's fixed fraction digits (each call sets both bounds) and ReverseInterpolator. */
	@Test
	public void formatAndInterpolator() {
		// The minimum digits are set as well, so trailing zeros are kept; with 0 digits no
		// fraction is printed.
		assertEquals("1.00", Format.formatDouble(1, 2));
		assertEquals("3.142", Format.formatDouble(3.14159, 3));
		assertEquals("3", Format.formatDouble(3.14159, 0));
		Animation.ReverseInterpolator reverse = new Animation.ReverseInterpolator();
		// The interpolation is reversed: input 0 gives 1, and input 1 gives 0.
		assertEquals(1f, reverse.getInterpolation(0f), 0);
		assertEquals(0f, reverse.getInterpolation(1f), 0);
	}

	/** Guards Download against the game-server stand-in, and null for unreachable or bad URLs. */
	@Test
	public void download() throws Exception {
		// GameServer.start returns at once after its first call in the JVM, so the scores below
		// may meet accounts left by other tests.
		GameServer.start();
		String accounts = "://www.devstudio.example/numbergame/accounts/";
		for (String who : new String[] {"top&name=HelperTop&score=999999902", "next&name=HelperNext&score=999999901"})
			assertEquals("1", Download.getSiteSource("https" + accounts + "create-account.php?stars=3&email=" + who));
		// Top-10 sorts by score descending, so these two very high scores come out first and
		// adjacent; contains allows further lines after them.
		assertTrue(Download.getSiteSource("http" + accounts + "top-10.php").contains("HelperTop:999999902\nHelperNext:999999901\n"));
		// An unknown path gets a 404 from the server, which Download turns into null, as it does
		// for an unresolvable host and a malformed URL.
		assertNull(Download.getSiteSource("http" + accounts + "no-such-page.php"));
		assertNull(Download.getSiteSource("http://unknown.invalid/"));
		assertNull(Download.getSiteSource("no url"));

		// The server ignores the request method and body, so a POST to top-10 returns the same
		// list.
		HttpResponse response = Download.sendPostData("http" + accounts + "top-10.php", "email", "top@helper.example");
		assertEquals(200, response.getStatusLine().getStatusCode());
		assertTrue(Download.getContentFromHttpResponse(response).contains("HelperTop:999999902\nHelperNext:999999901\n"));
		assertNull(Download.sendPostData("http://unknown.invalid/", "id", "1"));
	}

	/** Guards the first-start and first-start-after-update flags and the manifest version. */
	@Test
	public void lifeCycle() {
		Application app = RuntimeEnvironment.getApplication();
		// This must match the versionCode in the app's manifest.
		assertEquals(37, LifeCycle.getPackageVersion(app));
		assertTrue(LifeCycle.isFirstStart(app));
		assertTrue(LifeCycle.isFirstStartAfterUpdate(app));
		// Acknowledging the update clears only that flag; first start stays true until it is
		// acknowledged on its own.
		LifeCycle.acknowledgeFirstStartAfterUpdate(app);
		assertTrue(LifeCycle.isFirstStart(app));
		assertFalse(LifeCycle.isFirstStartAfterUpdate(app));
		LifeCycle.acknowledgeFirstStart(app);
		assertFalse(LifeCycle.isFirstStart(app));
	}

	/** Guards CollapsibleListActivity: a click grows a row to height * scale, the next click shrinks it back. */
	@Test
	public void collapsibleRows() {
		CollapsibleListActivity activity = Robolectric.buildActivity(CollapsibleListActivity.class).setup().get();
		activity.setScaleFactor(3);
		View row = new View(activity);
		// The row is 40 pixels high, so a scale factor of 3 should grow it to 120.
		row.layout(0, 0, 100, 40);
		activity.onListItemClick(activity.getListView(), row, 0, 0);
		// the duration is fixed while a row animates
		assertFalse(activity.setDuration(100));
		finishAnimation();
		assertEquals(120, row.getLayoutParams().height);

		// The row is laid out again at 120, so the second click should shrink it back to 120 / 3 =
		// 40.
		row.layout(0, 0, 100, 120);
		activity.onListItemClick(activity.getListView(), row, 0, 0);
		finishAnimation();
		assertEquals(40, row.getLayoutParams().height);

		// Once the animation has ended, the duration can be changed again, and 0 is accepted.
		assertTrue(activity.setDuration(0));
		// A scale factor of 1 and a negative duration must both be rejected.
		for (Runnable bad : new Runnable[] {() -> activity.setScaleFactor(1), () -> activity.setDuration(-1)}) {
			try {
				bad.run();
				fail();
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	private static void finishAnimation() {
		// past the default 300 ms, so the first frame is the last one
		ShadowSystemClock.advanceBy(Duration.ofMillis(400));
		// Idling runs the animation frames that are due at the advanced clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Guards the intents of Promotional's store, website and mail calls. */
	@Test
	public void promotionalIntents() {
		Application app = RuntimeEnvironment.getApplication();
		Promotional.openWebsite(app, "http://www.publisher.example/apps");
		// The call is made with the application, not an activity, so the intent needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, assertView(app, "http://www.publisher.example/apps").getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
		// the others set no FLAG_ACTIVITY_NEW_TASK and need an Activity
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Promotional.openThisAppInStore(activity);
		assertView(app, "market://details?id=com.belvolio.kingofmath");
		Promotional.openCompanyAppListInMarket(activity);
		assertView(app, "market://search?q=pub:Example+Publisher");

		// No app resolves mailto yet, so the call falls back to a chooser around an ACTION_SEND
		// intent, with the subject and body unencoded in extras.
		Promotional.sendEmailToSupport(activity, "a&b", "c?d");
		Intent chooser = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(app.getString(R.string.share_sendby), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("message/rfc822", send.getType());
		assertArrayEquals(new String[] {"support@publisher.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("a&b", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("c?d", send.getStringExtra(Intent.EXTRA_TEXT));

		// with a mail app the mailto intent goes out directly, subject and body encoded
		Intent mailto = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@publisher.example?subject=a%26b&body=c%3Fd"));
		// Registering a ResolveInfo makes the package manager report a mail app for exactly this
		// intent.
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(mailto, new ResolveInfo());
		Promotional.sendEmailToSupport(activity, "a&b", "c?d");
		Intent sent = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sent.getAction());
		// Matching data shows that "&" and "?" were percent-encoded into the mailto URI.
		assertEquals(mailto.getData(), sent.getData());
	}

	/** Guards the about dialog: texts from the pinned resource ids, and the intent of each button. */
	@Test
	public void aboutDialog() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] buttons = {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL};
		// the app's R, so the ids pinned in com.belvolio.lib.promo.R must name the same strings
		int[] labels = {R.string.dialog_about_openWebsite, R.string.dialog_about_moreApps, R.string.dialog_about_rateAndComment};
		String[] targets = {"http://www.publisher.example", "market://search?q=pub:Example+Publisher",
				"market://details?id=com.belvolio.kingofmath"};
		// Each pass opens a new dialog and checks one button, taking the most recent dialog.
		for (int i = 0; i < buttons.length; i++) {
			Promotional.showAboutDialog(activity, com.belvolio.lib.promo.R.string.dialog_about_website);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(activity.getString(R.string.dialog_about_title), shadowOf(dialog).getTitle().toString());
			assertEquals(activity.getString(R.string.dialog_about_website), shadowOf(dialog).getMessage().toString());
			assertEquals(activity.getString(labels[i]), dialog.getButton(buttons[i]).getText().toString());
			dialog.getButton(buttons[i]).performClick();
			// Lets work posted to the main thread by the click run before the started intent is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertView(RuntimeEnvironment.getApplication(), targets[i]);
		}
	}

	/**
	 * Each call consumes one started intent, so calls must follow the order in which activities
	 * were started.
	 */
	private static Intent assertView(Application app, String uri) {
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals(Uri.parse(uri), started.getData());
		return started;
	}
}
