/*
 * Starts an Android TextToSpeech engine as soon as the wrapper is built and reports through
 * InitListener whether it became usable. Readiness needs both a successful start and a Chinese
 * voice, and sayWord refuses until then.
 */
package com.raltanix.hanziwriter;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * Speaks Chinese words; ready once the engine has started and has a Chinese voice.
 */
public class TextToSpeechWrapper {
    public interface InitListener {
        void onInit(boolean success);
    }

    private TextToSpeech tts;
    private boolean ready = false;

    public TextToSpeechWrapper(Context context, final InitListener listener) {
        tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // setLanguage returns LANG_AVAILABLE or a higher country or variant level when the
                // language works, and negative codes when data is missing or unsupported.
                ready = status == TextToSpeech.SUCCESS
                        && tts.setLanguage(Locale.CHINESE) >= TextToSpeech.LANG_AVAILABLE;
                listener.onInit(ready);
            }
        });
    }

    public boolean isTtsReady() {
        return ready;
    }

    public boolean sayWord(String word) {
        if (!ready) {
            return false;
        }
        // QUEUE_FLUSH drops anything still being spoken; the word doubles as the utterance id.
        tts.speak(word, TextToSpeech.QUEUE_FLUSH, null, word);
        return true;
    }

    public void destroy() {
        tts.shutdown();
    }
}
