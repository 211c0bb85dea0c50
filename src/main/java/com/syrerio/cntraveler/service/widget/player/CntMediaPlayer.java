package com.syrerio.cntraveler.service.widget.player;

import android.media.MediaPlayer;

/**
 * 视频播放器
 */
public class CntMediaPlayer implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnPreparedListener{

    /**
     * On Buffering Update
     *
     * @param mediaPlayer, mediaPlayer
     * @param percent, 百分比
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {

    }
    /**
     * On Completion
     *
     * @param mediaPlayer, mediaPlayer
     */
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {

    }
    /**
     * On Error
     *
     * @param mediaPlayer, mediaPlayer
     * @param i, i
     * @param i1, i1
     * @return boolean
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false tells MediaPlayer the error was not handled, so it then calls the
        // OnCompletionListener, which here is onCompletion.
        return false;
    }

    /**
     * OnInfo
     *
     * @param mediaPlayer, mediaPlayer
     * @param i, i
     * @param i1, i1
     * @return boolean
     */
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i1) {
        // Returning false reports the info event as not handled; the event codes in i and i1 are
        // ignored.
        return false;
    }

    /**
     * On Video Size Changed
     *
     * @param mediaPlayer, mediaPlayer
     * @param i, i
     * @param i1, i1
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int i, int i1) {

    }

    /**
     * On Seek Complete
     *
     * @param mediaPlayer, Media Player
     */
    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

    }

    /**
     * On Prepared
     *
     * @param mediaPlayer, mediaPlayer
     */
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {

    }

}
