/*
 * Reads an AR item id from the launching intent, fetches that item's audio-guide text from the
 * server, and displays it while reading it aloud through the shared TTSManager. onTextStringResult
 * receives the fetched text, fills the view and starts speech at once. Engine callbacks arrive
 * through a listener and are forwarded to mHandler, which updates the UI on the handler's thread.
 * The engine reports progress as a percentage of the text currently being spoken. That percentage
 * is converted back into an absolute character offset, which drives the percentage label, the seek
 * bar and line-based auto-scrolling. Speech is paused when the activity pauses and resumed when it
 * returns.
 */
package com.syrerio.cntraveler.fin.common.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.bean.CNTInterfaceInfo;
import com.syrerio.cntraveler.fin.common.repository.beans.JsonGetArAudioContent;
import com.syrerio.cntraveler.fin.common.repository.beans.datas.JsonDatasArAudioContent;
import com.syrerio.cntraveler.fin.common.xunfei.TTSManager;
import com.syrerio.cntraveler.service.utils.CntUtils;
import com.syrerio.cntraveler.service.utils.Globals;
import com.syrerio.cntraveler.service.utils.UserBehaviorStatUtils;

public class TTSActivity extends CNTBaseActivity{
    private static final String TAG = "TTSActivity";

    /**
     * Message codes for mHandler; each TTS listener callback becomes one of these so that view
     * updates run on the handler's thread rather than the engine's.
     */
    private static final int MSG_UPDATE_PROGRESS = 1;
    private static final int MSG_TTS_COMPLETE = 2;
    private static final int MSG_TTS_START = 3;

    /**
     * Sizes are given in design pixels and scaled by Globals.gScreenScale once, at class
     * initialisation, so the scale must already be set when this class is first loaded.
     */
    private static final int TITLEBAR_HEIGHT = (int)(74 * Globals.gScreenScale);
    private static final int BACK_WIDTH = (int)(50 * Globals.gScreenScale);
    private static final int BACK_HEIGHT = (int)(65 * Globals.gScreenScale);
    private static final int BACK_LEFT_MARGIN = (int)(32 * Globals.gScreenScale);

    private static final int CTRLBAR_HEIGHT = (int)(110 * Globals.gScreenScale);
    private static final int PLAY_PAUSE_WIDTH = (int)(40 * Globals.gScreenScale);
    private static final int PLAY_PAUSE_HEIGHT = (int)(62 * Globals.gScreenScale);
    private static final int PLAY_PAUSE_LEFT_MARGIN = (int)(46 * Globals.gScreenScale);
    private static final int PROGRESS_TEXT_WIDTH = (int)(96 * Globals.gScreenScale);
    private static final int PROGRESS_TEXT_LEFT_MARGIN = (int)(28 * Globals.gScreenScale);
    private static final int TOTAL_TEXT_RIGHT_MARGIN = (int)(51 * Globals.gScreenScale);
    private static final int SEEKBAR_HORIZONTAL_MARGIN = (int)(22 * Globals.gScreenScale);

    private static final float TITLE_TEXT_SIZE = 64 * Globals.gScreenScale;
    private static final float CONTENT_TEXT_SIZE = 48 * Globals.gScreenScale;
    private static final float PROGRESS_TEXT_SIZE = 36 * Globals.gScreenScale;
    /**
     * Passed to setLineSpacing as the line multiplier, so the spacing grows with the screen scale
     * as well (1.5 at scale 1).
     */
    private static final float CONTENT_TEXT_LINE_MULTI = 1.5f * Globals.gScreenScale;

    private ImageView mPlayPauseImage = null;
    private TextView mProgressText = null;
    private TextView mTotalText = null;
    private TextView mTitleText = null;
    private TextView mContentText = null;
    private SeekBar mSeekbar = null;
    private ScrollView mScroller = null;

