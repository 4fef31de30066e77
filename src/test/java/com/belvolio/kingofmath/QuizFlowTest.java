/*
 * Robolectric tests walk the play path from category list to chapter list, quiz and evaluation,
 * checking list rows, started intents, activity results, tracked analytics events, ad views and
 * sound playback. Every test resets TestState and installs a user so the screens find a name and
 * stored tables. Private fields of QuizActivity (mQuestion, mCurrentScore) and the static mPlayer
 * of SoundBase are read or written by reflection. Virtual time on the main looper is advanced to
 * pass the quiz countdown, 3100 ms, and the one second before the evaluation starts. Category and
 * chapter are zero-based, as the "Chapter 1" row for index 0 and the "Addition: 4" title for
 * chapter 3 show.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belvolio.quizengine.helper.Question;
import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Categories, chapters, the quiz and its evaluation, with their analytics, ads and sounds.
 */
@RunWith(RobolectricTestRunner.class)
public class QuizFlowTest {

	@Before
	public void setUp() throws Exception {
		TestState.reset();
		// Installs a user before each test, so every screen built below has a name and saved
		// tables.
		TestState.installed(RuntimeEnvironment.getApplication(), "Quinn");
	}

	/**
	 * The category and chapter keys of ChapterActivity are used for every screen, quiz and
	 * evaluation included.
	 */
	private static Intent intent(Class<?> screen, int category, int chapter) {
		return new Intent(RuntimeEnvironment.getApplication(), screen)
				.putExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, category)
				.putExtra(ChapterActivity.INTENT_EXTRA_CHAPTER_ID, chapter);
	}

	/**
	 * root may be a list row or a window's decor view; the found view must be a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Returns the resource the ImageView's drawable was created from; a view without a drawable
	 * throws.
	 */
	private static int image(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Only fields declared on the runtime class itself are found, not inherited ones; int fields
	 * come back boxed as Integer.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	private static int messageColor(Activity quiz) {
		return ((TextView) quiz.findViewById(R.id.quiz_message)).getCurrentTextColor();
	}

	/**
	 * mPlayer is static, so it is read with a null owner; the shadow reports whether this raw
	 * resource was ever played on that pool.
	 */
	private static boolean played(int sound) throws Exception {
		Field player = SoundBase.class.getDeclaredField("mPlayer");
		player.setAccessible(true);
		return shadowOf((SoundPool) player.get(null)).wasResourcePlayed(sound);
	}

	/** 13 categories in order with score and stars; a row opens its chapters; unlocks are announced. */
	@Test
	public void categoriesListInOrderAndAnnounceAnUnlock() {
		// A plain Activity serves only as context to store 60000 points and 3 stars for Addition
		// chapter 0 before the list is built.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		ScoreAndStarHelper.setScoreAndStars(app, CategoryType.Addition, 0, 60000, 3);
		CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
		ListView list = categories.getListView();
		String[] names = categories.getResources().getStringArray(R.array.categories);

		assertEquals(13, list.getCount());
		View first = list.getAdapter().getView(0, null, list);
		assertEquals(names[0], text(first, R.id.listview_item_category_title));
		// The row shows the category total with grouping.
		assertEquals("Score: 60,000", text(first, R.id.listview_item_category_score));
		assertNotNull(((ImageView) first.findViewById(R.id.listview_item_category_stars)).getDrawable());
		assertEquals(names[12], text(list.getAdapter().getView(12, null, list), R.id.listview_item_category_title));

		// 60,000 points pass the 50,000 that category 1 needs, as the locked row below shows at
		// score 0, so opening the list announces category 1.
		AlertDialog unlocked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(String.format(categories.getString(R.string.dialog_unlocked_category_message), names[1]),
				shadowOf(unlocked).getMessage().toString());

		// Clicking row 5 starts the chapter list of category 5.
		list.performItemClick(list.getAdapter().getView(5, null, list), 5, 0);
		Intent chapters = shadowOf(categories).getNextStartedActivity();
		assertEquals(ChapterActivity.class.getName(), chapters.getComponent().getClassName());
		assertEquals(5, chapters.getIntExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, -1));
	}

	/** Jobs 16 and 3: only the free build locks categories by score and shows ads. */
	@Test
	public void freeBuildLocksCategoriesAndShowsABanner() {
		// The flag is set before building, so the list is wrapped by a root FrameLayout whose last
		// child is the banner.
		MainActivity.IS_PRO_VERSION = false;
		CategoryActivity categories = Robolectric.buildActivity(CategoryActivity.class).setup().visible().get();
		FrameLayout root = (FrameLayout) categories.findViewById(R.id.listactivity_with_ads_root);
		assertTrue(root.getChildAt(root.getChildCount() - 1) instanceof AdView);
		ListView list = categories.getListView();
		View locked = list.getAdapter().getView(1, null, list);
		assertFalse(locked.isEnabled());
		// At score 0 category 1 still needs 50,000 points, its row is disabled and says so.
		assertEquals("50,000 more points to unlock", text(locked, R.id.listview_item_category_required_score));

		// A locked row starts nothing but is tracked.
		list.performItemClick(locked, 1, 0);
		assertNull(shadowOf(categories).getNextStartedActivity());
		assertTrue(TestState.tracked("label=locked_category"));

		// The ad SDKs are checked through their log tags: one logs on setup, the other logs the ad
		// unit id of the evaluation interstitial.
		assertTrue(ShadowLog.getLogsForTag("OguryStandIn").size() > 0);
		AdvertisingHelper.showInterstitial(categories, AdvertisingHelper.InterstitialType.Evaluation, 1);
		assertTrue(ShadowLog.getLogsForTag("GmsAdsStandIn").toString().contains("YOUR_AD_UNIT_ID_INTERSTITIAL_EVALUATION"));

		MainActivity.IS_PRO_VERSION = true;
		// With the pro flag back on, the layout has no ads root at all.
		assertNull(Robolectric.buildActivity(CategoryActivity.class).setup().get().findViewById(R.id.listactivity_with_ads_root));
	}

	/** Ten chapters with best score and stars; a chapter starts its quiz. */
	@Test
	public void chaptersShowTheirBestScoreAndStars() {
		// Stores 12345 points and 2 stars for Powers chapter 0; category index 5 is Powers, as the
		// title shows.
		ScoreAndStarHelper.setScoreAndStars(RuntimeEnvironment.getApplication(), CategoryType.Powers, 0, 12345, 2);
		ChapterActivity chapters = Robolectric.buildActivity(ChapterActivity.class, intent(ChapterActivity.class, 5, 0)).setup().get();
		ListView list = chapters.getListView();

		assertEquals(10, list.getCount());
		assertTrue(chapters.getTitle().toString().endsWith("Powers"));
		View best = list.getAdapter().getView(0, null, list);
		assertEquals("Chapter 1", text(best, R.id.listview_item_chapter_title));
		assertEquals("12,345", text(best, R.id.listview_item_chapter_score));
		// Two stars: the second star is filled and the third empty.
		assertEquals(R.drawable.star, image(best, R.id.star_triplet_2));
		assertEquals(R.drawable.star_empty, image(best, R.id.star_triplet_3));
		View open = list.getAdapter().getView(1, null, list);
		// An unplayed chapter has an empty score and its star triplet is GONE.
		assertEquals("", text(open, R.id.listview_item_chapter_score));
		assertEquals(View.GONE, open.findViewById(R.id.listview_item_chapter_star_triplet).getVisibility());

		// Row 3 starts the quiz with category 5 and chapter 3.
		list.performItemClick(list.getAdapter().getView(3, null, list), 3, 0);
		Intent quiz = shadowOf(chapters).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), quiz.getComponent().getClassName());
		assertEquals(5, quiz.getIntExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, -1));
		assertEquals(3, quiz.getIntExtra(ChapterActivity.INTENT_EXTRA_CHAPTER_ID, -1));
	}

	/** Jobs 5 and 15: countdown, ten right answers, a perfect result to the evaluation, all tracked. */
	@Test
	public void tenRightAnswersGiveAPerfectEvaluation() throws Exception {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent(QuizActivity.class, 0, 0)).setup().get();
		// Answers stay empty during the countdown; after 3100 ms question 1 of 10 shows.
		assertEquals("", text(quiz.getWindow().getDecorView(), R.id.quiz_answer1));
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		assertEquals("1 / 10", text(quiz.getWindow().getDecorView(), R.id.quiz_num_question));

		int[] answers = {R.id.quiz_answer1, R.id.quiz_answer2, R.id.quiz_answer3, R.id.quiz_answer4};
		for (int i = 0; i < 10; i++) {
			// Read on each pass because a right answer moves to the next question; correctAnswerId
			// indexes the answers array 0 to 3.
			Question q = (Question) field(quiz, "mQuestion");
			assertEquals(q.question.toString(), text(quiz.getWindow().getDecorView(), R.id.quiz_question));
			quiz.findViewById(answers[q.correctAnswerId]).performClick();
		}
		assertEquals(quiz.getResources().getColor(R.color.quiz_message_success), messageColor(quiz));
		// One second after the last answer the evaluation is started for a result.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

		Intent evaluation = shadowOf(quiz).getNextStartedActivityForResult().intent;
		assertEquals(EvaluationActivity.class.getName(), evaluation.getComponent().getClassName());
		assertTrue(evaluation.getBooleanExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, false));
		assertEquals(3, evaluation.getIntExtra(EvaluationActivity.INTENT_EXTRA_STARS, 0));
		// A perfect run gives 3 stars and more than 100000 points.
		assertTrue(evaluation.getIntExtra(EvaluationActivity.INTENT_EXTRA_SCORE, 0) > 100000);
		assertTrue(TestState.tracked("category=playing, action=category_Addition, label=chapter_0"));
		assertTrue(TestState.tracked("type=screenview, screen=Quiz"));
		assertTrue(TestState.tracked("category=evaluation, action=success, label=perfect"));
	}

	/** A wrong answer is disabled and costs a star and 5000 points; the third one fails. */
	@Test
	public void threeWrongAnswersFailTheQuiz() throws Exception {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent(QuizActivity.class, 2, 4)).setup().get();
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		View screen = quiz.getWindow().getDecorView();
		int[] answers = {R.id.quiz_answer1, R.id.quiz_answer2, R.id.quiz_answer3, R.id.quiz_answer4};
		// Stars are lost from the right: third, then second, then first.
		int[] stars = {R.id.star_triplet_3, R.id.star_triplet_2, R.id.star_triplet_1};
		// Read once, since wrong answers keep the same question; skipping the correct index leaves
		// exactly three wrong clicks.
		int correct = ((Question) field(quiz, "mQuestion")).correctAnswerId;
		int wrong = 0;
		for (int i = 0; i < 4; i++) {
			if (i == correct)
				continue;
			int before = (Integer) field(quiz, "mCurrentScore");
			quiz.findViewById(answers[i]).performClick();
			assertFalse(quiz.findViewById(answers[i]).isEnabled());
			assertEquals(R.drawable.star_empty, image(screen, stars[wrong++]));
			// The 5000-point penalty is checked only on the first two wrong answers; the third
			// ends the quiz.
			if (wrong < 3)
				assertEquals(before - 5000, (int) (Integer) field(quiz, "mCurrentScore"));
		}
		assertEquals(quiz.getResources().getColor(R.color.quiz_message_failure), messageColor(quiz));
		assertTrue(TestState.tracked("label=3_wrong_answers"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Intent evaluation = shadowOf(quiz).getNextStartedActivityForResult().intent;
		assertFalse(evaluation.getBooleanExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, true));
		// A failed quiz reports score 0 and 0 stars.
		assertEquals(0, evaluation.getIntExtra(EvaluationActivity.INTENT_EXTRA_SCORE, -1));
		assertEquals(0, evaluation.getIntExtra(EvaluationActivity.INTENT_EXTRA_STARS, -1));
	}

	/** When the score (time) reaches 0, here through a penalty, time is up. */
	@Test
	public void timeIsUpWhenTheScoreRunsOut() throws Exception {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent(QuizActivity.class, 9, 9)).setup().get();
		ShadowLooper.idleMainLooper(3100, TimeUnit.MILLISECONDS);
		Field score = QuizActivity.class.getDeclaredField("mCurrentScore");
		score.setAccessible(true);
		// 4000 is below the 5000 penalty, so one wrong answer drops the score from 4000 to -1000,
		// at or below zero.
		score.set(quiz, 4000);
		int correct = ((Question) field(quiz, "mQuestion")).correctAnswerId;
		// Always a wrong answer: the second button when the correct one is the first, else the
		// first.
		quiz.findViewById(correct == 0 ? R.id.quiz_answer2 : R.id.quiz_answer1).performClick();
		// 100 ms of looper time lets the time check run.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

		assertTrue(TestState.tracked("label=time_is_up"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(shadowOf(quiz).getNextStartedActivityForResult().intent.getBooleanExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, true));
	}

	/** Jobs 6 and 17: the evaluation animates the score, beats the high score, saves the best, sounds. */
	@Test
	public void evaluationSavesTheBestAndCountsUpWithSounds() throws Exception {
		// Stored best is 5000 with 3 stars for Addition chapter 3; the result is 9000 with 2
		// stars.
		ScoreAndStarHelper.setScoreAndStars(RuntimeEnvironment.getApplication(), CategoryType.Addition, 3, 5000, 3);
		Intent result = intent(EvaluationActivity.class, 0, 3).putExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, true)
				.putExtra(EvaluationActivity.INTENT_EXTRA_SCORE, 9000).putExtra(EvaluationActivity.INTENT_EXTRA_STARS, 2);
		final EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, result).setup().get();
		final View screen = evaluation.getWindow().getDecorView();

		assertEquals("Addition: 4", text(screen, R.id.evaluation_title));
		assertEquals("5,000", text(screen, R.id.evaluation_highscore));
		// Saved during setup, each field keeps the better value: score max(5000, 9000) = 9000,
		// stars max(3, 2) = 3.
		assertEquals(9000, ScoreAndStarHelper.getScoreAndStarsOfChapter(evaluation, CategoryType.Addition, 3)[0]);
		assertEquals(3, ScoreAndStarHelper.getScoreAndStarsOfChapter(evaluation, CategoryType.Addition, 3)[1]);
		// The high score counts up from 5,000 to 9,000, so the test waits until it reaches 9,000
		// and the third-star sound has played.
		TestState.waitFor(() -> "9,000".equals(text(screen, R.id.evaluation_highscore)) && played(R.raw.star3));
		assertEquals("9,000", text(screen, R.id.evaluation_score));
		// A beaten high score is shown bold and plays the highscore sound, not the failure sound.
		assertEquals(Typeface.BOLD, ((TextView) screen.findViewById(R.id.evaluation_highscore)).getTypeface().getStyle());
		assertEquals(R.drawable.star, image(screen, R.id.star_triplet_3));
		assertTrue(played(R.raw.highscore));
		assertFalse(played(R.raw.failed));
	}

	/** Next leads to the next chapter, after chapter 10 to the next category, after a failure again. */
	@Test
	public void nextChapterNextCategoryOrTheSameAgain() {
		int[][] cases = {
				// category, chapter, score -> category, chapter
				{0, 3, 9000, 0, 4},
				{0, 9, 9000, 1, 0},
				{4, 2, 0, 4, 2}};
		for (int[] c : cases) {
			Intent result = intent(EvaluationActivity.class, c[0], c[1]).putExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, c[2] > 0)
					.putExtra(EvaluationActivity.INTENT_EXTRA_SCORE, c[2]).putExtra(EvaluationActivity.INTENT_EXTRA_STARS, 1);
			EvaluationActivity evaluation = Robolectric.buildActivity(EvaluationActivity.class, result).setup().get();
			evaluation.findViewById(R.id.evaluation_button_next).performClick();

			// Next finishes with RESULT_OK and puts the target category and chapter in the result
			// intent.
			assertEquals(Activity.RESULT_OK, shadowOf(evaluation).getResultCode());
			Intent next = shadowOf(evaluation).getResultIntent();
			assertEquals(c[3], next.getIntExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, -1));
			assertEquals(c[4], next.getIntExtra(ChapterActivity.INTENT_EXTRA_CHAPTER_ID, -1));
		}
	}

	/** A failure plays its sound, and no sound plays when sound is off. */
	@Test
	public void failedSoundRespectsTheSoundSetting() throws Exception {
		Intent failed = intent(EvaluationActivity.class, 1, 1).putExtra(EvaluationActivity.INTENT_EXTRA_SUCCESS, false);
		Robolectric.buildActivity(EvaluationActivity.class, failed).setup();
		assertTrue(played(R.raw.failed));

		// The player is released and sound switched off between the two builds, so the second
		// failure must stay silent.
		SoundBase.release();
		PreferenceHelper.setSoundEnabled(RuntimeEnvironment.getApplication(), false);
		Robolectric.buildActivity(EvaluationActivity.class, failed).setup();
		assertFalse(played(R.raw.failed));
	}

	/**
	 * Next from the evaluation replays through a new quiz; back returns to the chapter list of
	 * that quiz's category, also when an older list of another category is below it.
	 */
	@Test
	public void replayAndBackToTheActiveCategory() {
		QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class, intent(QuizActivity.class, 3, 9)).setup().get();
		// An OK result carrying category 4, chapter 0 makes the quiz start a new quiz with those
		// extras and finish itself.
		quiz.onActivityResult(0, Activity.RESULT_OK, intent(QuizActivity.class, 4, 0));
		Intent replay = shadowOf(quiz).getNextStartedActivity();
		assertEquals(QuizActivity.class.getName(), replay.getComponent().getClassName());
		assertEquals(4, replay.getIntExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, -1));
		assertTrue(quiz.isFinishing());

		QuizActivity next = Robolectric.buildActivity(QuizActivity.class, replay).setup().get();
		// A cancelled evaluation finishes the quiz and records its category 4 as ACTIVE_CATEGORY.
		next.onActivityResult(0, Activity.RESULT_CANCELED, null);
		assertTrue(next.isFinishing());
		assertEquals(4, ChapterActivity.ACTIVE_CATEGORY);

		// An older chapter list of category 3 redirects on creation to the active category 4,
		// finishes, and resets ACTIVE_CATEGORY to -1.
		ChapterActivity older = Robolectric.buildActivity(ChapterActivity.class, intent(ChapterActivity.class, 3, 0)).setup().get();
		Intent active = shadowOf(older).getNextStartedActivity();
		assertEquals(4, active.getIntExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, -1));
		assertTrue(older.isFinishing());
		assertEquals(-1, ChapterActivity.ACTIVE_CATEGORY);
		ChapterActivity shown = Robolectric.buildActivity(ChapterActivity.class, active).setup().get();
		// With ACTIVE_CATEGORY at -1 the redirected list starts nothing; category 4 is named
		// "Mixed 1".
		assertNull(shadowOf(shown).getNextStartedActivity());
		assertTrue(shown.getTitle().toString().endsWith("Mixed 1"));
	}
}
