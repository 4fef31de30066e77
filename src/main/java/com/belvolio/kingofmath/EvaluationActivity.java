/*
 * Shows the result screen after a chapter quiz. It reads category, chapter, score, stars and
 * success from the launching intent, compares them with the stored record, saves the better values
 * and then animates the outcome. The activity itself is the Runnable that counts the displayed
 * score up over three seconds on a Handler, bolding and updating the high score once the count
 * passes the old record. When counting ends, a SetStarsRunnable lights one star per second. The
 * next button returns the category and chapter to open next as the activity result, and mIsVisible
 * keeps delayed callbacks silent while paused.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.ShareDialog;

import java.text.NumberFormat;

public class EvaluationActivity extends AppCompatActivity implements Runnable {
	public static final String INTENT_EXTRA_SUCCESS = "INTENT_EXTRA_SUCCESS";
	public static final String INTENT_EXTRA_SCORE = "INTENT_EXTRA_SCORE";
	public static final String INTENT_EXTRA_STARS = "INTENT_EXTRA_STARS";
	
	/**
	 * Milliseconds the score counter takes to climb from 0 to the final score.
	 */
	private final long FILL_DURATION = 3000;

	private final Handler mHandler = new Handler();

	private int mScore;
	private int mStars;
	private int mCategoryId;
	private int mChapterId;

	private TextView mTvNext;
	private TextView mTvTitle;
	private TextView mTvScore;
	private TextView mTvHighScore;
	private TextView mTvHighScoreTitle;
	private ViewGroup mStarTriplet;

	private long mFillStartTime;
	/**
	 * Makes the bold styling and high-score sound happen once, on the first tick that passes the
	 * old record.
	 */
	private boolean mHasHighScoreValueTriggered = false;
	private boolean mIsNewHighScore;
	private int mOldHighScore;
	/**
	 * Stars still to reveal. SetStarsRunnable counts it down, starting from the larger of the old
	 * and new star counts.
	 */
	private int mStarsSoundHelper;

	/**
	 * True between onResume and onPause, and delayed runnables check it before playing sounds.
	 */
	private boolean mIsVisible;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);

		// With both defaults at 0, a missing extra means the first chapter of the first category.
		// mCategoryId indexes both the categories array and CategoryType values.
		mCategoryId = getIntent().getIntExtra("INTENT_EXTRA_CATEGORY_ID", 0);
		mChapterId = getIntent().getIntExtra("INTENT_EXTRA_CHAPTER_ID", 0);

		int score = getIntent().getIntExtra(INTENT_EXTRA_SCORE, 0);
		int stars = getIntent().getIntExtra(INTENT_EXTRA_STARS, 0);		
		String[] categories = getResources().getStringArray(R.array.categories);		
		AnalyticsApplication.trackEvaluation(this, categories[mCategoryId], mChapterId, score, stars);

		SoundBase.loadSounds(this);
		boolean solvedQuizSuccessfully = getIntent().getBooleanExtra(INTENT_EXTRA_SUCCESS, false);
		// Only failure plays a sound here. Success sounds come later from the counter and star
		// animations.
		playFailedSound(solvedQuizSuccessfully);

		MainActivity.setFont(this);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		// assignViews must run before fillViewsAndManifestResult, which writes into those views
		// and starts the counter.
		assignViews();
		fillViewsAndManifestResult(solvedQuizSuccessfully, score, stars);
		setSummary();

		Animation pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
		mTvNext.startAnimation(pulse);
		
		// show interstitial ad
		if (!MainActivity.IS_PRO_VERSION && Math.random() < 0.05) { // only shown for a small share of views
			AdvertisingHelper.showInterstitial(this, AdvertisingHelper.InterstitialType.Evaluation);
		}		
		
		AdvertisingHelper.initOgury(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sounds are loaded again here because onStop releases them, so coming back to the screen
		// would otherwise leave nothing to play.
		SoundBase.loadSounds(this);
		mIsVisible = true;
		
		AnalyticsApplication.trackScreen(this, "Evaluation");
		
		// request Ogury ad
		if (!MainActivity.IS_PRO_VERSION) {
			AdvertisingHelper.requestOguryAd();
		}
	}

	@Override
	protected void onPause() {
		mIsVisible = false;
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();						
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		SoundBase.release();
	}

	/**
	 * Reads the stored record before saving, so the high-score comparison and the displayed old
	 * high score use the previous values.
	 */
	private void fillViewsAndManifestResult(boolean solvedQuizSuccessfully, int score, int stars) {		
		setNextButtonText(solvedQuizSuccessfully);

		CategoryType category = CategoryType.values()[mCategoryId];
		int[] oldScoreAndStars = ScoreAndStarHelper.getScoreAndStarsOfChapter(EvaluationActivity.this, category, mChapterId);
		int oldScore = oldScoreAndStars[0];
		int oldStars = oldScoreAndStars[1];

		// fill views and manifest result

		String categoryName = getResources().getStringArray(R.array.categories)[mCategoryId];
		mTvTitle.setText(categoryName + ": " + (mChapterId + 1));
		// Shows the best stars ever earned, not just this run's: old 2 and new 1 reveal two stars.
		mStars = mStarsSoundHelper = Math.max(oldStars, stars);
		mScore = score;
		mOldHighScore = oldScore;
		// Strictly greater, so equalling the old record does not trigger the high-score effect.
		mIsNewHighScore = score > oldScore;

		mTvHighScore.setText(NumberFormat.getIntegerInstance().format(oldScore));

		mFillStartTime = System.currentTimeMillis();
		// Starts the count-up, which re-posts itself until FILL_DURATION has passed. The save
		// below runs only for a positive score, so a zero result never overwrites the record, and
		// score and stars each keep their own maximum.
		mHandler.post(this);

		// save new score and stars
		if (score > 0)
			ScoreAndStarHelper.setScoreAndStars(
				EvaluationActivity.this, category, mChapterId, 
				Math.max(oldScore, score), Math.max(oldStars, stars));		
	}

	private void playFailedSound(boolean solvedQuizSuccessfully) {
		if (!solvedQuizSuccessfully) {
			SoundBase.play(SoundBase.SOUND_ID_FAILED);
		}
	}

	private void setNextButtonText(boolean solvedQuizSuccessfully) {
		if (solvedQuizSuccessfully) {
			// The last chapter of a category offers the next book instead of the next chapter.
			if (mChapterId + 1 == ScoreAndStarHelper.NUM_CHAPTERS_PER_CATEGORY) {				
				mTvNext.setText(R.string.evaluation_next_book); 
			} else {
				mTvNext.setText(R.string.evaluation_next_chapter);
			}
		} else {
			mTvNext.setText(R.string.evaluation_next_tryagain);
		}
	}

	private void assignViews() {
		mTvNext = (TextView) findViewById(R.id.evaluation_button_next);
		mTvTitle = (TextView) findViewById(R.id.evaluation_title);
		mTvScore = (TextView) findViewById(R.id.evaluation_score);
		mTvHighScore = (TextView) findViewById(R.id.evaluation_highscore);		
		mTvHighScoreTitle = (TextView) findViewById(R.id.evaluation_highscore_title); 
		mStarTriplet = (ViewGroup) findViewById(R.id.evaluation_star_triplet);
	}

	private void setSummary() {
		TextView level = (TextView) findViewById(R.id.main_summary_level);
		TextView score = (TextView) findViewById(R.id.main_summary_score);
		TextView stars = (TextView) findViewById(R.id.main_summary_stars);

		ScoreAndStarHelper.setSummaryBoxValues(this, level, score, stars);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			setResult(Activity.RESULT_CANCELED);
			finish();
			break;
		}

		return MenuHandler.onOptionsItemSelected(this, item);
	}

	/**
	 * Captures the whole window by turning on the root view's drawing cache, copying it into a new
	 * Bitmap, then turning the cache off again.
	 */
	private Bitmap getScreenShot() {
		View view = getWindow().getDecorView().findViewById(android.R.id.content);
		View screenView = view.getRootView();

		screenView.setDrawingCacheEnabled(true);
		Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
		screenView.setDrawingCacheEnabled(false);

		return bitmap;
	}

	/**
	 * Any exception while building or showing the share dialog is caught and tracked as a failed
	 * share. Success is tracked as soon as the dialog is shown, not when a post is made.
	 */
	private void shareFacebook() {

		try {
			Bitmap image = getScreenShot();

			SharePhoto photo = new SharePhoto.Builder()
			.setBitmap(image)
			.build();
			SharePhotoContent content = new SharePhotoContent.Builder()
			.addPhoto(photo)
			.build();

			ShareDialog shareDialog = new ShareDialog(this);	
			shareDialog.show(content, ShareDialog.Mode.AUTOMATIC);

			AnalyticsApplication.trackEventFacebookShareSuccess(this);
		} catch (Exception e) {
			AnalyticsApplication.trackEventFacebookShareFailure(this);
		}
	}

	public void onButtonClick(View v) {
		switch (v.getId()) {
		case R.id.evaluation_button_next:
			AnalyticsApplication.trackEventButtonClickNextChapter(this);
			
			int cat;
			int chap;
			
			// The choice uses the score, not the success flag. Example: if
			// NUM_CHAPTERS_PER_CATEGORY were 10, a positive score on chapter index 9 of category 2
			// returns category 3, chapter 0, while chapter 4 returns category 2, chapter 5.
			if (mScore > 0) { // raise chapter and category if score was reached
				cat = mChapterId + 1 == ScoreAndStarHelper.NUM_CHAPTERS_PER_CATEGORY ? mCategoryId + 1 : mCategoryId;
				chap = mChapterId + 1 == ScoreAndStarHelper.NUM_CHAPTERS_PER_CATEGORY ? 0 : mChapterId + 1;
			} else { // same chapter again
				cat = mCategoryId;
				chap = mChapterId;
			}
			
			Intent data = new Intent();
			data.putExtra("INTENT_EXTRA_CATEGORY_ID", cat);
			data.putExtra("INTENT_EXTRA_CHAPTER_ID", chap);
			// The caller receives RESULT_OK with the next ids, whereas the up button returns
			// RESULT_CANCELED with no data.
			setResult(RESULT_OK, data);
			
			finish();
			break;
		case R.id.main_summary_score_share:
			shareFacebook();
			break;
		}
	}

	@Override
	public void run() {
		long now = System.currentTimeMillis();		
		// Elapsed time is kept as a float so dt / FILL_DURATION gives a fraction rather than
		// integer division.
		float dt = now - mFillStartTime;

		int s;
		if (mScore > 0 && dt < FILL_DURATION) {
			// Example: score 1200 at dt 1500 shows 600, and the next tick comes about 32 ms later.
			s = (int) ((dt / FILL_DURATION) * mScore);
			mHandler.postDelayed(this, 32);			
		} else {
			// On the final tick it shows the exact score and schedules the star reveal half a
			// second later, but only for a positive score. A zero score stops after this one tick.
			s = mScore;
			if (mScore > 0) {
				mHandler.postDelayed(new SetStarsRunnable(), 500);
			}				
		}

		NumberFormat nf = NumberFormat.getIntegerInstance();
		String scoreString = nf.format(s);
		mTvScore.setText(scoreString);	

		// highscore handling
		if (mIsNewHighScore) {
			// The displayed high score follows the counter only after the count passes the old
			// record, so it ends equal to the new score.
			if (s > mOldHighScore) {

				if (!mHasHighScoreValueTriggered) {
					mHasHighScoreValueTriggered = true;

					mTvHighScore.setTypeface(null, Typeface.BOLD);
					mTvHighScoreTitle.setTypeface(null, Typeface.BOLD);

					if (mIsVisible)
						SoundBase.play(SoundBase.SOUND_ID_HIGHSCORE);
				}

				mTvHighScore.setText(scoreString);
			}
		}	
	}

	/**
	 * Each run reveals one star and re-posts itself after one second until mStarsSoundHelper
	 * reaches 0.
	 */
	private final class SetStarsRunnable implements Runnable {
		@Override
		public void run() {
			if (mStarsSoundHelper > 0) {
				ImageView star = null;
				
				// Numbers the star being revealed. With mStars 3 the helper goes 3, 2, 1, giving
				// stars 1, 2 and 3 in order. Values outside 1 to 3 light no star but still count
				// down.
				switch (mStars - mStarsSoundHelper + 1) {
				case 1:
					if (mIsVisible)
						SoundBase.play(SoundBase.SOUND_ID_STAR1);
					star = (ImageView) mStarTriplet.findViewById(R.id.star_triplet_1);
					break;
				case 2:
					if (mIsVisible)
						SoundBase.play(SoundBase.SOUND_ID_STAR2);
					star = (ImageView) mStarTriplet.findViewById(R.id.star_triplet_2);
					break;
				case 3:
					if (mIsVisible)
						SoundBase.play(SoundBase.SOUND_ID_STAR3);
					star = (ImageView) mStarTriplet.findViewById(R.id.star_triplet_3);
					break;
				}
				
				if (star != null) {
					star.setImageResource(R.drawable.star);
					star.startAnimation(AnimationUtils.loadAnimation(EvaluationActivity.this, R.anim.evaluation_magnify_star));
				}

				mStarsSoundHelper--;
				mHandler.postDelayed(this, 1000);
			}
		}
	}
}