    /**
     * Full text fetched from the server; after a seek only a suffix of it is spoken, so engine
     * progress is relative to mTtsStartPosition.
     */
    private String mTextString = null;
    private String mTextStringBackup = null;
    private TTSManager mTtsManager = null;
    private int mArId = 0;
    /**
     * Mirrors the play/pause drawable level: 0 while speech runs, 1 when paused or complete.
     */
    private int mPlayPauseImageLevel = 0;
    /**
     * Character offset in mTextString where the current utterance begins; seek-bar progress p maps
     * to offset p-1, with p of 0 mapping to 0.
     */
    private int mTtsStartPosition = 0;
    private int mTtsTextLength = 0;
    /**
     * Index of the first line treated as visible, and how many whole lines fit in the scroller's
     * padded height.
     */
    private int mTopLine = 0;
    private int mMaxLinesDisplay = 0;

    /**
     * Estimated pixel height of one text line, and the last scroll target posted by the
     * auto-scroll code.
     */
    private int mSingleLineHeight = 0;
    private int mScrollY = 0;

    /**
     * Set only when onPause itself paused speech, so onResume never resumes a track the user
     * paused by hand.
     */
    private boolean mActivityPauseCauseTtsPaused = false;
    /**
     * Ensures the start/failure statistic is sent at most once per activity instance.
     */
    private boolean mIsTtsStart = false;

    /**
     * Maps line index to the text offset where that line ends; it is null until the first
     * MSG_TTS_START and is reset whenever new text is shown.
     */
    private SparseIntArray mTextPositionOfEachLines = null;

