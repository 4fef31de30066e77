/*
 * Builds the chapter list rows for a category, each showing a chapter name plus its stored score
 * and star count, which come from a comma-separated "score,stars" string at the same index.
 * getView records the most recent row drawn without a score. While the pro flag is off, rows at
 * higher positions come from a disabled layout instead, so chapters past the first unplayed one
 * appear locked. That marker is set only as rows are rendered, so locking depends on rows being
 * drawn in ascending order.
 */
package com.belvolio.kingofmath;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.NumberFormat;

public class ChapterAdapter extends ArrayAdapter<String> {
	private final LayoutInflater mInflater;
	private final String[] mChapterNames;
	private final String[] mScoreAndStars;
	/**
	 * Position of the last rendered row whose score or stars were zero. It stays -1 until such a
	 * row has been drawn, and while it is -1 no row is locked.
	 */
	private int mLastValidItem = -1;
	
	public ChapterAdapter(Context context, int textViewResourceId, String[] objects, String[] scoreAndStars) {
		super(context, textViewResourceId, objects);
		mChapterNames = objects;
		mScoreAndStars = scoreAndStars;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mChapterNames.length;
	}

	@Override
	public String getItem(int pos) {
		return mChapterNames[pos];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Example: if row 3 had no score, rows 4 and up get the locked layout while row 3 itself
		// stays enabled so it can be played.
		if (mLastValidItem != -1 && position > mLastValidItem && !MainActivity.IS_PRO_VERSION) {
			return createLockedListItem(position, parent);
		} else {		
			View view = mInflater.inflate(R.layout.listview_item_chapter, parent, false);
			view.setEnabled(true);
	
			TextView score = (TextView) view.findViewById(R.id.listview_item_chapter_score);		
			TextView title = (TextView) view.findViewById(R.id.listview_item_chapter_title);
			
			View starTriplet = view.findViewById(R.id.listview_item_chapter_star_triplet);
			
			title.setText(mChapterNames[position]);
			title.setTypeface(MainActivity.TYPEFACE);
			
			// Index 0 is the score and index 1 the star count.
			int[] scoreAndStars = ScoreAndStarHelper.stringArrayToIntArray(mScoreAndStars[position].split(","));
			
			// set score and stars
			if (scoreAndStars[0] == 0 || scoreAndStars[1] == 0) { // no score
				// A zero in either field counts as unplayed and hides the star triplet.
				mLastValidItem = position;
				score.setText("");
				starTriplet.setVisibility(View.GONE);
			} else {
				score.setText(NumberFormat.getInstance().format(scoreAndStars[0]));
				ScoreAndStarHelper.enableStarsInTriplet(starTriplet, scoreAndStars[1]);			
			}
			
			return view;
		}
	}
	
	private View createLockedListItem(int position, ViewGroup parent) {
		View convertView = mInflater.inflate(R.layout.listview_item_chapter_disabled, parent, false);
	
		TextView title = (TextView) convertView.findViewById(R.id.listview_item_chapter_title);
		title.setTypeface(MainActivity.TYPEFACE);
		title.setText(mChapterNames[position]);
		convertView.setEnabled(false);
		return convertView;
	}
}
