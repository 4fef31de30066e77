package com.belvolio.kingofmath;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * List activity to display categories.
 */
public class CategoryActivity extends ListActivity {

	/**
	 * Stores the last clicked position in the list view to be able to scroll to it.
	 */
	private int mListClickedPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// Pro builds skip setContentView and keep the ListActivity default layout, so they show no
		// banner.
		super.onCreate(savedInstanceState);

		// attach ad view to bottom
		if (! MainActivity.IS_PRO_VERSION) {
			// Create content view to later attach an AdView at the screen bottom.
			setContentView(R.layout.listactivity_with_ads);
			FrameLayout layoutRoot = (FrameLayout) findViewById(R.id.listactivity_with_ads_root);

			// now create and attach the ad view
			AdvertisingHelper.attachAdViewOnFrame(this, layoutRoot);
		}

		// init Ogury interstitial ads
		AdvertisingHelper.initOgury(this);
	}

	/**
	 * Setup the list view items and its behavior.
	 */
	private void setupList() {

		// get categories from xml
		final String[] categories = getResources().getStringArray(R.array.categories);

		CategoryAdapter categoryAdapter = new CategoryAdapter(this, R.layout.listview_item_category, categories);
		ListView listView = getListView();
		listView.setBackgroundResource(R.drawable.main_background);

		listView.setSelector(R.drawable.listview_item_background);
		setListAdapter(categoryAdapter);
	}

	@Override
	protected void onStart() {
		super.onStart();

		// set current scroll position and setup list
		getListView().post(new Runnable() {
			@Override
			public void run() {
				// Posted so the selection runs after setupList below has set the adapter;
				// otherwise there would be no rows to select.
				getListView().setSelection(mListClickedPosition);
			}
		});
		// The adapter is rebuilt on every start, so scores and lock states refresh after returning
		// from a quiz.
		setupList();

		// check for newly unlocked category
		checkCategoryUnlocked();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsApplication.trackScreen(this, "Category");
		if (! MainActivity.IS_PRO_VERSION) {
			// Non-pro builds request an Ogury ad on every resume.
			AdvertisingHelper.requestOguryAd();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Check for unlocked category and show dialog in such case.
	 */
	private void checkCategoryUnlocked() {
		// check category unlocked
		CategoryType cat = ScoreAndStarHelper.checkCategoryUnlocked(this);
		// A null result means no new category was unlocked.
		if (cat != null) {

			// category unlocked
			String catName = getResources().getStringArray(R.array.categories)[cat.ordinal()];
			// The dialog message is expected to hold one placeholder for the category name.
			String message = String.format(getString(R.string.dialog_unlocked_category_message), catName);

			// analytics
			AnalyticsApplication.trackEventUnlockedCategory(this, catName);

			// show dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.dialog_unlocked_category_title);
			builder.setMessage(message);
			builder.setPositiveButton(android.R.string.ok, null);
			builder.show();
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// CategoryAdapter.getView disables rows that are still locked.
		if (v.isEnabled()) {

			// save scroll position
			mListClickedPosition = position;

			// show chapters of the category
			Intent in = new Intent(this, ChapterActivity.class);
			// The list position is used as the category id, so list order must match the
			// CategoryType order.
			in.putExtra(ChapterActivity.INTENT_EXTRA_CATEGORY_ID, position);
			startActivity(in);

		} else {
			// category inactive, offer in-app purchase of pro
			AnalyticsApplication.trackEventLockedCategoryClicked(this);
			// Locked rows never open the chapter list; they lead to the pro purchase instead.
			MainActivity.inAppPurchasePro();
		}
	}

	public void onButtonClick(View v) {
	}
}
