package com.syrerio.cntraveler.fin.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrerio.cntraveler.ServicesTestBase;
import com.syrerio.cntraveler.fin.app.R;
import com.syrerio.cntraveler.fin.common.xunfei.TTSManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TTSActivityTest extends ServicesTestBase {

    private static final String ACTION_TTS = "com.syrerio.cnt.fin.intent.action.tts";

    @After
    public void releaseEngine() {
        TTSManager.destroy();
    }

    private static int percent(TextView view) {
        String text = view.getText().toString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void readsTheArticleAloudWithPauseResumeAndBack() throws Exception {
        Activity a = start(new Intent(ACTION_TTS).putExtra("arId", 1)).get();
        TextView content = a.findViewById(R.id.tts_text_container_id);
        TextView progress = a.findViewById(R.id.tts_progress_text_id);
        ImageView playPause = a.findViewById(R.id.tts_play_pause_id);
        waitFor("text", () -> content.getText().length() > 0, 5000);
        String audio = catalog().getAsJsonArray("arContents").get(0).getAsJsonObject().get("audio").getAsString();
        assertEquals(audio, content.getText().toString());
        assertEquals("100%", ((TextView) a.findViewById(R.id.tts_totle_text_id)).getText().toString());

        idle(3000);
        assertTrue(percent(progress) > 0);
        assertTrue(playPause.isFocused());
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(1, playPause.getDrawable().getLevel());
        int paused = percent(progress);
        idle(3000);
        assertEquals(paused, percent(progress));

        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(0, playPause.getDrawable().getLevel());
        waitFor("the end of the text", () -> "100%".equals(progress.getText().toString()), 60000);
        assertEquals(1, playPause.getDrawable().getLevel());

        a.findViewById(R.id.tts_back_id).performClick();
        assertTrue(a.isFinishing());
        waitFor("the stop and back events", () -> logged("/1?type=1&con=stop&lcon=voicepage")
                && logged("/1?type=1&con=return&lcon=voicepage"), 3000);
    }

    /** Speech the user paused stays paused when the screen is paused and resumed. */
    @Test
    public void speechPausedByTheUserStaysPausedAfterTheScreenResumes() throws Exception {
        ActivityController<? extends Activity> controller = start(new Intent(ACTION_TTS).putExtra("arId", 1));
        Activity a = controller.get();
        TextView content = a.findViewById(R.id.tts_text_container_id);
        TextView progress = a.findViewById(R.id.tts_progress_text_id);
        waitFor("text", () -> content.getText().length() > 0, 5000);
        idle(1000);
        press(a, KeyEvent.KEYCODE_DPAD_CENTER);
        int paused = percent(progress);

        controller.pause().resume();
        idle(3000);
        assertTrue(TTSManager.getInstance().isTtsPaused());
        assertEquals(paused, percent(progress));
        assertEquals(1, ((ImageView) a.findViewById(R.id.tts_play_pause_id)).getDrawable().getLevel());
    }

    /** After a seek the engine speaks the rest only; its percent is counted from the seek point. */
    @Test
    public void seekRestartsSpeechAtTheChosenCharacter() throws Exception {
        Activity a = start(new Intent(ACTION_TTS).putExtra("arId", 2)).get();
        TextView content = a.findViewById(R.id.tts_text_container_id);
        TextView progress = a.findViewById(R.id.tts_progress_text_id);
        SeekBar seek = a.findViewById(R.id.tts_seekbar_id);
        waitFor("text", () -> content.getText().length() > 0, 5000);
        int length = content.getText().length();

        seek.requestFocus();
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(a, KeyEvent.KEYCODE_DPAD_RIGHT);
        int from = seek.getProgress() - 1;
        assertTrue(from > 0);
        // half a second in, a character or two of the rest has been spoken
        idle(500);
        assertTrue(percent(progress) >= Math.ceil(from * 100 / (length * 1.0f)));
        assertTrue(percent(progress) <= Math.ceil((from + 2) * 100 / (length * 1.0f)));
        assertTrue(seek.getProgress() > from + 1);
    }

    @Test
    public void unknownArticleShowsNothingAndSpeaksNothing() throws Exception {
        Activity a = start(new Intent(ACTION_TTS).putExtra("arId", 99)).get();
        waitFor("the answer", () -> logged("/content/getArAudioContent", "arId=99"), 5000);
        idle(2000);

        assertEquals("", ((TextView) a.findViewById(R.id.tts_text_container_id)).getText().toString());
        assertEquals("", ((TextView) a.findViewById(R.id.tts_totle_text_id)).getText().toString());
        assertEquals(0, ((SeekBar) a.findViewById(R.id.tts_seekbar_id)).getMax());
        assertTrue(TTSManager.getInstance().isTtsStopped());
    }

    /** Text handed over before the engine reported ready is spoken once it is ready. */
    @Test
    public void textGivenBeforeTheEngineIsReadyIsSpoken() throws Exception {
        final List<String> events = new ArrayList<>();
        TTSManager tts = TTSManager.getInstance();
        tts.setOnTTSListener(new TTSManager.OnTTSListener() {
            @Override
            public void onTtsStart() {
                events.add("start");
            }

            @Override
            public void onProgress(int percent, int startPos, int endPos) {
            }

            @Override
            public void onComplete() {
                events.add("complete");
            }

            @Override
            public void onError(int type, int error) {
                events.add("error " + error);
            }
        });
        tts.init(RuntimeEnvironment.getApplication());
        tts.startTts("西湖十景。");

        idle(3000);
        assertEquals("[start, complete]", events.toString());
    }
}
