/*
 * Drives CharBrowserActivity under Robolectric, both launched from MainActivity's browse menu and
 * on its own, and checks its paged grid of characters: pages of 60 arrive as the grid scrolls, a
 * pinyin search narrows the list, a tap returns the chosen character to MainActivity, and a page
 * that fails to load is asked for again. Cells are read through view holders, so the grid must be
 * given a size before any row can be found or scrolled.
 */
package com.raltanix.hanziwriter;

import static com.raltanix.hanziwriter.AppDriver.layOut;
import static com.raltanix.hanziwriter.AppDriver.results;
import static com.raltanix.hanziwriter.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CharBrowserActivityTest {

    private static RecyclerView list(Activity browser) {
        return browser.findViewById(R.id.item_list);
    }

    private static String cell(Activity browser, int position, int id) {
        // RecyclerView creates view holders only during layout, so the list is laid out at 480x600
        // before each read; a position outside that window has no holder and the call fails with a
        // NullPointerException.
        layOut(list(browser), 480, 600);
        return ((TextView) list(browser).findViewHolderForAdapterPosition(position).itemView.findViewById(id))
                .getText().toString();
    }

    @Test
    public void browseLoadsPagesFiltersByPinyinAndReturnsThePickedCharacter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Under Robolectric the menu item only records the intent; building the browser from it
        // gives it the same extras a real start would.
        shadowOf(main).clickMenuItem(R.id.menu_browse);
        Intent started = shadowOf(main).getNextStartedActivity();
        CharBrowserActivity browser = Robolectric.buildActivity(CharBrowserActivity.class, started).setup().get();

        // The first page arrives from background work, hence the wait for its 60 entries.
        waitFor(() -> list(browser).getAdapter().getItemCount() == 60);
        assertEquals(5, ((GridLayoutManager) list(browser).getLayoutManager()).getSpanCount());
        cell(browser, 0, R.id.hanzi_char); // lays the grid out, so that it scrolls
        // The scroll asks for the next page, so the count grows to 120.
        list(browser).scrollBy(0, 300);
        waitFor(() -> list(browser).getAdapter().getItemCount() == 120);

        ((EditText) browser.findViewById(R.id.txt_search_pinyin)).setText("hao");
        waitFor(() -> list(browser).getAdapter().getItemCount() == 24);
        assertEquals("好", cell(browser, 0, R.id.hanzi_char));
        assertEquals("hǎo", cell(browser, 0, R.id.hanzi_tone));

        list(browser).findViewHolderForAdapterPosition(0).itemView.performClick();
        // Robolectric does not pass results between activities by itself, so the browser's result
        // intent is handed to MainActivity, which then looks up the picked character.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(browser).getResultIntent());
        waitFor(() -> results(main).getChildCount() == 1);
        assertEquals("好", ((TextView) results(main).getChildAt(0)).getText().toString());
    }

    @Test
    public void browserOpensOnceAtStartWhenSet() {
        // commit writes synchronously, so the setting is stored before MainActivity reads it while
        // being created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("conf_home_browse", true).commit();
        // startup is a static field that outlives a single activity, so it is reset here for this
        // test to see a first start.
        ReflectionHelpers.setStaticField(MainActivity.class, "startup", true);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(CharBrowserActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A second MainActivity in the same process starts nothing, so the browser opens only on
        // the first start.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void aPageThatFailsToLoadIsAskedForAgainOnTheNextScroll() {
        CharBrowserActivity browser = Robolectric.buildActivity(CharBrowserActivity.class).setup().get();
        waitFor(() -> list(browser).getAdapter().getItemCount() == 60);
        cell(browser, 0, R.id.hanzi_char);

        ProxySelector network = ProxySelector.getDefault();
        // Every connection made through the default ProxySelector now fails, as when the network
        // is down.
        ProxySelector.setDefault(new ProxySelector() { // the network is down
            @Override
            public List<Proxy> select(URI uri) {
                throw new IllegalStateException("offline");
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            list(browser).scrollBy(0, 300);
            // IS_LOADING is read by reflection; waiting for it to turn false makes sure the failed
            // request is over before the network comes back.
            waitFor(() -> !ReflectionHelpers.<Boolean>getField(browser, "IS_LOADING"));
        } finally {
            // Restoring in finally keeps a failed wait from leaving later tests without a network.
            ProxySelector.setDefault(network);
        }
        assertEquals(60, list(browser).getAdapter().getItemCount());

        // The same scroll with the network back asks for the next page again.
        list(browser).scrollBy(0, 300);
        waitFor(() -> list(browser).getAdapter().getItemCount() == 120);
        // Brings row 60 into the laid-out window so cell can find its holder.
        list(browser).scrollToPosition(60);
        assertEquals("过", cell(browser, 60, R.id.hanzi_char)); // page 2's first, not page 3's
    }
}
