package engrave.helper;

import android.view.animation.Interpolator;

public class Animation {
	
	/**
	 * This {@link Interpolator} reverses the given {@link Animation}.
	 */
	public static class ReverseInterpolator implements Interpolator {
		@Override
		public float getInterpolation(float paramFloat) {
			// Maps t to |t - 1|, so 0 becomes 1 and 1 becomes 0, playing the animation backwards.
			return Math.abs(paramFloat - 1f);
		}
		
	}

	
}