    /**
     * Created with no explicit looper, so it binds to the thread that constructs the activity.
     * MSG_UPDATE_PROGRESS carries the percent in arg1 and the engine's beginPos in arg2.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_UPDATE_PROGRESS) {
                onTtsProgress(msg.arg1, msg.arg2);
            } else if (msg.what == MSG_TTS_COMPLETE) {
                onTtsComplete();
                setPlayPauseImage(1);
            } else if (msg.what == MSG_TTS_START) {
                updateTextParams();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mIsScreenOrientationLocked = true;
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tts);

        // Order matters: the id must be read before getTextString builds the request URL, and the
        // engine must exist before the text arrives so that setTextContentView can start speech.
        getArId();
        initTtsServer();
        getTextString();

    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mTtsManager != null) {
            // Broadcast registration is on only while the activity is in the foreground.
            mTtsManager.broadcastRegister(true);
            if (mActivityPauseCauseTtsPaused) {
                mTtsManager.resumeTts();
                mActivityPauseCauseTtsPaused = false;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (mTtsManager != null) {
            mTtsManager.broadcastRegister(false);
            // When the activity is finishing, speech is left for destroyView to tear down. Only
            // speech that is actually playing is paused and flagged for resume.
            if (!isFinishing() && mTtsManager.isTtsPlaying()) {
                mTtsManager.pauseTts();
                mActivityPauseCauseTtsPaused = true;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initView() {
        RelativeLayout.LayoutParams params = null;

        // Each view keeps its XML layout but gets scaled sizes; the casts require every one of
        // these views to sit in a RelativeLayout.
        RelativeLayout titlebar = (RelativeLayout)findViewById(R.id.tts_title_bar_id);
        params = (RelativeLayout.LayoutParams)titlebar.getLayoutParams();
        params.height = TITLEBAR_HEIGHT;
        titlebar.setLayoutParams(params);

        ImageView backImage = (ImageView)findViewById(R.id.tts_back_id);
        params = (RelativeLayout.LayoutParams)backImage.getLayoutParams();
        params.leftMargin = BACK_LEFT_MARGIN;
        params.width = BACK_WIDTH;
        params.height = BACK_HEIGHT;
        backImage.setLayoutParams(params);

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserBehaviorStatUtils.sendTtsBack();
                TTSActivity.this.onBackPressed();
            }
        });

        mTitleText = (TextView)findViewById(R.id.tts_title_id);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TITLE_TEXT_SIZE); 

        RelativeLayout ctrlbar = (RelativeLayout)findViewById(R.id.tts_ctrl_bar_id);
        params = (RelativeLayout.LayoutParams)ctrlbar.getLayoutParams();
        params.height = CTRLBAR_HEIGHT;
        ctrlbar.setLayoutParams(params);

        mPlayPauseImage = (ImageView)findViewById(R.id.tts_play_pause_id);
        params = (RelativeLayout.LayoutParams)mPlayPauseImage.getLayoutParams();
        params.leftMargin = PLAY_PAUSE_LEFT_MARGIN;
        params.width = PLAY_PAUSE_WIDTH;
        params.height = PLAY_PAUSE_HEIGHT;
        mPlayPauseImage.setLayoutParams(params);

        mPlayPauseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TTSActivity.this.onPlayPause();
            }
        });

        mProgressText = (TextView)findViewById(R.id.tts_progress_text_id);
        params = (RelativeLayout.LayoutParams)mProgressText.getLayoutParams();
        params.leftMargin = PROGRESS_TEXT_LEFT_MARGIN;
        params.width = PROGRESS_TEXT_WIDTH;
        mProgressText.setLayoutParams(params);
        mProgressText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PROGRESS_TEXT_SIZE); 

        mTotalText = (TextView)findViewById(R.id.tts_totle_text_id);
        params = (RelativeLayout.LayoutParams)mTotalText.getLayoutParams();
        params.rightMargin = TOTAL_TEXT_RIGHT_MARGIN;
        mTotalText.setLayoutParams(params);
        mTotalText.setTextSize(TypedValue.COMPLEX_UNIT_PX, PROGRESS_TEXT_SIZE); 

        mSeekbar = (SeekBar)findViewById(R.id.tts_seekbar_id);
        params = (RelativeLayout.LayoutParams)mSeekbar.getLayoutParams();
        params.leftMargin = SEEKBAR_HORIZONTAL_MARGIN;
        params.rightMargin = SEEKBAR_HORIZONTAL_MARGIN;
        mSeekbar.setLayoutParams(params);

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // fromUser filters out the constant programmatic setProgress calls from
                // onTtsProgress. Progress is offset+1 and the max is the text length, so the
                // substring start stays within 0..length-1. For example, progress 11 restarts
                // speech at character 10.
                if (fromUser && mTtsManager != null && !TextUtils.isEmpty(mTextString)) {
                    if (progress <= 0) {
                        mTtsStartPosition = 0;
                    } else {
                        mTtsStartPosition = progress - 1;
                    }
                    mTtsManager.startTts(mTextString.substring(mTtsStartPosition));
                    // Speech has just been restarted, so the button goes back to its playing state
                    // if it was showing paused.
                    if (mPlayPauseImageLevel != 0) {
                        setPlayPauseImage(0);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        mContentText = (TextView)findViewById(R.id.tts_text_container_id);
        mContentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CONTENT_TEXT_SIZE);
        // Extra line spacing is one third of the text size, on top of the scaled multiplier.
        mContentText.setLineSpacing(CONTENT_TEXT_SIZE/3, CONTENT_TEXT_LINE_MULTI);

        mScroller = (ScrollView)findViewById(R.id.tts_scroller_id);

        // w and h are the long and short screen sides whatever the orientation. The padding is 1/8
        // of the long side horizontally and 1/10 of the short side vertically; for 1920x1080 this
        // gives 240 and 108.
        int w = Math.max(Globals.gScreenWidth, Globals.gScreenHeight);
        int h = Math.min(Globals.gScreenWidth, Globals.gScreenHeight);

        int l = w/8;
        int t = h/10;

        mScroller.setPadding(l, t, l, t);
    }

    /**
     * Drops view references and tears down the TTSManager singleton through its static destroy.
     * mTtsManager is not cleared here.
     */
    @Override
    protected void destroyView() {
        super.destroyView();

        if (mPlayPauseImage != null) {
            mPlayPauseImage.setImageDrawable(null);
            mPlayPauseImage = null;
        }

        mTotalText = null;
        mTitleText = null;
        mContentText = null;
        mSeekbar = null;

        mTextString = null;

        TTSManager.destroy();
    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void onClickEvent(View v) {

    }

    /**
     * Three-way toggle driven by the engine's state. When stopped, speech restarts from the
     * beginning with the scroll, label and seek bar reset. When playing it pauses, and when paused
     * it resumes, each time updating the button and sending a statistic.
     */
    private void onPlayPause() {
        Log.d(TAG, "onPlayPause...");
        if (mTtsManager != null) {
            if (mTtsManager.isTtsStopped()) {
                if (!TextUtils.isEmpty(mTextString)) {
                    // Posted so that the scroll runs on the scroller's queue after any pending
                    // layout.
                    mScroller.post(new Runnable() {
                        @Override
                        public void run() {
                            mScroller.smoothScrollTo(mScroller.getScrollX(), 0);
                        }
                    });

                    mTtsStartPosition = 0;
                    mTtsTextLength = mTextString.length();
                    setTextProgress(0);
                    initSeekbar();
                    mTtsManager.startTts(mTextString);
                    setPlayPauseImage(0);

                    UserBehaviorStatUtils.sendTtsPlay();
                }
            } else if (mTtsManager.isTtsPlaying()) {
                Log.d(TAG, "onPlayPause: pause!!!");
                mTtsManager.pauseTts();
                setPlayPauseImage(1);

                UserBehaviorStatUtils.sendTtsPause();
            } else if (mTtsManager.isTtsPaused()) {
                Log.d(TAG, "onPlayPause: resume!!!");
                mTtsManager.resumeTts();
                setPlayPauseImage(0);

                UserBehaviorStatUtils.sendTtsPlay();
            }
        }
    }

    /**
     * Level 0 is applied when speech runs and level 1 when it is paused or done; the level is
     * recorded only when the view still exists.
     */
    private void setPlayPauseImage(int l) {
        if (mPlayPauseImage != null) {
            mPlayPauseImage.setImageLevel(l);
            mPlayPauseImageLevel = l;
        }
    }

    private void getArId() {
        Intent intent = getIntent();
        if (intent != null) {
            // The id falls back to 0 when the extra is absent.
            mArId = intent.getIntExtra("arId", 0);
        }
    }

    /**
     * The repository is given the callback as a method name string, so renaming onTextStringResult
     * breaks the link without a compile error. No request is made when the URL is empty or no
     * repository exists.
     */
    private void getTextString() {
        String url = CNTInterfaceInfo.getArAudioContent(mArId);

        if (mJsonParseRepository != null && !TextUtils.isEmpty(url)) {
            mJsonParseRepository.loadData(url,
                                          "onTextStringResult",
                                          TTSActivity.this,
                                          CntUtils.getTokenHeader(),
                                          JsonGetArAudioContent.class);
        }

    }

    /**
     * A null result or null datas leaves mTextString as it was, yet the view is still refreshed so
     * the counters and seek bar are reset.
     */
    private void onTextStringResult(JsonGetArAudioContent result) {
        if (result != null) {
            Log.d(TAG, "onTextStringResult: result=" + result);

            JsonDatasArAudioContent datas = result.getDatas();

            if (datas != null) {
                mTextString = datas.getAudio();
            }

        }
        setTextContentView();
    }

    /**
     * Clearing the line map forces updateTextParams to measure again for the new text. Non-empty
     * text is shown and spoken right away; empty text blanks the total label. Either way, the seek
     * bar is reset to match mTtsTextLength, whose max becomes 0 for empty text.
     */
    private void setTextContentView() {
        mTtsStartPosition = 0;
        mTtsTextLength = 0;
        mTextPositionOfEachLines = null;

        if (mContentText != null && !TextUtils.isEmpty(mTextString)) {
            mTtsTextLength = mTextString.length();
            Log.d(TAG, "setTextContentView: length=" + mTtsTextLength + ", mTextString=" + mTextString);
            mContentText.setText(mTextString);
            if (mTotalText != null) {
                mTotalText.setText("100%");
            }

            if (mTtsManager != null) {
                mTtsManager.startTts(mTextString);
            }
        } else {
            if (mTotalText != null) {
                mTotalText.setText("");
            }
        }

        initSeekbar();
    }

    /**
     * The max is the text length, so seek-bar units are characters of mTextString.
     */
    private void initSeekbar() {
        if (mSeekbar != null) {
            mSeekbar.setMax(mTtsTextLength);
            mSeekbar.setProgress(0);
        }
    }

    /**
     * TTSManager is a singleton; the guard keeps a second call from replacing the listener or
     * re-initialising the engine. Both onTtsStart and onError go through sendTtsStartStat, so only
     * the first outcome is reported: 1 for started, 0 for error.
     */
    private void initTtsServer() {
        if (mTtsManager == null) {
            Log.d(TAG, "initTtsServer...");

            mTtsManager = TTSManager.getInstance();

            mTtsManager.setOnTTSListener(new TTSManager.OnTTSListener() {
                @Override
                public void onTtsStart() {
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_TTS_START);
                    }

                    sendTtsStartStat(1);
                }

                @Override
                public void onProgress(int percent, int beginPos, int endPos) {
                    Log.d(TAG, "onProgress: precent=" + percent + ", beginPos=" + beginPos + ", endPos=" + endPos);
                    if (mHandler != null) {
                        Message msg = mHandler.obtainMessage(MSG_UPDATE_PROGRESS, percent, beginPos);
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onComplete() {
                    Log.d(TAG, "onComplete...");
                    if (mHandler != null) {
                        mHandler.sendEmptyMessage(MSG_TTS_COMPLETE);
                    }
                }

                @Override
                public void onError(int what, int code) {
                    Log.d(TAG, "onError: what=" + what + ", code=" + code);
                    sendTtsStartStat(0);
                }
            });


            mTtsManager.init(TTSActivity.this);
        }

    }

    /**
     * The engine's percent covers only the suffix being spoken, so it is scaled by that suffix's
     * length minus one and added to the start offset. For example, with length 200, start 50 and
     * percent 40: ceil(149*40/100) = 60, so ttsCount is 110, the seek bar shows 111 and the label
     * shows 55%. beginPos is only logged.
     */
    private void onTtsProgress(int percent, int beginPos) {
        if (!TextUtils.isEmpty(mTextString)) {
            int progress = (int)Math.ceil((mTtsTextLength - mTtsStartPosition - 1) * percent/100.0f);
            int ttsCount = mTtsStartPosition + progress;
            Log.d(TAG, "onTtsProgress: mTtsStartPosition=" + mTtsStartPosition
                                  + ", mTtsTextLength=" + mTtsTextLength
                                  + ", beginPos=" + beginPos
                                  + ", percent=" + percent
                                  + ", count=" + progress
                                  + ", ttsCount=" + ttsCount);

            if (mSeekbar != null) {
                mSeekbar.setProgress(ttsCount + 1);
            }
            setTextProgress(ttsCount);
            scrollIfNeed(ttsCount);
        }
    }

    /**
     * Forces the final state regardless of the last progress value: seek bar at its max, label at
     * 100%, and view scrolled to the end. mScrollY is zeroed, but mTopLine is kept.
     */
    private void onTtsComplete() {
        mScrollY = 0;
        if (mSeekbar != null) {
            mSeekbar.setProgress(mTtsTextLength);
        }
        if (mProgressText != null) {
            mProgressText.setText("100%");
        }

        scrollToBottom();
    }

    /**
     * Scrolls only when the text is taller than the scroller's inner height. For example, text
     * 2000 px tall in a scroller 900 px high with 108 px padding on each side gives an inner
     * height of 684, so the scroll goes to 1316. Both views must still exist.
     */
    private void scrollToBottom() {
        int h = mContentText.getHeight();
        int st = mScroller.getPaddingTop();
        int sb = mScroller.getPaddingBottom();

        int vh = mScroller.getHeight() - st - sb;
        Log.e(TAG, "scrollToBottom: height=" + h + ", frameHeight=" + vh);

        if (h > vh) {
            final int scrollY = h - vh;
            mScroller.post(new Runnable() {
                @Override
                public void run() {
                    mScroller.smoothScrollTo(0, scrollY);
                }
            });
        }
    }
    private void scrollIfNeed(int progress) {
        if (mContentText == null || mTextPositionOfEachLines == null) {
            return;
        }

        mContentText.getLineCount();
        int scrollY = mScroller.getScrollY();

        int line = getCurrentLine(progress);
        Log.d(TAG, "scrollIfNeed: scrollY=" + scrollY
                         + ", currentLine=" + line
                         + ", mTopLine=" + mTopLine
                         + ", mMaxLinesDisplay=" + mMaxLinesDisplay);

        if (line > mTopLine + mMaxLinesDisplay) {
            mTopLine = line - mMaxLinesDisplay;
            final int scroll = mTopLine * mSingleLineHeight;
            Log.d(TAG, "scrollIfNeed, up: scroll=" + scroll);
            if (scroll != scrollY) {
                mScrollY = scroll;
                mScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroller.smoothScrollTo(mScroller.getScrollX(), scroll);
                    }
                });
            }
        } else if (line < mTopLine) {
            mTopLine = line;
            final int scroll = mTopLine * mSingleLineHeight;
            Log.d(TAG, "scrollIfNeed, down: scroll=" + scroll);
            if (scroll != scrollY) {
                mScrollY = scroll;
                mScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroller.smoothScrollTo(mScroller.getScrollX(), scroll);
                    }
                });
            }
        } else {
            if (mScrollY != scrollY) {
                mScroller.post(new Runnable() {
                    @Override
                    public void run() {
                        mScroller.smoothScrollTo(mScroller.getScrollX(), mScrollY);
                    }
                });
            }
        }
    }

    /**
     * The percent is rounded up. A length of 0 yields 0% instead of dividing by zero; offset 110
     * of 200 gives 55%.
     */
    private void setTextProgress(int progress) {
        int percent = 0;
        if (mTtsTextLength > 0) {
            percent = (int) Math.ceil(progress * 100 / (mTtsTextLength * 1.0f));
        }
        Log.d(TAG, "setTextProgress: progress=" + progress + ", percent=" + percent);

        if (mProgressText != null) {
            mProgressText.setText(percent + "%");
        }
    }

    private void setTextColor(int position) {
        if (mContentText != null) {
            if (position == 0) {
                mContentText.setTextColor(Color.WHITE);
                mContentText.setMovementMethod(ScrollingMovementMethod.getInstance());
            } else if (position >= mTtsTextLength-1) {
                mContentText.setTextColor(getResources().getColor(R.color.colorTtsBlue));
            } else {
                mContentText.setTextColor(Color.WHITE);
                SpannableString span = new SpannableString(mTextString);
                span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorTtsBlue)), 0, position, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                mContentText.setText(span);
            }
        }
    }

    /**
     * Runs on each MSG_TTS_START but measures only once per text. Line height is the content's
     * inner height divided by the line count, rounded up, and the visible line count is the
     * scroller's inner height divided by that, rounded down. For example, 1200 px over 20 lines
     * gives 60, and a 684 px scroller fits 11 lines. The map is created even when the views are
     * missing and then stays empty.
     */
    private void updateTextParams() {
        if (mTextPositionOfEachLines == null) {
            mTextPositionOfEachLines = new SparseIntArray();

            if (mContentText != null && mScroller != null) {
                int h = mContentText.getHeight();
                int st = mContentText.getPaddingTop();
                int sb = mContentText.getPaddingBottom();

                int th = h - st - sb;

                h = mScroller.getHeight();

                st = mScroller.getPaddingTop();
                sb = mScroller.getPaddingBottom();

                int sh = h - st - sb;

                int lines = mContentText.getLineCount();

                Layout layout = mContentText.getLayout();

                if (lines > 0) {
                    mSingleLineHeight = (int)Math.ceil(th/(lines*1.0f));

                    if (mSingleLineHeight > 0) {
                        mMaxLinesDisplay = (int) Math.floor(sh / (mSingleLineHeight * 1.0f));
                    }

                    Log.d(TAG, "updateTextParams: lines=" + lines
                                       + ", textHeight=" + th
                                       + ", scrollHeight=" + sh
                                       + ", mSingleLineHeight=" + mSingleLineHeight
                                       + ", mMaxLinesDisplay=" + mMaxLinesDisplay);
                }

                // remember the text offset at which each line ends
                for (int i = 0; i < lines; i++) {
                    // getLineEnd gives the offset just past the last character of line i.
                    int pos = layout.getLineEnd(i);
                    mTextPositionOfEachLines.put(i, pos);
                }
            }

        }
    }

    private int getCurrentLine(int pos) {
        int ret = 0;

        if (mTextPositionOfEachLines != null) {
            int lines = mTextPositionOfEachLines.size();

            for (int i = 0; i < lines ; i++) {
                int curPos = mTextPositionOfEachLines.get(i);

                if (pos <= curPos) {
                    ret = i;
                    break;
                }
            }
        }

        return ret;
    }

    /**
     * The first call wins; later starts or errors are not reported.
     */
    private void sendTtsStartStat(int status) {
        if (!mIsTtsStart) {
            UserBehaviorStatUtils.sendTtsStatus(status);
            mIsTtsStart = true;
        }
    }

}
