/*
 * Tests two Tools helpers on a set-up MainActivity: the ad counters, which decide when an
 * interstitial shows and then start again, and positional insertion into a JSONArray.
 */
package com.raltanix.hanziwriter;

import static org.junit.Assert.assertEquals;

import com.raltanix.hanziwriter.model.Constants;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own Tools and
     * activity.
     */
    private final Tools tools = new Tools(Robolectric.buildActivity(MainActivity.class).setup().get());

    @Test
    public void interstitialShowsWhenACounterReachesItsLimitThenCountsFromZero() {
        List<Boolean> shown = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            shown.add(tools.showInterstitialAds(Constants.ADS_REQUEST_COUNTER, 5));
        }
        // With limit 5, the third of four calls shows the ad, and the fourth returns false again.
        assertEquals(List.of(false, false, true, false), shown);

        int related = 0;
        // Counts the false results before the first true one, so the ad shows on call number
        // SHOW_ADS_RELATED_COUNT.
        while (!tools.showInterstitialAds(Constants.ADS_RELATED_COUNTER, 1)) {
            related++;
        }
        assertEquals(Constants.SHOW_ADS_RELATED_COUNT - 1, related);
    }

    @Test
    public void insertIntoJSONArrayShiftsTheRestUp() throws Exception {
        JSONArray array = new JSONArray("[\"a\",\"b\",\"c\"]");
        tools.insertIntoJSONArray(1, "x", array);
        // Index 4 equals the length after the first insert, so "y" is appended at the end.
        tools.insertIntoJSONArray(4, "y", array);

        assertEquals("[\"a\",\"x\",\"b\",\"c\",\"y\"]", array.toString());
    }
}
