/*
 * Builds the related-words list from the JSON array string in the "related-translation" intent
 * extra, turning each "AD_PLACEHOLDER" entry into an ad row and every other entry into a
 * RelatedTranslation, then hands the list to a TranslationListAdapter shown in a vertical
 * RecyclerView. Each edit of the search field passes the new text to the adapter's filter. The
 * activity owns a TextToSpeechWrapper that other code reaches through getTts(), and shuts it down
 * in onDestroy.
 */
package com.raltanix.hanziwriter;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.raltanix.hanziwriter.adapter.TranslationListAdapter;
import com.raltanix.hanziwriter.model.AdModelRelatedTranslation;
import com.raltanix.hanziwriter.model.RelatedTranslation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Lists the words related to one character, with ad rows where "AD_PLACEHOLDER" stands, filtered
 * by the search field.
 */
public class RelatedTranslationActivity extends AppCompatActivity {
    /**
     * Created in onCreate and shut down in onDestroy; its init callback is empty, so readiness can
     * only be learned later through isTtsReady.
     */
    private TextToSpeechWrapper tts;
    private TranslationListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.related_translation);
        setTitle(getIntent().getStringExtra("hanzi"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tts = new TextToSpeechWrapper(this, new TextToSpeechWrapper.InitListener() {
            @Override
            public void onInit(boolean success) {
            }
        });

        ArrayList<RelatedTranslation> items = new ArrayList<>();
        try {
            // A malformed extra throws JSONException, which is only printed, so the screen still
            // opens with whatever rows were read before the failure, possibly none.
            JSONArray related = new JSONArray(getIntent().getStringExtra("related-translation"));
            for (int i = 0; i < related.length(); i++) {
                // opt returns the raw entry, so only a string equal to the marker becomes an ad
                // row; any other entry must be a JSON object, or getJSONObject throws and ends the
                // loop there.
                items.add("AD_PLACEHOLDER".equals(related.opt(i))
                        ? new AdModelRelatedTranslation()
                        : new RelatedTranslation(related.getJSONObject(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        adapter = new TranslationListAdapter(items, this);
        RecyclerView list = findViewById(R.id.related_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);

        ((EditText) findViewById(R.id.txt_search_related)).addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including when the field is emptied, so clearing the text
                // brings back the full list.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    public TextToSpeechWrapper getTts() {
        return tts;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; finishing returns to the calling
        // screen instead of starting a new one.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the speech engine, so getTts must not be used to speak after this.
        tts.destroy();
    }
}
