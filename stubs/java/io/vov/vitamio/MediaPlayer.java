/* Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (Vitamio is not served here): only the members
 * this tree calls. It decodes nothing; the stand-in VideoView beside it keeps the playback clock
 * and hands an instance of this class to the app's listeners. */
package io.vov.vitamio;

import android.content.Context;
import android.util.Log;

public class MediaPlayer {
	private static final String TAG = "MediaPlayer(stand-in)";

	/** Info codes passed to OnInfoListener.onInfo. */
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;
	public static final int MEDIA_INFO_DOWNLOAD_RATE_CHANGED = 901;

	private boolean released;

	public MediaPlayer(Context context) {
	}

	/** Stops playback; stopping a released player is an error, as for any media player. */
	public void stop() throws IllegalStateException {
		if (released) {
			throw new IllegalStateException("stop() after release()");
		}
		Log.i(TAG, "stop");
	}

	/** Frees the player; calling it twice does nothing more. */
	public void release() {
		released = true;
		Log.i(TAG, "release");
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete(MediaPlayer mp);
	}
}
