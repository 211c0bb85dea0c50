/* Stand-in for Vitamio's io.vov.vitamio.widget.VideoView, the patched one this tree was built
 * against (Vitamio is not served here): only the members the phone player calls, plus the
 * non-stock public field `isseeking`. It decodes no video. setVideoPath fetches the stream's
 * playlist on a worker thread and takes the length from its #EXTINF entries (any other answer that
 * loads gets DEFAULT_DURATION_MS; a failed load is reported through OnErrorListener). Prepared,
 * position, seek-complete and completion then come from its own clock (SystemClock.uptimeMillis),
 * always on the main looper. Like the patched view, it starts playing once prepared unless the app
 * paused it meanwhile. It draws a dark frame with the position. */
package io.vov.vitamio.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import io.vov.vitamio.MediaPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class VideoView extends View {
	private static final String TAG = "VideoView(stand-in)";
	/** Length given to a stream that loads but carries no #EXTINF entries. */
	public static final long DEFAULT_DURATION_MS = 5 * 60 * 1000L;
	/** What OnErrorListener gets when the stream cannot be loaded. */
	public static final int MEDIA_ERROR_UNKNOWN = 1;

	private static final int STATE_ERROR = -1;
	private static final int STATE_IDLE = 0;
	private static final int STATE_PREPARING = 1;
	private static final int STATE_PREPARED = 2;
	private static final int STATE_PLAYING = 3;
	private static final int STATE_PAUSED = 4;
	private static final int STATE_COMPLETED = 5;

	/**
	 * Set on every seekTo; the player reads it to tell a seek from a stall, and clears it.
	 */
	public volatile boolean isseeking = false;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private volatile int state = STATE_IDLE;
	private volatile long duration = -1;
	/** Position at startedAt; while paused it is the position. */
	private volatile long basePos = 0;
	private volatile long startedAt = 0;
	private boolean targetPlaying = true;
	private long seekWhenPrepared = 0;
	/** Bumped by every setVideoPath and stopPlayback so a late playlist answer is dropped. */
	private int generation = 0;
	private String path;
	private MediaPlayer mp;

	private MediaPlayer.OnPreparedListener onPrepared;
	private MediaPlayer.OnCompletionListener onCompletion;
	private MediaPlayer.OnErrorListener onError;
	private MediaPlayer.OnInfoListener onInfo;
	private MediaPlayer.OnSeekCompleteListener onSeekComplete;

	private final Runnable completion = new Runnable() {
		public void run() {
			if (state != STATE_PLAYING) {
				return;
			}
			basePos = duration;
			state = STATE_COMPLETED;
			targetPlaying = false;
			invalidate();
			Log.i(TAG, "completion " + path);
			if (onCompletion != null) {
				onCompletion.onCompletion(mp);
			}
		}
	};

	private final Runnable redraw = new Runnable() {
		public void run() {
			invalidate();
			if (state == STATE_PLAYING) {
				main.postDelayed(this, 1000);
			}
		}
	};

	public VideoView(Context context) {
		super(context);
	}

	public VideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		onPrepared = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		onCompletion = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		onError = l;
	}

	public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
		onInfo = l;
	}

	public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l) {
		onSeekComplete = l;
	}

	/**
	 * Opens a stream: drops the current one, then loads the playlist on a worker thread.
	 */
	public void setVideoPath(final String path) {
		Log.i(TAG, "setVideoPath " + path);
		releasePlayer();
		this.path = path;
		final int gen = ++generation;
		state = STATE_PREPARING;
		duration = -1;
		basePos = 0;
		seekWhenPrepared = 0;
		targetPlaying = true;
		invalidate();
		new Thread(new Runnable() {
			public void run() {
				final long len = probe(path);
				main.post(new Runnable() {
					public void run() {
						if (gen == generation) {
							prepared(len);
						}
					}
				});
			}
		}, "VideoView-probe").start();
	}

	/** Length in ms from the playlist at url, DEFAULT_DURATION_MS if it has none, -1 if it fails. */
	private static long probe(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(15000);
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				Log.w(TAG, "stream answered " + code + ": " + url);
				return -1;
			}
			BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			double seconds = 0;
			boolean any = false;
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.startsWith("#EXTINF:")) {
					String v = line.substring(8);
					int comma = v.indexOf(',');
					if (comma >= 0) {
						v = v.substring(0, comma);
					}
					try {
						seconds += Double.parseDouble(v.trim());
						any = true;
					} catch (NumberFormatException e) {
						// a malformed entry adds nothing
					}
				}
			}
			in.close();
			return any ? Math.round(seconds * 1000) : DEFAULT_DURATION_MS;
		} catch (Exception e) {
			Log.w(TAG, "stream failed: " + url + " " + e);
			return -1;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void prepared(long len) {
		if (len < 0) {
			state = STATE_ERROR;
			invalidate();
			if (onError != null) {
				onError.onError(mp, MEDIA_ERROR_UNKNOWN, 0);
			}
			return;
		}
		mp = new MyMediaPlayer(getContext());
		duration = len;
		state = STATE_PREPARED;
		basePos = clamp(seekWhenPrepared);
		Log.i(TAG, "prepared " + len + " ms, from " + basePos);
		if (onPrepared != null) {
			onPrepared.onPrepared(mp);
		}
		if (state == STATE_PREPARED && targetPlaying) {
			start();
		}
		invalidate();
	}

	public void start() {
		targetPlaying = true;
		if (state == STATE_PREPARED || state == STATE_PAUSED || state == STATE_COMPLETED) {
			if (state == STATE_COMPLETED) {
				basePos = 0;
			}
			startedAt = SystemClock.uptimeMillis();
			state = STATE_PLAYING;
			scheduleCompletion();
			main.removeCallbacks(redraw);
			main.post(redraw);
		}
	}

	public void pause() {
		targetPlaying = false;
		if (state == STATE_PLAYING) {
			basePos = getCurrentPosition();
			state = STATE_PAUSED;
			main.removeCallbacks(completion);
			invalidate();
		}
	}

	public boolean isPlaying() {
		return state == STATE_PLAYING;
	}

	/** Length in ms, or -1 until prepared. */
	public long getDuration() {
		return (state >= STATE_PREPARED) ? duration : -1;
	}

	/** Position in ms. */
	public long getCurrentPosition() {
		if (state == STATE_PLAYING) {
			return clamp(basePos + SystemClock.uptimeMillis() - startedAt);
		}
		return state >= STATE_PREPARED ? basePos : 0;
	}

	/** Moves to msec; before the stream is prepared the position is kept for then. */
	public void seekTo(long msec) {
		isseeking = true;
		if (state < STATE_PREPARED) {
			seekWhenPrepared = msec;
			return;
		}
		basePos = clamp(msec);
		startedAt = SystemClock.uptimeMillis();
		if (state == STATE_COMPLETED) {
			state = STATE_PAUSED;
		}
		if (state == STATE_PLAYING) {
			scheduleCompletion();
		}
		invalidate();
		main.post(new Runnable() {
			public void run() {
				if (onSeekComplete != null && state >= STATE_PREPARED) {
					onSeekComplete.onSeekComplete(mp);
				}
			}
		});
	}

	/** Stops and forgets the stream; a setVideoPath is needed to play again. */
	public void stopPlayback() {
		Log.i(TAG, "stopPlayback " + path);
		generation++;
		releasePlayer();
		state = STATE_IDLE;
		basePos = 0;
		duration = -1;
		invalidate();
	}

	private void releasePlayer() {
		main.removeCallbacks(completion);
		main.removeCallbacks(redraw);
		if (mp != null) {
			try {
				mp.stop();
			} catch (IllegalStateException e) {
				// already released
			}
			mp.release();
			mp = null;
		}
	}

	private void scheduleCompletion() {
		main.removeCallbacks(completion);
		long left = duration - basePos;
		main.postDelayed(completion, left < 0 ? 0 : left);
	}

	private long clamp(long pos) {
		if (pos < 0) {
			return 0;
		}
		return (duration >= 0 && pos > duration) ? duration : pos;
	}

	@Override
	protected void onDetachedFromWindow() {
		main.removeCallbacks(redraw);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.rgb(12, 12, 16));
		if (state >= STATE_PREPARED && duration > 0) {
			long pos = getCurrentPosition();
			paint.setColor(Color.rgb(60, 60, 70));
			canvas.drawRect(0, h - 6, w, h, paint);
			paint.setColor(Color.rgb(37, 176, 240));
			canvas.drawRect(0, h - 6, w * (float) pos / duration, h, paint);
			paint.setColor(Color.LTGRAY);
			paint.setTextSize(Math.max(12, h / 20f));
			paint.setTextAlign(Paint.Align.CENTER);
			String label = (state == STATE_PLAYING ? "\u25B6 " : "\u275A\u275A ") + time(pos) + " / " + time(duration);
			canvas.drawText(label, w / 2f, h / 2f, paint);
		}
	}

	private static String time(long ms) {
		long s = ms / 1000;
		return String.format("%02d:%02d:%02d", s / 3600, (s / 60) % 60, s % 60);
	}
}
