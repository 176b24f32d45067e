/*
 * Checks the entry history behind MainActivity's input field. HistoryModel stores entries so that
 * a new instance reads them back, keeps the newest fifteen, trimmed and each once, and searches
 * them by substring, newest first. HistoryTextAdapter offers them in the InstantAutoComplete
 * field, where focusing drops them down, typing narrows them and picking one runs a lookup. A last
 * test shows that a filter pass computes its matches without changing what the adapter shows until
 * the results are published.
 */
package com.raltanix.hanziwriter;

import static com.raltanix.hanziwriter.AppDriver.results;
import static com.raltanix.hanziwriter.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.widget.Filter;
import android.widget.ListAdapter;

import com.raltanix.hanziwriter.history.HistoryModel;
import com.raltanix.hanziwriter.history.HistoryTextAdapter;
import com.raltanix.hanziwriter.view.InstantAutoComplete;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Test
    public void focusDropsDownEarlierEntriesFilteredAndAPickLooksItUp() {
        // Entries are written through a separate model before MainActivity is built, so the
        // field's adapter starts from stored history.
        HistoryModel model = new HistoryModel(RuntimeEnvironment.getApplication());
        model.appendHistory("你好");
        model.appendHistory("好人");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        InstantAutoComplete field = main.findViewById(R.id.txt_chinese_char);
        ListAdapter dropDown = field.getAdapter();

        field.requestFocus();
        // Focusing the field filters on the empty text, so both entries show, the newer one first.
        waitFor(() -> field.isPopupShowing() && dropDown.getCount() == 2);
        assertEquals("好人", dropDown.getItem(0));

        field.setText("你");
        waitFor(() -> dropDown.getCount() == 1);
        assertEquals("你好", dropDown.getItem(0));

        // Calls the field's item listener with position 0, as a tap on the first suggestion would;
        // MainActivity then looks up 你好 and shows two result characters.
        field.getOnItemClickListener().onItemClick(null, null, 0, 0);
        waitFor(() -> results(main).getChildCount() == 2);
        assertEquals("你好", field.getText().toString());

        main.findViewById(R.id.btn_clear_char).performClick();
        assertEquals("", field.getText().toString());
    }

    @Test
    public void historyKeepsTheNewestFifteenTrimmedEntriesOnceEach() {
        HistoryModel model = new HistoryModel(RuntimeEnvironment.getApplication());
        for (int i = 1; i <= 17; i++) {
            // Padded with spaces to show that entries are trimmed: " 1 " is stored as "1".
            model.appendHistory(" " + i + " ");
        }
        // Seventeen distinct entries pass the limit of fifteen, so "1" and "2" drop out and "3" is
        // the oldest kept, at index 14; this repeat of "17" must not add a second copy.
        model.appendHistory("17");

        HistoryModel reloaded = new HistoryModel(RuntimeEnvironment.getApplication());
        // search(null) and search("") both return every entry; search("3") matches any entry
        // containing 3, newest first, so "13" comes before "3".
        assertEquals(15, reloaded.search(null).size());
        assertEquals(Arrays.asList("17", "16"), reloaded.search(null).subList(0, 2));
        assertEquals("3", reloaded.search("").get(14));
        assertEquals(Arrays.asList("13", "3"), reloaded.search("3"));
    }

    @Test
    public void theFilterThreadLeavesTheShownSuggestionsToTheUiThread() {
        HistoryModel model = new HistoryModel(RuntimeEnvironment.getApplication());
        model.appendHistory("你好");
        HistoryTextAdapter adapter = new HistoryTextAdapter(RuntimeEnvironment.getApplication(),
                android.R.layout.simple_dropdown_item_1line, model);
        Filter filter = adapter.getFilter();

        // Robolectric runs both halves of a Filter on the UI thread, so they are called one by one.
        Object found = ReflectionHelpers.callInstanceMethod(filter, "performFiltering",
                ClassParameter.from(CharSequence.class, "你"));
        // performFiltering alone leaves the adapter empty: matches reach it only in
        // publishResults, the half Android runs on the UI thread.
        assertEquals(0, adapter.getCount());
        ReflectionHelpers.callInstanceMethod(filter, "publishResults",
                ClassParameter.from(CharSequence.class, "你"), ClassParameter.from(found.getClass(), found));
        assertEquals(1, adapter.getCount());
    }
}
