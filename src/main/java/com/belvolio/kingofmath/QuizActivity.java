/*
 * Runs a timed ten-question quiz for one category and chapter, read from the launching intent,
 * using a question factory built by reflection. After a 3-2-1 countdown, the first question and
 * the score timer start together at 3.1 s. The activity itself is the timer Runnable, and it takes
 * real elapsed milliseconds off the score. Each wrong answer costs a star and 5000 points. The
 * quiz ends on the tenth correct answer, the third wrong answer or a score at zero, and
 * startEvaluationActivity then shows a fading message once and opens the evaluation screen a
 * second later.
 */
package com.belvolio.kingofmath;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvolio.quizengine.factories.QuestionFactory;
import com.belvolio.quizengine.helper.Question;

import java.lang.reflect.Constructor;
import java.text.NumberFormat;

public class QuizActivity extends AppCompatActivity implements Runnable {
	
	/**
	 * Delay in ms between score-timer ticks, so about 30 ticks per second.
	 */
	private static final long SCORE_UPDATE_INTERVAL = 32;
	/**
	 * Lets onActivityResult recognise the evaluation screen's answer.
	 */
	private static final int ACTIVITY_REQUEST_CODE_EVALUATION = 0;
	/**
	 * Points lost per wrong answer; because the timer drains one point per millisecond, this costs
	 * the same as five seconds of play.
	 */
	private static final int TIME_PENALTY_PER_STAR = 1000 * 5;
	/**
	 * The starting score is also the time budget in ms: 100000 runs out after 100 s if no answer
	 * is wrong. onStop compares the score against it to tell whether the quiz has begun.
	 */
	private static final int START_SCORE = MainActivity.IS_PREMIUM_VERSION ? 300000 : MainActivity.IS_PRO_VERSION ? 150000 : 100000;
	private static final int NUM_QUESTIONS = 10;

	// fields
	private int mCategoryId;
	private int mChapterId;
	private QuestionFactory mQuestionFactory;
	private Question mQuestion;
	private final Handler mHandler = new Handler();
	private final NumberFormat mNumberFormat = NumberFormat.getIntegerInstance();
	/**
	 * Wall-clock time of the last deduction; run() subtracts the ms since then.
	 */
	private long mTimeHelper;
	/**
	 * Lowered by elapsed time and penalties; it can dip below zero until evaluation clamps it.
	 */
	private int mCurrentScore = START_SCORE;
	/**
	 * Stars left; the third wrong answer brings this to 0 and fails the quiz.
	 */
	private int mNumStars = 3;
	/**
	 * Set when evaluation starts; it stops the timer and makes later evaluation calls do nothing.
	 */
	private boolean mIsEvaluated = false;
	/**
	 * 1-based number of the current question, shown as "n / 10".
	 */
	private int mNumQuestion = 1;
	
