/*
 * Shows a searchable grid of characters, five per row, fetched page by page from a server through
 * RequestTask, with this activity as the listener that supplies post parameters and receives each
 * JSON reply. loadData starts a request for the current dataPage. getPostParams stamps that
 * request with a fresh random LOAD_FLAG, and processRequestResult drops any reply whose flag
 * differs, so answers to an older search cannot land in the list. The scroll listener asks for the
 * next page near the end of the grid, and editing the search box clears the list and starts again.
 * IS_LOADING blocks overlapping scroll loads and stays set once every item has arrived.
 */
package com.raltanix.hanziwriter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdView;
import com.raltanix.hanziwriter.adapter.CharBrowserAdapter;
import com.raltanix.hanziwriter.model.Constants;
import com.raltanix.hanziwriter.model.HanziChar;
import com.raltanix.hanziwriter.network.RequestTask;
import com.raltanix.hanziwriter.network.RequestTaskListener;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CharBrowserActivity extends AppCompatActivity implements RequestTaskListener {
    private ArrayList<HanziChar> datas;
    private RecyclerView list;
    private CharBrowserAdapter adapter;
    private MenuItem progressWheel;
    private CharBrowserActivity self;
    private Tools tools;
    /**
     * Next page to ask for, starting at 1; only processRequestResult advances it.
     */
    private int dataPage = 1;
    private EditText txtSearch;
    /**
     * True while a request is out, and left true after the last page so that scrolling stops
     * asking.
     */
    private boolean IS_LOADING = false;
    /**
     * Token of the latest request; a reply carrying any other token is ignored.
     */
    private String LOAD_FLAG;
    private AdView adView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;
        tools = new Tools(self);
        setContentView(R.layout.charbrowse);

        this.setTitle(getString(R.string.str_char_browse));
        txtSearch = findViewById(R.id.txt_search_pinyin);
        list = findViewById(R.id.item_list);

        adView = findViewById(R.id.charbrowse_ad);

        datas = new ArrayList<>();
        adapter = new CharBrowserAdapter(datas, self);
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 5);
        list.setLayoutManager(mLayoutManager);
        list.setHasFixedSize(true);
        list.setAdapter(adapter);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tools.showInterstitialAds(Constants.ADS_RELATED_COUNTER, 1);

        setScroller();

        // Posting runs the first load on a later pass of the UI thread, after onCreate has
        // returned.
        list.post(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        });

        adView.loadAd(tools.getAdRequest());

        txtSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Page and list are reset before loadData, which sends dataPage, so a new search
                // starts again from page 1.
                dataPage = 1;
                datas.clear();
                adapter.notifyDataSetChanged();
                loadData();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });

        tools.showInterstitialAds(Constants.ADS_RELATED_COUNTER, 1);
    }

    private void setScroller() {
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls (positive dy) can trigger a load.
                if (dy <= 0) {
                    return;
                }

                final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

                final int visibleItemCount = recyclerView.getChildCount();
                final int totalItemCount = layoutManager.getItemCount();
                final int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

                if (IS_LOADING) {
                    return;
                }

                // Loads when the items left past the first visible one run short; for example 100
                // items, 20 on screen and first visible 50 give 80 <= 80, so the next page is
                // fetched.
                if ((totalItemCount - visibleItemCount) <= (firstVisibleItemPosition + 30)) {
                    loadData();
                }
            }
        });
    }

    private void loadData() {
        IS_LOADING = true;
        setLoading(true);
        // dataPage moves on only when its page arrives, so a failed page is asked for again.
        new RequestTask(this).execute("" + dataPage);
    }

    /**
     * progressWheel is null until onCreateOptionsMenu runs, so calls before that skip the spinner
     * and change nothing else.
     */
    private void setLoading(boolean loading) {
        if (progressWheel == null) {
            return;
        }

        if (!loading) {
            progressWheel.setVisible(false);
            progressWheel.setActionView(null);
            return;
        }

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View wheelView = inflater.inflate(R.layout.progress_wheel, null);
        ((ProgressBar) wheelView.findViewById(R.id.the_progressbar)).getIndeterminateDrawable()
                .setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        progressWheel.setActionView(wheelView);
        progressWheel.setVisible(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.progress_wheel, menu);
        progressWheel = menu.findItem(R.id.menu_progress_wheel);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate closes this screen.
            case android.R.id.home:
                finish();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    public void processRequestResult(JSONObject data) {
        IS_LOADING = false;
        setLoading(false);

        // A null reply leaves dataPage as it is, so the next load asks for the same page.
        if (data == null) return;
        if (!data.optString("flag").equals(LOAD_FLAG)) return;
        dataPage++;

        // "t" is read as the total count for this search, 0 when absent, and is given to the
        // adapter as its item count.
        int total = data.optInt("t");
        JSONArray jdata = data.optJSONArray("d");

        for (int i = 0; i < jdata.length(); i++) {
            JSONObject o = jdata.optJSONObject(i);
            datas.add(new HanziChar(o.optString("c"), o.optString("p"), o.optString("t")));
        }

        adapter.setItemCount(total);
        adapter.notifyDataSetChanged();

        // Once the list holds the total, for example 45 of 45, IS_LOADING stays true so the scroll
        // listener never loads again for this search.
        if (datas.size() >= total) {
            IS_LOADING = true;
        }
    }

    @Override
    public Tools getTools() {
        return tools;
    }

    @Override
    public Activity getActivity() {
        return self;
    }

    @Override
    public HashMap<String, String> getPostParams(String... params) {
        // A new random token on each call means only the reply to the latest request can match
        // LOAD_FLAG.
        LOAD_FLAG = "" + Math.random();
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "browse");
        data.put("search", txtSearch.getText().toString().trim());
        data.put("flag", LOAD_FLAG);
        // params[0] is the page number string that loadData passes to execute.
        data.put("page", params[0]);

        return data;
    }
}
