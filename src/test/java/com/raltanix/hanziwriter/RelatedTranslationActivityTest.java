/*
 * Checks RelatedTranslationActivity as opened from MainActivity's related button after a lookup.
 * The list holds the related words with ad rows mixed in, and opening it twice adds no further
 * ads. The search field matches characters, tone-marked pinyin or plain pinyin, and rows offer a
 * hint on tap and, on long press, a copy action and a way back to MainActivity with the chosen
 * word. A character with no related words gets an alert instead of the screen.
 */
package com.raltanix.hanziwriter;

import static com.raltanix.hanziwriter.AppDriver.alertMessage;
import static com.raltanix.hanziwriter.AppDriver.layOut;
import static com.raltanix.hanziwriter.AppDriver.lookup;
import static com.raltanix.hanziwriter.AppDriver.results;
import static com.raltanix.hanziwriter.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.raltanix.hanziwriter.adapter.TranslationListAdapter;
import com.raltanix.hanziwriter.model.AdModelRelatedTranslation;
import com.raltanix.hanziwriter.model.RelatedTranslation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class RelatedTranslationActivityTest {
    private MainActivity main;
    /**
     * Kept so the related screen's result can be handed back against the intent that started it.
     */
    private Intent started;

    @Before
    public void setUp() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private RelatedTranslationActivity openRelated() {
        // Under Robolectric the button only records the intent; building from it passes the extras
        // MainActivity prepared, such as the related words and the hanzi title.
        main.findViewById(R.id.btn_related).performClick();
        started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(RelatedTranslationActivity.class, started).setup().get();
    }

    private static RecyclerView list(Activity related) {
        return related.findViewById(R.id.related_list);
    }

    private static TranslationListAdapter adapter(Activity related) {
        return (TranslationListAdapter) list(related).getAdapter();
    }

    private static View row(Activity related, int position) {
        // A tall layout gives view holders to rows far down the list;
        // findViewHolderForAdapterPosition returns null for any row not laid out.
        layOut(list(related), 480, 4000);
        return list(related).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void adRowsStandAtEveryFifteenthPlaceAndAreInsertedOnce() {
        lookup(main, "好");
        RelatedTranslationActivity related = openRelated();

        // the backend gives 40 related words: ads at 0, 15 and 30 of the growing list
        assertEquals(43, adapter(related).getItemCount());
        // Only those three positions may hold an ad; the row number is the assertion message, so a
        // failure shows where.
        for (int i = 0; i < 43; i++) {
            assertEquals("row " + i, i == 0 || i == 15 || i == 30,
                    adapter(related).getItem(i) instanceof AdModelRelatedTranslation);
        }
        assertEquals("好", related.getTitle().toString());

        // Opening the screen again from the same lookup still gives 43 rows, so the ads are not
        // inserted a second time.
        assertEquals(43, adapter(openRelated()).getItemCount());
    }

    @Test
    public void relatedWordsAreFilteredAndOfferTheirOptions() {
        lookup(main, "好");
        RelatedTranslationActivity related = openRelated();
        ((EditText) related.findViewById(R.id.txt_search_related)).setText("ni hao");
        // Filtering completes asynchronously, hence the wait; "ni hao" with a space matches only
        // 你好.
        waitFor(() -> adapter(related).getItemCount() == 1);
        assertEquals("你好", adapter(related).getItem(0).getHanzi());

        // A plain tap only shows a snackbar pointing to the long press.
        row(related, 0).performClick();
        waitFor(() -> related.findViewById(android.support.design.R.id.snackbar_text) != null);
        assertEquals(related.getString(R.string.longclick_hint),
                ((TextView) related.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());

        row(related, 0).performLongClick();
        // The long press opens an option list; item 2 copies the tone-marked pinyin to the
        // clipboard.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ClipboardManager clipboard = (ClipboardManager) related.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nǐ hǎo", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        row(related, 0).performLongClick();
        // Item 0 returns the word: the screen finishes with a result that MainActivity looks up,
        // giving its two characters.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertTrue(related.isFinishing());
        // Robolectric does not deliver the result by itself, so it is handed to MainActivity here.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, shadowOf(related).getResultIntent());
        waitFor(() -> results(main).getChildCount() == 2);
        assertEquals("你", ((TextView) results(main).getChildAt(0)).getText().toString());
    }

    @Test
    public void noRelatedWordsAlerts() {
        // 亻 has no related words, so the button alerts and opens nothing.
        lookup(main, "亻");
        main.findViewById(R.id.btn_related).performClick();

        assertEquals(main.getString(R.string.related_not_available), alertMessage());
    }

    @Test
    public void filterMatchesHanziTonePinyinAndPlainPinyin() {
        lookup(main, "好");
        RelatedTranslationActivity related = openRelated();
        EditText search = related.findViewById(R.id.txt_search_related);
        // Plain pinyin matches regardless of case and trailing spaces, and the tone-marked form
        // and the characters themselves match too.
        for (String text : new String[] {"你好", "nǐ hǎo", "NI HAO "}) {
            // Clearing and waiting for all 43 rows first makes each search start from the whole
            // list, so the next wait can't pass on the previous result.
            search.setText("");
            waitFor(() -> adapter(related).getItemCount() == 43);
            search.setText(text);
            waitFor(() -> adapter(related).getItemCount() == 1);
            RelatedTranslation word = adapter(related).getItem(0);
            assertEquals(text, "你好", word.getHanzi());
        }
    }
}
