/*
 * Wraps the Vitamio player so that stop and release silence the device's music stream while the
 * parent call runs, then restore the level read just before it. Both overrides share the audio
 * service fetched at construction and one saved-level field.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.media.AudioManager;

import io.vov.vitamio.MediaPlayer;

public class MyMediaPlayer extends MediaPlayer {
	/**
	 * Music-stream level saved by the latest stop or release call, replaced on each call.
	 */
	private int currentVolume;
	private AudioManager audiomanage;
	public MyMediaPlayer(Context context) {
		super(context);
		// Both overrides use this service, so it must be set here before either runs.
		audiomanage = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
	}
	@Override
	public void release() {
		// Mute the music stream while releasing, then restore the previous volume.
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_VIBRATE);
        super.release();
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_VIBRATE);
	}

	@Override
	public void stop() throws IllegalStateException {
		// The volume is restored even if super.stop() throws.
		currentVolume = audiomanage.getStreamVolume(AudioManager.STREAM_MUSIC); 
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_VIBRATE);
		try {
        super.stop();
		} finally {
		audiomanage.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume, AudioManager.FLAG_VIBRATE);
		}
	}
}
