/*
 * Checks that settings edited in SettingsActivity reach a running MainActivity. MainActivity is
 * started, paused and stopped, the preferences are changed, and it is then restarted and resumed.
 * The test compares the conf call returned by lastPageCall and the keep-screen-on window flag
 * before and after the edit.
 */
package com.raltanix.hanziwriter;

import static com.raltanix.hanziwriter.AppDriver.lastPageCall;
import static org.junit.Assert.assertEquals;

import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /**
     * Masks the window flags, so the result is FLAG_KEEP_SCREEN_ON when the flag is set and 0 when
     * it is not.
     */
    private static int keepScreenOn(MainActivity main) {
        return main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
    }

    @Test
    public void editedSettingsReachThePageAndTheScreenFlag() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Before any edit, the conf call carries the default values 300, 500, '#000000', 0 and
        // 1000.
        assertEquals("javascript:conf(300, 500, '#000000', 0, 1000);", lastPageCall(main));
        assertEquals(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, keepScreenOn(main));

        // The activity is stopped before settings are edited, so the later restart().resume() must
        // pick up the new preference values for the assertions to pass.
        controller.pause().stop();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        ((EditTextPreference) settings.findPreference("stroke_duration")).setText("700");
        ((EditTextPreference) settings.findPreference("stroke_wait")).setText("200");
        ((EditTextPreference) settings.findPreference("repeat_delay")).setText("3000");
        ((ListPreference) settings.findPreference("stroke_color")).setValueIndex(1);
        ((CheckBoxPreference) settings.findPreference("conf_auto_repeat")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("conf_keep_screen_on")).setChecked(false);
        controller.restart().resume();

        // Each edit maps to one argument: duration 700, wait 200, stroke colour index 1 gives
        // '#CC0000', the checked auto-repeat gives 1, and delay 3000.
        assertEquals("javascript:conf(700, 200, '#CC0000', 1, 3000);", lastPageCall(main));
        assertEquals(0, keepScreenOn(main));
    }
}
