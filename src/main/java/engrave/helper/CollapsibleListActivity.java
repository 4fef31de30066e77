package engrave.helper;

import android.app.ListActivity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.util.LinkedList;
import java.util.List;

/**
 * List whose rows grow when clicked and shrink back on the next click, animated frame by frame on
 * the Handler.
 */
public class CollapsibleListActivity extends ListActivity {
	
	/**
	 * {@link Handler} in which the animation runs
	 */
	private Handler mHandler = new Handler();
	
	/**
	 * {@link List} of Position of viewed that should be inversed if clicked the
	 * next time.
	 */
	private List<Integer> mIsInverse;
	
	/**
	 * {@link List} of viewed that are currently running animations and
	 * therefore should not be started
	 */
	private List<Integer> mIsInAnimation;
	
	/**
	 * It contains the factor by which the item is scaled to the outside. If
	 * it's 2.0 -> The item is as tall as it is plus another one. Will be
	 * override through {@link #setScaleFactor}
	 */
	private double mScaleFactor = 2;
	
	/**
	 * default duration of animation in milliseconds
	 */
	private long mDuration = 300;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Both lists are created here, so clicks and setDuration must not come before onCreate.
		mIsInverse = new LinkedList<Integer>();
		mIsInAnimation = new LinkedList<Integer>();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// A row still animating ignores further clicks.
		if (!mIsInAnimation.contains(position)) {
			mIsInAnimation.add(position);
			mHandler.post(new AnimateGrowing(v, position));
		}
	}
	
	/**
	 * Calculate new height of every viewable field that was clicked.
	 */
	private class AnimateGrowing implements Runnable {
		
		/**
		 * height of the {@link View} when animated started
		 */
		private int mInitialHeight;
		
		/**
		 * current Progess of animation
		 */
		private double mProgress;
		
		/**
		 * count of miilliseconds when animation started
		 */
		private long mMillisWhenStarted;
		
		/**
		 * {@link View} which animation is running on
		 */
		private View mView;
		
		/**
		 * position of view that will be grown
		 */
		private int mPosition;
		
		/**
		 * States if the viewed that was clicked is inverse and will therefore
		 * be large instead of inverse
		 */
		private boolean mIsInverse;
		
		public AnimateGrowing(View v, int position) {
			mView = v;
			// The height at click time is the base for every frame.
			mInitialHeight = mView.getHeight();
			mMillisWhenStarted = System.currentTimeMillis();
			mPosition = position;
			mIsInverse =
					CollapsibleListActivity.this.mIsInverse.contains(position);
		}
		
		@Override
		public void run() {
			
			long elapsedTicks = System.currentTimeMillis() - mMillisWhenStarted;
			mProgress = (double) elapsedTicks / mDuration;
			
			// Ends when progress reaches 1 - 1/scale, e.g. 0.5 for scale 2, which is 150 ms at the
			// default 300 ms. Growing then reaches initial * 2, matching the final height initial
			// * scale.
			if (mProgress >= 1 - 1 / mScaleFactor) {
				
				if (mIsInverse) {
					mView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, (int) (mInitialHeight / mScaleFactor)));
					// The cast makes remove take the value, not the element at that index.
					CollapsibleListActivity.this.mIsInverse.remove((Integer) mPosition);
				}
				else {
					mView.setLayoutParams(new AbsListView.LayoutParams(
							AbsListView.LayoutParams.MATCH_PARENT, (int) (mInitialHeight * mScaleFactor)));
					CollapsibleListActivity.this.mIsInverse.add(mPosition);
				}
				
				mIsInAnimation.remove((Integer) mPosition);
				
			}
			else {
				int newHeight;
				if (mIsInverse)
					newHeight = (int) (mInitialHeight - mInitialHeight * mProgress);
				else
					newHeight =
							(int) (mInitialHeight + mInitialHeight * mProgress * mScaleFactor);
				
				mView.setLayoutParams(new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT, newHeight));
				// Posts itself again so it runs once per Handler turn until the end condition
				// holds.
				mHandler.post(this);
			}
		}
		
	}
	
	/**
	 * Sets {@link #mScaleFactor} if parameter scale is larger than 1.
	 * 
	 * @param scale
	 */
	public void setScaleFactor(double scale) {
		// scale must be above 1 so that 1 - 1/scale lies between 0 and 1.
		if (scale <= 1) {
			throw new IllegalArgumentException(
					"parameter scale must be larger as 1");
		}
		
		mScaleFactor = scale;
	}
	
	/**
	 * Sets the animation duration, but only while no animation is running.
	 * 
	 * @param duration
	 * @return true if the duration was set, false if an animation is running
	 */
	public boolean setDuration(long duration) {
		// The duration changes only while no row is animating, because running animations read
		// mDuration on every frame.
		if (mIsInAnimation.isEmpty()) {
			if (duration >= 0) {
				mDuration = duration;
				return true;
			}
			else
				throw new IllegalArgumentException(
						"parameter duration may not be negative");
		}
		return false;
	}
	
}
