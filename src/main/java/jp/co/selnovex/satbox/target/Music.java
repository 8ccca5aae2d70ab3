package jp.co.selnovex.satbox.target;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Background music shared by all screens: one raw resource plays at a time.
 */
public class Music {
	static MediaPlayer player;

	/**
	 * Stops what was playing, then plays the raw resource, looping when asked.
	 */
	public static void play(Context context, int resId, boolean loop) {
		// Releases any earlier player first, so only one resource plays at a time.
		stop();
		player = MediaPlayer.create(context, resId);
		// create gives null when the resource cannot be played; nothing plays then.
		if (player != null) {
			player.setLooping(loop);
			player.start();
		}
	}

	public static void stop() {
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}
}