	// layout fields
	private TextView mTvAnswer1;
	private TextView mTvAnswer2;
	private TextView mTvAnswer3;
	private TextView mTvAnswer4;
	private ImageView mIvStarTriplet1;
	private ImageView mIvStarTriplet2;
	private ImageView mIvStarTriplet3;
	private TextView mTvQuestion;
	private TextView mTvMessage;
	private TextView mTvScore;
	private TextView mTvNumQuestion;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_quiz);
		
		// Both ids default to 0 when the extra is absent.
		mCategoryId = getIntent().getIntExtra("INTENT_EXTRA_CATEGORY_ID", 0);
		mChapterId = getIntent().getIntExtra("INTENT_EXTRA_CHAPTER_ID", 0);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		String[] categories = getResources().getStringArray(R.array.categories);
		// An id past the end of the categories array leaves the screen at once.
		if(mCategoryId >= categories.length) {
			// invalid id
			onBackPressed();
			return;
		}
		setTitle(getTitle() + categories[mCategoryId]);
		
		MainActivity.setFont(this);
		
		// Must run before the first generate() below.
		setupQuestionFactory();
	
		// generate question
		mQuestion = mQuestionFactory.generate();
		
		assignViews();

		// Needs the views assigned just above.
		nullViews(); // reset all layout views

		// show countdown
		mHandler.postDelayed(new ShowFadeMessageRunnable("3"), 0);
		mHandler.postDelayed(new ShowFadeMessageRunnable("2"), 1000);
		mHandler.postDelayed(new ShowFadeMessageRunnable("1"), 2000);
		
		// set timers
		mTimeHelper = System.currentTimeMillis() + 3100;
		mHandler.postDelayed(this, 3100);
		// Shows the first question at the same moment the timer starts.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				updateViews();
			}
		}, 3100);
	
		AnalyticsApplication.trackEventQuizStarted(this, categories[mCategoryId], mChapterId);

		AdvertisingHelper.initOgury(this);
	}
	
	/**
	 * Must run after setContentView; the star images are looked up inside the star-triplet layout
	 * rather than the whole window.
	 */
	private void assignViews() {
		mTvAnswer1 = (TextView) findViewById(R.id.quiz_answer1);
		mTvAnswer2 = (TextView) findViewById(R.id.quiz_answer2);
		mTvAnswer3 = (TextView) findViewById(R.id.quiz_answer3);
		mTvAnswer4 = (TextView) findViewById(R.id.quiz_answer4);
		
		View starTripletLayout = findViewById(R.id.quiz_star_triplet);
		mIvStarTriplet1 = (ImageView) starTripletLayout.findViewById(R.id.star_triplet_1);
		mIvStarTriplet2 = (ImageView) starTripletLayout.findViewById(R.id.star_triplet_2);
		mIvStarTriplet3 = (ImageView) starTripletLayout.findViewById(R.id.star_triplet_3);

		mTvQuestion = (TextView) findViewById(R.id.quiz_question);
		mTvMessage = (TextView) findViewById(R.id.quiz_message);
		mTvScore = (TextView) findViewById(R.id.quiz_score);
		mTvNumQuestion = (TextView) findViewById(R.id.quiz_num_question);
		
		SoundBase.loadSounds(this);
	}
	
	/**
	 * Answer i goes to view i+1, the same mapping answerViewToId uses. Re-enabling the buttons
	 * undoes any disabled by wrong answers to the previous question.
	 */
	private void updateViews() {
		mTvAnswer1.setText(mQuestion.answers[0]);
		mTvAnswer2.setText(mQuestion.answers[1]);
		mTvAnswer3.setText(mQuestion.answers[2]);
		mTvAnswer4.setText(mQuestion.answers[3]);

		enableAnswerButtons(true);
		
		mTvQuestion.setVisibility(View.VISIBLE);
		mTvQuestion.setText(mQuestion.question, TextView.BufferType.SPANNABLE);

		mTvNumQuestion.setText(mNumQuestion + " / " + NUM_QUESTIONS);
	}
	
	/**
	 * Puts the screen in its pre-countdown state: blank texts, three full stars, the start score
	 * and question 1.
	 */
	private void nullViews() {
		mTvAnswer1.setText("");
		mTvAnswer2.setText("");
		mTvAnswer3.setText("");
		mTvAnswer4.setText("");
		
		mIvStarTriplet1.setImageResource(R.drawable.star);
		mIvStarTriplet2.setImageResource(R.drawable.star);
		mIvStarTriplet3.setImageResource(R.drawable.star);
		
		mTvQuestion.setText("");
		mTvScore.setText(mNumberFormat.format(START_SCORE));
		mTvNumQuestion.setText("1 / " + NUM_QUESTIONS);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only the evaluation screen's result is handled.
		if(requestCode == ACTIVITY_REQUEST_CODE_EVALUATION) {
			// replay button pressed
			if(resultCode == Activity.RESULT_OK) {
				// Replay starts a fresh quiz with the extras the evaluation screen returned, and
				// finishing this one keeps the back stack from growing.
				Intent intent = new Intent(this, QuizActivity.class);
				intent.putExtras(data.getExtras());
				startActivity(intent);
				finish();
			// back button pressed
			} else {
				// Any other result closes the quiz as well.
				onBackPressed();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// saves the id of the last active category such that it is not reset to 0 in the chapter activity and the right category is shown on startup of main activity
		ChapterActivity.ACTIVE_CATEGORY = mCategoryId;
		super.onBackPressed();
	}
	
	/**
	 * sets up the QuestionFactory mQuestionFactory for this category
	 * the question factory must be named [enum type category option in CategoryType enum].java to work properly
	 * inherits from QuestionFactory!
	 */
	private void setupQuestionFactory() {
		// The category id indexes CategoryType in declaration order, so the categories array must
		// follow the same order. Enum value X loads class "XFactory" from QuestionFactory's
		// package.
		String operation = CategoryType.values()[mCategoryId].toString();
		String operationClass = QuestionFactory.class.getPackage().getName() + "." + operation + "Factory";
		try{
			Class<?> clazz = Class.forName(operationClass);
			// The factory needs a public constructor taking Resources and the chapter id.
			Constructor<?> ctor = clazz.getConstructor(Resources.class, int.class);
			this.mQuestionFactory = (QuestionFactory) ctor.newInstance(getResources(), mChapterId);
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * OnClick listener for Answer buttons
	 * evaluates if the correct answerId was clicked and calls for the needed action
	 * @param v The View which was clicked
	 */
	public void onAnswerButtonClick(View v) {
		
		// answerViewToId throws for any view other than the four answer views, so this handler
		// must only be wired to those.
		if(mQuestion.correctAnswerId == answerViewToId(v)) {
			// answer correct
			mNumQuestion ++;
			// The tenth correct answer raises the count to 11, which ends the quiz as a success.
			if(mNumQuestion > NUM_QUESTIONS) {
				startEvaluationActivity(QuizResult.SUCCESS);
			} else {
				// generate new question which is different from the last one
				Question newQ;
				// Regenerates until equals() reports a different question from the one just
				// answered.
				do {
					newQ = mQuestionFactory.generate();
				} while (newQ.equals(mQuestion));
				mQuestion = newQ;
				updateViews();
			}
			
		} else {
			// wrong answer => decrease star count by 1 and disable the clicked answer
			v.setEnabled(false);
			mNumStars --;
			// The penalty can push the score below zero. The next timer tick then ends the quiz as
			// time up, unless a failure has already been evaluated.
			mCurrentScore -= TIME_PENALTY_PER_STAR; 
			// Stars empty from right to left. With 2 left the third star empties, and at 0 the
			// first empties and the quiz fails.
			if(mNumStars >= 0) {
				switch(mNumStars) {
				case 2:
					mIvStarTriplet3.setImageResource(R.drawable.star_empty);
					break;
				case 1:
					mIvStarTriplet2.setImageResource(R.drawable.star_empty);
					break;
				case 0:
					mIvStarTriplet1.setImageResource(R.drawable.star_empty);
					startEvaluationActivity(QuizResult.FAILURE_NO_STARS);
				}
			} else {
				startEvaluationActivity(QuizResult.FAILURE_NO_STARS);
			}
		}
	
		
	}
	
	/**
	 * gives the final evaluation depending on the quiz result (success/failure)
	 * @param result the quiz result, which can be success, failure due to time or failure due to 0 stars
	 */
	private void startEvaluationActivity(QuizResult result) {
		boolean success = true;
		// Only the first call acts, so later timer ticks or clicks cannot start a second
		// evaluation.
		if(!mIsEvaluated) {
			mIsEvaluated = true;
			enableAnswerButtons(false);
			// A negative score is shown and passed on as 0.
			if(mCurrentScore < 0) {
				mCurrentScore = 0;
				mTvScore.setText("" + mCurrentScore);
			}

			
			// The message is posted rather than run directly, so it starts after the current
			// callback.
			switch(result) {
			case FAILURE_NO_STARS:
				// quiz failed -> show failed message
				mHandler.post(new ShowFadeMessageRunnable(R.string.quiz_message_failed));
				AnalyticsApplication.trackEvaluationFailed3WrongAnswers(this);
				break;
			case FAILURE_TIME_IS_UP:
				mHandler.post(new ShowFadeMessageRunnable(R.string.quiz_message_timeisup));
				AnalyticsApplication.trackEvaluationFailedTimeIsUp(this);
				break;
			case SUCCESS:
				// quiz successful -> show good/great/perfect
				switch(mNumStars) {
				case 1:
					mHandler.post(new ShowFadeMessageRunnable(R.string.quiz_message_good));
					AnalyticsApplication.trackEvaluationSuccessGood(this);
					break;
				case 2:
					mHandler.post(new ShowFadeMessageRunnable(R.string.quiz_message_great));
					AnalyticsApplication.trackEvaluationSuccessGreat(this);
					break;
				case 3:
					mHandler.post(new ShowFadeMessageRunnable(R.string.quiz_message_perfect));
					AnalyticsApplication.trackEvaluationSuccessPerfect(this);
					break;
				}
				break;
			}
			
			// display message correct or false accordingly
			success = result == QuizResult.SUCCESS;
			if(success)
				mTvMessage.setTextColor(this.getResources().getColor(R.color.quiz_message_success));
			else
				mTvMessage.setTextColor(this.getResources().getColor(R.color.quiz_message_failure));
			
			// open the evaluation screen after a short delay
	
			final boolean isSuccess = success;
			// The one-second delay lets the fading message play before the evaluation screen
			// covers it. The score and stars no longer change, because the timer has stopped.
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(QuizActivity.this, EvaluationActivity.class);
					intent.putExtra("INTENT_EXTRA_CATEGORY_ID", mCategoryId);
					intent.putExtra("INTENT_EXTRA_CHAPTER_ID", mChapterId);
					intent.putExtra("INTENT_EXTRA_SUCCESS", isSuccess);
					intent.putExtra("INTENT_EXTRA_SCORE", isSuccess ? mCurrentScore : 0); // if failed, set score to 0
					intent.putExtra("INTENT_EXTRA_STARS", isSuccess ? mNumStars : 0); // if failed, set stars to 0
					
					// The answer comes back to onActivityResult under request code 0.
					startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EVALUATION);
				}
			}, 1000);
		}
	}
	
	/**
	 * transforms a View into an answerId
	 * @param v The View which was clicked
	 * @return the answerId of the clicked View
	 * @throws IllegalArgumentException if View is not one of answer buttons
	 */
	private int answerViewToId(View v) {
		// Maps the four answer views to indexes 0 to 3, matching Question.answers and
		// correctAnswerId.
		int i;
		switch(v.getId()) {
		case R.id.quiz_answer1:
			i = 0;
			break;
		case R.id.quiz_answer2:
			i = 1;
			break;
		case R.id.quiz_answer3:
			i = 2;
			break;
		case R.id.quiz_answer4:
			i = 3;
			break;
		default:
			throw new IllegalArgumentException();
		}
		return i;
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts like back, so the active category is saved too.
		switch(item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	


	@Override
	public void run() {
		// Each tick deducts the real elapsed time, not the nominal 32 ms: ticks at 1000 and 1040
		// take 40 points. At zero or below, or once evaluated, the timer is not reposted and the
		// quiz is handed to evaluation as time up, which does nothing if it has already been
		// evaluated.
		if(mCurrentScore > 0 && !mIsEvaluated) {
			long currentTime = System.currentTimeMillis();
			mCurrentScore -= (currentTime - mTimeHelper);
			mTimeHelper = currentTime;
			mTvScore.setText(mNumberFormat.format(mCurrentScore));
			
			mHandler.postDelayed(this, SCORE_UPDATE_INTERVAL);
		} else {
			startEvaluationActivity(QuizResult.FAILURE_TIME_IS_UP);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsApplication.trackScreen(this, "Quiz");
		// Ads are requested only when the build is not the pro version.
		if(!MainActivity.IS_PRO_VERSION) {
			AdvertisingHelper.requestOguryAd();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// if quiz has not been started, then exit
		if(mCurrentScore == START_SCORE) {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		// A null token removes every pending callback: the countdown digits, timer ticks, the
		// first question and the delayed evaluation launch.
		mHandler.removeCallbacksAndMessages(null); // stop count down timer and all pending messages
		super.onDestroy();
	}
	
	private void enableAnswerButtons(boolean enabled) {
		mTvAnswer1.setEnabled(enabled);
		mTvAnswer2.setEnabled(enabled);
		mTvAnswer3.setEnabled(enabled);
		mTvAnswer4.setEnabled(enabled);
	}
	
	/**
	 * Plays the scale animation on mTvMessage with the given text. The question is hidden when it
	 * starts and the text is cleared when it ends; updateViews shows the question again.
	 */
	private final class ShowFadeMessageRunnable implements Runnable {

		private final String mMsg;
		
		public ShowFadeMessageRunnable(final String msg) {
			mMsg = msg;
		}
		
		/**
		 * Resolves the string resource once, when the runnable is built.
		 */
		public ShowFadeMessageRunnable(final int id) {
			mMsg = QuizActivity.this.getString(id);
		}
		
		@Override
		public void run() {
			Animation anim = AnimationUtils.loadAnimation(QuizActivity.this, R.anim.activity_quiz_textscale);
			anim.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					mTvQuestion.setVisibility(View.INVISIBLE);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					mTvMessage.setText("");
				}
			});
			mTvMessage.setText(mMsg);
			mTvMessage.startAnimation(anim);
		}
		
	}
}
