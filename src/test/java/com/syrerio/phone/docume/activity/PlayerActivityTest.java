/*
 * Drives the player, both from the details screen and started directly by intent. It checks the
 * stream paths requested for each quality and language, pause and play, and the episode list. It
 * also checks that HD goes on from the same place, moving to the next episode, the progress report
 * the server logs and resuming from it, automatic playback of the following episode, and finishing
 * after the last one. A membership-ended report must pause playback and open the pay popup, and
 * volume keys must stop at the ends of the scale. Time advances on the main looper's clock, so
 * minutes of video pass quickly.
 */
package com.syrerio.phone.docume.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.os.Looper;

import com.syrerio.Globals;
import com.syrerio.phone.PhoneTest;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlayerActivityTest extends PhoneTest {

	/** From the film library to the details of film vid (listed under the first tag). */
	private void details(int nth) {
		startApp();
		tap(R.id.main_videolist);
		waitFor(() -> find(R.id.movie_image, nth) != null);
		tap(R.id.movie_image, nth);
		// Posters 1 and 2 lead to different films, so either first-episode title marks the details
		// as loaded.
		waitFor(() -> texts().contains("第1集 融雪") || texts().contains("第1集 下潜"));
	}

	private void playing() {
		// The player must be on top, its static video view set and playing; tests wait on this
		// after each start or episode change.
		waitFor(() -> top() instanceof PlayerActivity && PlayerActivity.vv != null && PlayerActivity.vv.isPlaying());
	}

	@Test
	public void playsTheStreamWithItsControlsAndReportsProgressToResumeFrom() {
		details(1);
		tap(R.id.movie_name, 1);
		playing();
		assertTrue(texts().containsAll(java.util.Arrays.asList("高原之春 第1集 融雪", "00:25:00")));
		assertTrue(log().contains("/docume/3001/1/cn/video.ssm/low.m3u8"));

		tap(R.id.btn_play_pause);
		assertFalse(PlayerActivity.vv.isPlaying());
		tap(R.id.btn_play_pause);
		assertTrue(PlayerActivity.vv.isPlaying());
		// The episode button shows once the episode list has come in.
		waitFor(() -> find(R.id.sliding_btn) != null);
		tap(R.id.sliding_btn);
		assertTrue(texts().containsAll(java.util.Arrays.asList("第2集 迁徙", "第3集 新生")));
		// Five seconds of looper time let playback move on before the position is read for the HD
		// comparison.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		long at = PlayerActivity.vv.getCurrentPosition();
		tap(R.id.btn_play_hd);
		tap(R.id.player_high);
		playing();
		assertTrue(log().contains("/docume/3001/1/cn/video.ssm/high.m3u8"));
		assertTrue("HD goes on from the same place", PlayerActivity.vv.getCurrentPosition() >= at);

		tap(R.id.btn_play_next);
		waitFor(() -> texts().contains("高原之春 第2集 迁徙"));
		playing();
		// Thirty seconds on the looper clock, so a reported stop time can reach 30.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		// Captures the stop time of each logged status-1 report for film 3001, episode 2. The wait
		// passes once any such report reaches 30, with a longer limit than the default.
		Pattern report = Pattern.compile("insertUserWatchedVideo.action\\?videoId=3001&idx=2&timeLen=\\d+&stopTime=(\\d+).* \\(status 1\\)");
		waitFor(() -> {
			Matcher m = report.matcher(log());
			while (m.find()) {
				if (Integer.parseInt(m.group(1)) >= 30) {
					return true;
				}
			}
			return false;
		}, 25000);

		back();
		assertTrue(top() instanceof MovieDetailsActivity);
		tap(R.id.movie_name, 2);
		playing();
		// A report stop time of at least 30 must give a position of at least 30000, so the stop
		// time is in seconds and the position in milliseconds.
		assertTrue("resumes where the report left off", PlayerActivity.vv.getCurrentPosition() >= 30000);
	}

	@Test
	public void completionPlaysTheNextEpisodeAndAfterTheLastOneThePlayerFinishes() {
		details(2);
		tap(R.id.movie_name, 1);
		playing();
		// Once loaded, this film's list of other episodes has two entries.
		waitFor(() -> ((android.widget.ListView) top().findViewById(R.id.other)).getCount() == 2);

		// Enough looper time to carry the first episode past its end; completion then starts
		// episode 2. The second jump below does the same for the last episode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(22 * 60 + 1));
		waitFor(() -> texts().contains("深海微光 第2集 冷泉"));
		playing();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(21 * 60 + 1));
		waitFor(() -> top() instanceof MovieDetailsActivity);
		// After the last episode the player finishes, showing its finished toast over the details
		// screen.
		assertEquals("播放完毕!", toast());
	}

	@Test
	public void aReportThatTheMembershipEndedOpensAPayPopupWhoseCloseEndsPlayback() {
		// The device still holds the type the account had while it paid; the server knows better.
		RuntimeEnvironment.getApplication().getSharedPreferences("lekandata", Context.MODE_PRIVATE).edit()
				.putLong("syreRioUserId", 2003).putInt("syrerioUserType", 2).commit();
		startApp();
		open(new Intent(top(), MovieDetailsActivity.class).putExtra("flag", 2).putExtra("videoId", 3003));
		waitFor(() -> texts().contains("第1集 出关"));
		tap(R.id.movie_name, 1);
		playing();

		// The pay popup appears after a progress report is answered with status 6; the longer
		// limit allows for the time between reports.
		waitFor(() -> PlayerActivity.payWindow.isShowing(), 25000);
		assertTrue(log().contains("(status 6)"));
		assertFalse(PlayerActivity.vv.isPlaying());
		// Closing the popup finishes the player, which leaves the details screen on top.
		tap(R.id.paypop_close);
		waitFor(() -> top() instanceof MovieDetailsActivity);
	}

	@Test
	public void englishAskedForIsPlayedWhenTheFilmHasBothLanguages() {
		startApp();
		// Started directly with movieAudio 1, the requested path must have en where the other
		// tests have cn.
		Intent play = new Intent(top(), PlayerActivity.class).putExtra("movieId", "3001").putExtra("movieType", "6")
				.putExtra("movieIdx", "1").putExtra("movieAudio", "1").putExtra("userId", "-1").putExtra("uuid", "1")
				.putExtra("site", "6").putExtra("version", Globals.Version).putExtra("entranceId", "9992")
				.putExtra("startTime", "0").putExtra("type", 6).putExtra("FLAG", 2);
		open(play);
		playing();
		assertTrue(log().contains("/docume/3001/1/en/video.ssm/low.m3u8"));
	}

	@Test
	public void theVolumeKeysStopAtTheEndsOfTheScale() {
		startApp();
		// The same direct start as above, without FLAG.
		open(new Intent(top(), PlayerActivity.class).putExtra("movieId", "3001").putExtra("movieType", "6")
				.putExtra("movieIdx", "1").putExtra("movieAudio", "1").putExtra("userId", "-1").putExtra("uuid", "1")
				.putExtra("site", "6").putExtra("version", Globals.Version).putExtra("entranceId", "9992")
				.putExtra("startTime", "0").putExtra("type", 6));
		playing();
		AudioManager audio = (AudioManager) top().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Each case sets the volume to one end and presses the key that would pass it; the volume
		// must not change. Max stays max on up, and 0 stays 0 on down.
		int[][] cases = {{max, KeyEvent.KEYCODE_VOLUME_UP, max}, {0, KeyEvent.KEYCODE_VOLUME_DOWN, 0}};
		for (int[] c : cases) {
			audio.setStreamVolume(AudioManager.STREAM_MUSIC, c[0], 0);
			long now = SystemClock.uptimeMillis();
			top().dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, c[1], 0));
			settle();
			assertEquals(c[2], audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		}
	}
}
