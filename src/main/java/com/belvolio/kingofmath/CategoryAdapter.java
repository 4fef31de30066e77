package com.belvolio.kingofmath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;

/**
 * An ArrayAdapter helper to display a category.
 * It stores lots of categories and its score and star values which show the category progress.
 */
public class CategoryAdapter extends ArrayAdapter<String> {

	/**
	 * Static holder class caching the views of a list item.
	 */
	private static final class CategoryHolder {
		/**
		 * These views are looked up once per inflated row and reused when the row is recycled.
		 */
		TextView title;
		TextView score;
		ImageView stars;
		ImageView image;
		TextView requiredScore;
	}

	public static final class Category {
		final String name;
		final CategoryType type;
		public Category(String n, CategoryType t) {
			name = n;
			type = t;
		}
	}

	/**
	 * The cache is static and keyed by star count, so every adapter shares the same bitmaps and
	 * they are built at most once per count.
	 */
	private static SparseArray<Bitmap> mStarsBitmapCache = new SparseArray<Bitmap>();

	private final LayoutInflater mInflater;

	private final int mResourceId;

	private final String[] mCategories;

	private final int mNumItems;

	private final Context mContext;

	private final NumberFormat mNumberFormatter;

	public CategoryAdapter(Context context, int textViewResourceId, String[] categories) {
		super(context, textViewResourceId, categories);
		mCategories = categories;
		mNumItems = mCategories.length;
		mInflater = LayoutInflater.from(context);
		mResourceId = textViewResourceId;
		mContext = context;
		mNumberFormatter = NumberFormat.getIntegerInstance();
	}

	@Override
	public int getCount() {
		return mNumItems;
	}

	@Override
	public String getItem(int pos) {
		return mCategories[pos];
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0.
		return 0;
	}

	/**
	 * Returns the total score required to unlock this category.
	 */
	private int requiredScoreToUnlock(int position) {
		// select right score
		// The resource array must have an entry for every category position, or this throws
		// ArrayIndexOutOfBoundsException.
		return mContext.getResources().getIntArray(R.array.categories_required_total_score)[position];
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CategoryHolder holder = null;
		if (convertView == null) {

			// inflate new view and holder
			convertView = mInflater.inflate(mResourceId, parent, false);
			holder = new CategoryHolder();
			holder.title = (TextView) convertView.findViewById(R.id.listview_item_category_title);
			holder.score = (TextView) convertView.findViewById(R.id.listview_item_category_score);
			holder.stars = (ImageView) convertView.findViewById(R.id.listview_item_category_stars);
			holder.image = (ImageView) convertView.findViewById(R.id.listview_item_category_image);
			holder.requiredScore = (TextView) convertView.findViewById(R.id.listview_item_category_required_score);
			holder.title.setTypeface(MainActivity.TYPEFACE);
			holder.score.setTypeface(MainActivity.TYPEFACE);
			holder.requiredScore.setTypeface(MainActivity.TYPEFACE);
			convertView.setTag(holder);

		} else {
			// reuse existing view and holder
			holder = (CategoryHolder) convertView.getTag();
		}

		// category title, score and progress
		holder.title.setText(mCategories[position]);

		// check if the category is unlocked yet or not
		int requiredScore = requiredScoreToUnlock(position);
		// Element 0 is the total score of the whole game.
		int totalScore = ScoreAndStarHelper.getScoreAndStarsOfGame(mContext)[0];
		// A score equal to the requirement unlocks the category; for example, required 500 and
		// total 480 stays locked with 20 remaining.
		boolean locked = (requiredScore > totalScore);

		// unlock all for IS_PRO_VERSION
		if (MainActivity.IS_PRO_VERSION) {
			// Pro builds unlock every category regardless of score.
			locked = false;
		}

		if (locked) {

			// not unlocked yet, display required score to unlock this category
			int remaining = requiredScore - totalScore;
			String scoreFormat = mContext.getString(R.string.listview_item_category_requiredScore);
			// The number uses the default locale's integer format, e.g. 12000 shows as "12,000" in
			// English.
			String requiredScoreValue = String.format(scoreFormat, mNumberFormatter.format(remaining));
			holder.score.setVisibility(View.GONE);
			holder.requiredScore.setVisibility(View.VISIBLE);
			holder.requiredScore.setText(requiredScoreValue);
			holder.image.setImageResource(R.drawable.locked); // lock image
			holder.image.setOnClickListener(null);
			holder.stars.setImageBitmap(getStarsBitmap(0)); // all stars empty
			// CategoryActivity.onListItemClick reads this enabled flag to choose between opening
			// the chapters and offering the purchase.
			convertView.setEnabled(false);

		} else {

			// unlocked, display current score and stars
			int[] scoreAndStars = ScoreAndStarHelper.getScoreAndStarsOfCategory(mContext, CategoryType.values()[position]);
			// Element 0 of the category result is its score and element 1 its star count.
			String scoreValue = mContext.getResources().getString(R.string.listview_item_score) + mNumberFormatter.format(scoreAndStars[0]);
			holder.score.setVisibility(View.VISIBLE);
			holder.requiredScore.setVisibility(View.GONE);
			holder.score.setText(scoreValue);
			holder.stars.setImageBitmap(getStarsBitmap(scoreAndStars[1]));
			if (scoreAndStars[0] > 0) {
				// started quizzes, no image icon
				holder.image.setImageResource(android.R.color.transparent);
			} else {
				// not started any quizzes yet, no image icon either
				holder.image.setImageResource(android.R.color.transparent);
			}
			convertView.setEnabled(true);
		}

		// clear the activated state of the item
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// A recycled view may still be in the activated state, which exists only from
			// Honeycomb on.
			convertView.setActivated(false);
		}

		return convertView;
	}

	/**
	 * Creates a single sprite with N stars lit and the others empty.
	 */
	private Bitmap getStarsBitmap(int numStars) {

		// if bitmap is cached return early
		Bitmap bm = mStarsBitmapCache.get(numStars);
		if (bm != null) {
			return bm;
		}

		Resources res = mContext.getResources();
		Drawable star = res.getDrawable(R.drawable.star_small);

		Bitmap bmStar = BitmapFactory.decodeResource(res, R.drawable.star_small);
		Bitmap bmStarEmpty = BitmapFactory.decodeResource(res, R.drawable.star_small_empty);

		// get width and height
		int starWidth = star.getIntrinsicWidth();
		int starHeight = star.getIntrinsicHeight();

		// create bitmap
		bm = Bitmap.createBitmap(starWidth * 10, starHeight * 3, Bitmap.Config.ARGB_8888);
		// The grid is 10 columns by 3 rows, so it holds up to 30 stars.
		Canvas canvas = new Canvas(bm);

		// draw stars
		for (int row = 0; row < 3; ++row) {
			for (int column = 0; column < 10; ++column) {
				// For numStars 12 the first row is fully lit and the second has 2 lit; 0 or less
				// lights none, 30 or more lights all.
				if (row * 10 + column < numStars) {
					// star activated
					canvas.drawBitmap(bmStar, column * starWidth, row * starHeight, null);
				} else {
					// star not activated
					canvas.drawBitmap(bmStarEmpty, column * starWidth, row * starHeight, null);
				}
			}
		}

		// put bitmap into cache
		mStarsBitmapCache.put(numStars, bm);

		return bm;
	}
}
