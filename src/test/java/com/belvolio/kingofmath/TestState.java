package com.belvolio.kingofmath;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import engrave.helper.LifeCycle;
import gameserver.GameServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Statics outlive a test in one JVM: each test starts from a fresh install through reset().
 */
public final class TestState {

	private TestState() {
	}

	public static void reset() throws Exception {
		setStatic(ScoreAndStarHelper.class, "mPreference", null);
		setStatic(OnlineAccountManager.class, "mLastUpdate", 0L);
		MainActivity.IS_PRO_VERSION = true;
		MainActivity.IS_PREMIUM_VERSION = false;
		ChapterActivity.ACTIVE_CATEGORY = -1;
		SoundBase.release();
		GameServer.start();
	}

	/**
	 * What a finished first start and one later start leave: name, empty tables, both acknowledged.
	 */
	static void installed(Context c, String name) {
		ScoreAndStarHelper.setUsername(c, name);
		ScoreAndStarHelper.createEmptyTables(c);
		LifeCycle.acknowledgeFirstStart(c);
		LifeCycle.acknowledgeFirstStartAfterUpdate(c);
	}

	/**
	 * The very first start as a user makes it: MainActivity opens FirstStartActivity, the user types
	 * a name (and a code) and presses OK, and the main screen comes back.
	 */
	static ActivityController<MainActivity> firstStart(String name, String code) {
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		Intent first = shadowOf(main.get()).getNextStartedActivity();
		assertEquals(FirstStartActivity.class.getName(), first.getComponent().getClassName());
		FirstStartActivity screen = Robolectric.buildActivity(FirstStartActivity.class, first).setup().get();
		((EditText) screen.findViewById(R.id.first_start_name)).setText(name);
		((EditText) screen.findViewById(R.id.first_start_code)).setText(code);
		screen.findViewById(R.id.first_start_ok).performClick();
		main.pause().stop();
		shadowOf(main.get()).receiveResult(first, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		return main.restart().resume();
	}

	/**
	 * Runs the main looper, its clock keeping pace with the real one, until the condition holds: for
	 * answers from the app's threads and for the timers that measure real time.
	 */
	static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				fail("timed out");
			Thread.sleep(50);
		}
	}

	/**
	 * The shown dialog with this title: the main screen may show a rate-us or like-us dialog by chance.
	 */
	static AlertDialog dialog(int title) {
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof AlertDialog && shown.isShowing() && shown.getContext().getString(title)
					.equals(String.valueOf(shadowOf((AlertDialog) shown).getTitle())))
				return (AlertDialog) shown;
		}
		return null;
	}

	/**
	 * Whether the analytics stand-in logged a hit holding this text.
	 */
	static boolean tracked(String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GmsAnalyticsStandIn")) {
			if (item.msg.contains(part))
				return true;
		}
		return false;
	}

	static void setStatic(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
