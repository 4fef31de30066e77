/*
 * Launches MainActivity as a home-screen tap would, follows it to the activity it starts next if
 * there is one, and draws that screen into a PNG file. The test asserts nothing; its output is the
 * image.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import gameserver.GameServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches MainActivity as a launcher does, with the game-server stand-in running, and
 * saves the screen then shown (on a fresh install the first-start screen) to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

	@Test
	public void launch() throws Exception {
		// Started before any activity is created.
		GameServer.start();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		// setup() runs create, start and resume, and visible() attaches the window so the decor
		// view gets a real size.
		Activity shown = Robolectric.buildActivity(MainActivity.class, launcher).setup().visible().get();
		// Robolectric records a started activity instead of launching it, so the test builds that
		// activity itself from the same intent.
		Intent next = shadowOf(shown).getNextStartedActivity();
		if (next != null) {
			shown = Robolectric.buildActivity(FirstStartActivity.class, next).setup().visible().get();
		}
		// Runs the tasks posted to the main looper so the screen is up to date before it is drawn.
		ShadowLooper.idleMainLooper();

		View screen = shown.getWindow().getDecorView();
		// With w360dp-h640dp at xhdpi (2 px per dp), the window is 720 × 1280 pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// Relative to the working directory; FileOutputStream throws if the target directory is
		// missing.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG is lossless, so the quality value of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
