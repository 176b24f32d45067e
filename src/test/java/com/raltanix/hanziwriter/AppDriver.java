package com.raltanix.hanziwriter;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the main screen as a user would, for the tests and the start (AppHost). */
public final class AppDriver {
    private AppDriver() {
    }

    /** Runs the main looper until the condition holds; background work (AsyncTask) goes on. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Types text into the entry field, taps Show and waits for the answer and its first result. */
    public static void lookup(MainActivity main, String text) {
        ((EditText) main.findViewById(R.id.txt_chinese_char)).setText(text);
        main.findViewById(R.id.btn_show).performClick();
        waitFor(() -> main.findViewById(R.id.loading_progress).getVisibility() == View.GONE);
        if (results(main).getChildCount() > 0) {
            waitFor(() -> main.findViewById(R.id.container_pinyin).getVisibility() == View.VISIBLE);
        }
    }

    /** Measures and lays a view out at the given size, as a frame would. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    public static LinearLayout results(MainActivity main) {
        return main.findViewById(R.id.container_results);
    }

    public static String lastPageCall(MainActivity main) {
        return shadowOf((android.webkit.WebView) main.findViewById(R.id.webview_canvas)).getLastLoadedUrl();
    }

    public static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }
}
