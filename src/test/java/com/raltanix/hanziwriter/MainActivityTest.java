/*
 * Runs MainActivity under Robolectric and checks a lookup end to end: each entered character
 * becomes a result view, the selected one is bold and black, its stroke data goes to the WebView
 * page as a javascript call, its pinyin and meaning are shown and the entry is saved to history.
 * Further tests cover the alerts for empty, unknown and unreachable input, choosing another
 * result, the replay and quiz buttons, and speaking once a Chinese voice is ready. Each test
 * starts from the fresh activity built in setUp.
 */
package com.raltanix.hanziwriter;

import static com.raltanix.hanziwriter.AppDriver.alertMessage;
import static com.raltanix.hanziwriter.AppDriver.lastPageCall;
import static com.raltanix.hanziwriter.AppDriver.lookup;
import static com.raltanix.hanziwriter.AppDriver.results;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Typeface;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.TextView;

import com.raltanix.hanziwriter.model.HanziTextView;

import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views exist before each test.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String label() {
        return ((TextView) main.findViewById(R.id.char_pinyin)).getText().toString();
    }

    @Test
    public void lookupShowsEachCharacterAndAnimatesTheFirst() {
        lookup(main, "你好");

        assertEquals(2, results(main).getChildCount());
        HanziTextView first = (HanziTextView) results(main).getChildAt(0);
        assertEquals("你", first.getText().toString());
        assertEquals(Typeface.BOLD, first.getTypeface().getStyle());
        assertEquals(Color.BLACK, first.getCurrentTextColor());
        assertNotEquals(Color.BLACK, ((TextView) results(main).getChildAt(1)).getCurrentTextColor());
        // lastPageCall is the last URL loaded into the WebView; a javascript: URL is how the
        // activity calls the page's animateJSON with the character and its stroke JSON, which
        // contains median data.
        assertTrue(lastPageCall(main).startsWith("javascript:animateJSON(\"你\", \"["));
        assertTrue(lastPageCall(main).contains("median"));
        // The label holds the pinyin, a line break, then the meaning.
        assertTrue(label().startsWith("nǐ\nyou"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.container_actions).getVisibility());
        // A new HistoryModel reads from storage, so this shows the whole entry was saved and is
        // the newest.
        assertEquals("你好", new com.raltanix.hanziwriter.history.HistoryModel(main).search("").get(0));
    }

    @Test
    public void lookupAlertsOnEmptyFieldErrorWarningAndFailedConnection() {
        // Text of only spaces counts as empty.
        lookup(main, "  ");
        assertEquals(main.getString(R.string.err_text_empty), alertMessage());

        lookup(main, "abc");
        assertEquals("No stroke data for: abc", alertMessage());
        assertEquals(0, results(main).getChildCount());

        // Characters with stroke data are still shown when others fail: 好 gives one result while
        // the alert names only a.
        lookup(main, "a好");
        assertEquals("No stroke data for: a", alertMessage());
        assertEquals(1, results(main).getChildCount());

        // what RequestTask hands on when the backend can't be reached
        main.processRequestResult(null);
        assertEquals(main.getString(R.string.str_conn_failed), alertMessage());
    }

    @Test
    public void tappingAnotherResultSelectsAndAnimatesIt() {
        lookup(main, "你好");
        results(main).getChildAt(1).performClick();

        assertTrue(lastPageCall(main).startsWith("javascript:animateJSON(\"好\""));
        assertTrue(label().startsWith("hǎo"));
    }

    @Test
    public void replayAnimatesTheShownCharacterAgainAndQuizStartsThePageQuiz() {
        main.findViewById(R.id.btn_replay).performClick();
        // Before any lookup there is nothing to replay, so an alert appears instead of a page
        // call.
        assertEquals(main.getString(R.string.replay_fail), alertMessage());

        lookup(main, "好");
        main.findViewById(R.id.btn_quiz).performClick();
        assertEquals("javascript:quiz()", lastPageCall(main));

        // Replay after the quiz sends the stroke data of the shown character again.
        main.findViewById(R.id.btn_replay).performClick();
        assertTrue(lastPageCall(main).startsWith("javascript:animateJSON(\"好\""));
    }

    @Test
    public void sayItSpeaksTheCharacterOnceTheChineseVoiceIsReady() {
        lookup(main, "好");
        main.findViewById(R.id.btn_sayit).performClick();
        // The engine has not reported its start yet, so the wrapper is not ready and refuses.
        assertEquals(main.getString(R.string.str_tts_not_ready), alertMessage());

        // The Chinese locale must be made available before init is reported, because init calls
        // setLanguage and needs LANG_AVAILABLE or better.
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINESE);
        ShadowTextToSpeech tts = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // Calls the listener the wrapper registered, as the engine would once started.
        tts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        main.findViewById(R.id.btn_sayit).performClick();

        assertEquals("好", tts.getLastSpokenText());
    }
}
