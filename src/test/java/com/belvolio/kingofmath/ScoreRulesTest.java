/*
 * Robolectric tests for ScoreAndStarHelper's stored score tables, unlocking, levels and summary
 * texts, and for the star-triplet view and FreeProManager.SHA1. Each test first calls
 * TestState.reset(), which clears the helper's cached preference among other statics. The tests
 * then write through the helper and read back both through it and through the raw
 * "PREF_CATEGORIES" strings. Each category is stored as ten "score,stars" chapter pairs joined by
 * ";", beside one comma-separated list of unlock flags.
 */
package com.belvolio.kingofmath;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.belvolio.kingofmath.CategoryType.*;
import static com.belvolio.kingofmath.ScoreAndStarHelper.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScoreRulesTest {

	/**
	 * Key of the comma-separated unlock flags, one per CategoryType value.
	 */
	private static final String UNLOCKED = "PREF_CATEGORIES_UNLOCKED";
	/**
	 * Ten chapters of "0,0" joined by ";", i.e. "0,0;0,0;…;0,0", the exact string an untouched
	 * category holds.
	 */
	private static final String EMPTY_CATEGORY = String.join(";", Collections.nCopies(10, "0,0"));

	private Application app;
	/**
	 * Raw handle on the same preference file the helper writes, so tests can assert stored strings
	 * and damage them on purpose.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() throws Exception {
		// Must run before the preference is fetched: it clears ScoreAndStarHelper.mPreference, so
		// the helper does not keep a handle from an earlier test.
		TestState.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("PREF_CATEGORIES", 0);
	}

	/** Guards the stored tables: empty layout, chapter round trip, sums, missing data and added categories. */
	@Test
	public void tablesAndSums() {
		// missing data reads as zero
		assertArrayEquals(new int[] {0, 0}, getScoreAndStarsOfChapter(app, Addition, 4));
		// No tables exist yet, so both the single chapter and the whole-game sum must fall back to
		// zero rather than fail.
		assertArrayEquals(new int[] {0, 0}, getScoreAndStarsOfGame(app));

		createEmptyTables(app);
		for (CategoryType cat : CategoryType.values())
			assertEquals(cat.name(), EMPTY_CATEGORY, prefs.getString(cat.toString(), null));
		// Thirteen flags, one per category, all starting at 0.
		assertEquals(String.join(",", Collections.nCopies(13, "0")), prefs.getString(UNLOCKED, null));

		// Worked sums: Addition is 1200+800 = 2000 points and 2+3 = 5 stars; adding Mixed2 gives
		// 2500 and 6 for the game.
		setScoreAndStars(app, Addition, 3, 1200, 2);
		setScoreAndStars(app, Addition, 9, 800, 3);
		setScoreAndStars(app, Mixed2, 0, 500, 1);
		assertArrayEquals(new int[] {1200, 2}, getScoreAndStarsOfChapter(app, Addition, 3));
		assertArrayEquals(new int[] {0, 0}, getScoreAndStarsOfChapter(app, Addition, 2));
		// Chapters run 0 to 9, so index 10 lies past the table and must read as zero instead of
		// throwing.
		assertArrayEquals(new int[] {0, 0}, getScoreAndStarsOfChapter(app, Addition, 10));
		assertArrayEquals(new int[] {2000, 5}, getScoreAndStarsOfCategory(app, Addition));
		assertArrayEquals(new int[] {2500, 6}, getScoreAndStarsOfGame(app));

		// an install from before Mixed2 existed: its table and flag are added, the rest is kept
		prefs.edit().remove(Mixed2.toString()).putString(UNLOCKED, "0,1,0,0,0,0,0,0,0,0,0,0").commit();
		// Twelve flags grow to thirteen by appending a 0, so the existing 1 at index 1 keeps its
		// place.
		addMissingEmptyTables(app);
		assertEquals(EMPTY_CATEGORY, prefs.getString(Mixed2.toString(), null));
		assertArrayEquals(new int[] {2000, 5}, getScoreAndStarsOfCategory(app, Addition));
		assertEquals("0,1,0,0,0,0,0,0,0,0,0,0,0", prefs.getString(UNLOCKED, null));
	}

	/** Guards unlocking: at categories_required_total_score[i], once each, never for -1 entries. */
	@Test
	public void categoryUnlocking() {
		createEmptyTables(app);
		// Required total score per category, indexed like CategoryType.values(); the next line
		// checks that both lengths match.
		int[] required = app.getResources().getIntArray(R.array.categories_required_total_score);
		assertEquals(CategoryType.values().length, required.length);
		assertNull(checkCategoryUnlocked(app));
		// One point short of Substraction's requirement; the game total is what counts, since only
		// this chapter holds points.
		setScoreAndStars(app, Addition, 0, required[1] - 1, 3);
		assertNull(checkCategoryUnlocked(app));
		setScoreAndStars(app, Addition, 0, required[1], 3);
		// The call returns the newly unlocked category and records its flag, so the immediate
		// second call finds nothing new.
		assertEquals(Substraction, checkCategoryUnlocked(app));
		assertNull(checkCategoryUnlocked(app));

		// with every requirement met, each category with a requirement comes once, in order
		setScoreAndStars(app, Powers, 5, required[required.length - 1], 3);
		// The total now covers required[1] plus the last requirement, so each later category comes
		// back in index order, one per call.
		for (int i = 2; i < required.length; i++)
			assertEquals(CategoryType.values()[i], checkCategoryUnlocked(app));
		assertNull(checkCategoryUnlocked(app));
		// The first flag stays 0 because Addition is never returned, while flags 1 to 12 are all
		// set.
		assertEquals("0,1,1,1,1,1,1,1,1,1,1,1,1", prefs.getString(UNLOCKED, null));
	}

	/** Guards getLevel: never falls as the score rises, first level at 0, last from 65% of the maximum on. */
	@Test
	public void levels() {
		createEmptyTables(app);
		List<String> levels = Arrays.asList(app.getResources().getStringArray(R.array.levels));
		// 65% of MAX_REACHABLE_SCORE, rounded up; at 8,450,000 it is exactly 169 steps of 50,000.
		int topFrom = (int) Math.ceil(MAX_REACHABLE_SCORE * 0.65);
		int previous = 0;
		// the sweep meets topFrom (8,450,000) exactly
		for (int score = 0; score <= MAX_REACHABLE_SCORE; score += 50000) {
			// The whole score sits in one chapter, overwritten each round, so the game total
			// equals the loop score.
			setScoreAndStars(app, Addition, 0, score, 0);
			// A name missing from R.array.levels gives -1, which fails the next check against
			// previous = 0.
			int level = levels.indexOf(getLevel(app));
			assertTrue(score + " -> " + level, level >= previous);
			// The last level must be reached exactly from topFrom on, not one step earlier or
			// later.
			assertEquals(score >= topFrom, level == levels.size() - 1);
			previous = level;
		}
		setScoreAndStars(app, Addition, 0, 0, 0);
		assertEquals(levels.get(0), getLevel(app));
		setScoreAndStars(app, Addition, 0, topFrom - 1, 0);
		// One point below the threshold must still show the second-to-last level.
		assertEquals(levels.get(levels.size() - 2), getLevel(app));
	}

	/** Guards the summary box texts, the star maximum and the "score,stars" parsing. */
	@Test
	public void summaryAndParsing() {
		// 13 categories × 10 chapters × 3 stars = 390.
		assertEquals(390, maxStars(app));
		createEmptyTables(app);
		setScoreAndStars(app, Addition, 1, 1234000, 3);
		setScoreAndStars(app, Fractions, 7, 567, 2);
		TextView level = new TextView(app), points = new TextView(app), stars = new TextView(app);
		// Totals are 1,234,000 + 567 = 1,234,567 points and 3 + 2 = 5 stars; points are shown with
		// digit grouping.
		setSummaryBoxValues(app, level, points, stars);
		assertEquals("Apprentice", level.getText().toString());
		assertEquals("1,234,567", points.getText().toString());
		assertEquals("5 / 390", stars.getText().toString());

		assertArrayEquals(new int[] {12, 3}, stringArrayToIntArray(new String[] {"12", "3"}));
		// An empty field reads as 0.
		assertArrayEquals(new int[] {0, 4}, stringArrayToIntArray(new String[] {"", "4"}));
		// A single field yields {0, 0}, so the present value is dropped too.
		assertArrayEquals(new int[] {0, 0}, stringArrayToIntArray(new String[] {"7"}));
	}

	/** Guards enableStarsInTriplet: n fills stars 1..n and leaves the others empty. */
	@Test
	public void starTriplet() {
		int[] ids = {R.id.star_triplet_1, R.id.star_triplet_2, R.id.star_triplet_3};
		for (int n = 0; n <= 3; n++) {
			// Inflated afresh for each n so that stars set in an earlier round cannot leak into
			// this one.
			View triplet = LayoutInflater.from(app).inflate(R.layout.star_triplet, null);
			enableStarsInTriplet(triplet, n);
			for (int i = 0; i < 3; i++) {
				ImageView star = triplet.findViewById(ids[i]);
				// Compares the drawable's source resource ID, which tells the filled and empty
				// stars apart.
				assertEquals(n + " stars, star " + (i + 1), i < n ? R.drawable.star : R.drawable.star_empty,
						shadowOf(star.getDrawable()).getCreatedFromResId());
			}
		}
	}

	/** Guards FreeProManager.SHA1 against an independent SHA-1 (the server checks this hash). */
	@Test
	public void freeProSha1() throws Exception {
		// "Zäh" holds a non-ASCII character, so the byte encoding chosen for the hash is checked
		// as well.
		for (String text : new String[] {"ABCDEFGHJKLMNP" + "HASH_SALT_PLACEHOLDER", "Zäh"}) {
			byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.ISO_8859_1));
			// BigInteger(1, …) reads the digest as positive, and %040x pads to 40 hex digits,
			// keeping leading zero bytes.
			assertEquals(text, String.format("%040x", new BigInteger(1, digest)), FreeProManager.SHA1(text));
		}
	}
}
