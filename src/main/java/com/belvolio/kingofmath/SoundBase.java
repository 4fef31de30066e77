/*
 * Keeps one shared SoundPool for the game's five effects. loadSounds must run first, since it
 * stores the Context that play later uses both to read the sound setting and to rebuild the pool
 * after release; the SOUND_ID fields hold the ids SoundPool.load returned and are what callers
 * pass to play.
 */
package com.belvolio.kingofmath;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class SoundBase {

	private static SoundPool mPlayer;
	private static Context mContext;

	static int SOUND_ID_HIGHSCORE;
	static int SOUND_ID_STAR1;
	static int SOUND_ID_STAR2;
	static int SOUND_ID_STAR3;
	static int SOUND_ID_FAILED;

	static void loadSounds(Context context) {
		mContext = context;
		if (mPlayer == null) {
			// max number of sounds played at the same time.
			int maxStreams = 10;
			mPlayer = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
			SOUND_ID_HIGHSCORE = mPlayer.load(context, R.raw.highscore, 1);
			SOUND_ID_STAR1 = mPlayer.load(context, R.raw.star1, 1);
			SOUND_ID_STAR2 = mPlayer.load(context, R.raw.star2, 1);
			SOUND_ID_STAR3 = mPlayer.load(context, R.raw.star3, 1);
			SOUND_ID_FAILED = mPlayer.load(context, R.raw.failed, 1);
		}
	}

	static void play(int id) {
		if (PreferenceHelper.isSoundEnabled(mContext)) {
			if (mPlayer == null) loadSounds(mContext);
			// Full volume on both channels, priority 10, no looping and normal playback rate.
			mPlayer.play(id, 1, 1, 10, 0, 1.0f);
		}
	}

	static void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
