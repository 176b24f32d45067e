package com.raltanix.hanziwriter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (./run.sh start [characters]), not a test: Robolectric hosts the app, launches the
 * manifest's launcher activity from its launcher intent, enters the characters of the system
 * property "hanzi" if any, taps Show and prints what the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        MainActivity main = (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();

        String hanzi = System.getProperty("hanzi", "");
        if (!hanzi.isEmpty()) {
            AppDriver.lookup(main, hanzi);
        }

        StringBuilder results = new StringBuilder();
        for (int i = 0; i < AppDriver.results(main).getChildCount(); i++) {
            results.append(((TextView) AppDriver.results(main).getChildAt(i)).getText()).append(' ');
        }
        PrintStream out = new PrintStream(System.out, true, "UTF-8");
        out.println("screen: " + main.getTitle());
        out.println("results: " + results.toString().trim());
        out.println("pinyin: " + ((TextView) main.findViewById(R.id.char_pinyin)).getText());
        out.println("alert: " + AppDriver.alertMessage());
        String page = AppDriver.lastPageCall(main);
        out.println("page: " + (page.length() > 160 ? page.substring(0, 160) + "..." : page));
    }
}
