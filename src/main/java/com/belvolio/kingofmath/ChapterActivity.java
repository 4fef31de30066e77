package com.belvolio.kingofmath;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * List activity to display chapters of a category.
 */
public class ChapterActivity extends ListActivity {
    /**
     * Static, so it holds the category of the most recently created instance.
     */
    private static CategoryType mCategory;
    /**
     * When set, onStart sends any other category's chapter list on to this category.
     */
    public static int ACTIVE_CATEGORY = -1; // -1 none, >= 0 category id

    private int mListClickedPosition;

    public static final String INTENT_EXTRA_CATEGORY_ID = "INTENT_EXTRA_CATEGORY_ID";
    public static final String INTENT_EXTRA_CHAPTER_ID = "INTENT_EXTRA_CHAPTER_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (!MainActivity.IS_PRO_VERSION) {

            // Create content view to later attach an AdView at the screen bottom.
            setContentView(R.layout.listactivity_with_ads);
            FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.listactivity_with_ads_root);

            // now create and attach the ad view
            AdvertisingHelper.attachAdViewOnFrame(this, layoutRoot);
        }

        // Defaults to the first category when the extra is missing.
        int categoryId = getIntent().getIntExtra(INTENT_EXTRA_CATEGORY_ID, 0);
        // clamp to the last category
        categoryId = Math.min(CategoryType.values().length - 1, categoryId);
        // Ids past the last category are clamped down to the last one.
        mCategory = CategoryType.values()[categoryId];

        // set the category name in title
        String[] categories = getResources().getStringArray(R.array.categories);
        // The category name is appended to the activity's current title.
        setTitle(getTitle() + categories[categoryId]);

        // init Ogury interstitial ads
        AdvertisingHelper.initOgury(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsApplication.trackScreen(this, "Chapter");
        if (!MainActivity.IS_PRO_VERSION) {
            AdvertisingHelper.requestOguryAd();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // The redirect calls finish(), which resets ACTIVE_CATEGORY to -1, so the newly started
        // instance shows its own list instead of redirecting again.
        if (ACTIVE_CATEGORY == -1 || ACTIVE_CATEGORY == mCategory.ordinal()) {

            // set scroll position and fill list
            getListView().post(new Runnable() {
                @Override
                public void run() {
                    getListView().setSelection(mListClickedPosition);
                }
            });
            setupList();

        } else {

            // switch to the chapter list of the active category
            Intent in = new Intent(this, ChapterActivity.class);
            in.putExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, ACTIVE_CATEGORY);
            startActivity(in);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void setupList() {

        // generate chapter titles
        String chapterWord = getString(R.string.chapter);
        // Every category has exactly 10 chapters, numbered from 1 in the titles.
        String[] chapters = new String[ScoreAndStarHelper.NUM_CHAPTERS_PER_CATEGORY];
        for (int i = 0; i < ScoreAndStarHelper.NUM_CHAPTERS_PER_CATEGORY; ++i) {
            chapters[i] = chapterWord + " " + (i + 1);
        }

        // get all stars for this category
        String[] scoreAndStars = ScoreAndStarHelper.getScoreAndStarsArray(this, mCategory);

        ChapterAdapter chapterAdapter = new ChapterAdapter(this, R.layout.listview_item_chapter, chapters, scoreAndStars);
        ListView listView = getListView();
        listView.setBackgroundResource(R.drawable.main_background);
        listView.setSelector(R.drawable.listview_item_background);
        setListAdapter(chapterAdapter);
    }

    /**
     * Clear the active category.
     */
    @Override
    public void finish() {
        // Clears the active category whenever any chapter list closes.
        ACTIVE_CATEGORY = -1;
        super.finish();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        super.onListItemClick(l, v, position, id);
        if (v.isEnabled()) {

            // save scroll position
            mListClickedPosition = position;

            // start the quiz
            Intent in = new Intent(this, QuizActivity.class);
            // The quiz receives the category ordinal and the zero-based chapter position.
            in.putExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, mCategory.ordinal());
            in.putExtra(ChapterActivity.INTENT_EXTRA_CHAPTER_ID, position);
            startActivity(in);
        } else {
            // chapter inactive, offer in-app purchase of pro
            AnalyticsApplication.trackEventLockedChapterClicked(this);
            MainActivity.inAppPurchasePro();
        }
    }
}
