/*
 * Looks up the typed characters on a server and animates their strokes in a WebView page loaded
 * from the app's assets. startRequest sends the text through RequestTask. processRequestResult
 * adds one HanziTextView per entry of the reply's "data" array, saves the text to history and
 * selects the first view, and showCharStrokes then passes that view's strokes to the page as a
 * JavaScript call. presentedCharacter, the view now on show, is what replay, sayit and
 * showRelatedView act on, and clearResult resets it. The char browser and related screens are
 * started for a result, and a hanzi they return is typed in and looked up again; display settings
 * reach the page through conf(), resent whenever the page loads or the activity resumes.
 */
package com.raltanix.hanziwriter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raltanix.hanziwriter.history.HistoryModel;
import com.raltanix.hanziwriter.history.HistoryTextAdapter;
import com.raltanix.hanziwriter.model.Constants;
import com.raltanix.hanziwriter.model.HanziTextView;
import com.raltanix.hanziwriter.network.HTTPCache;
import com.raltanix.hanziwriter.network.RequestTask;
import com.raltanix.hanziwriter.network.RequestTaskListener;
import com.raltanix.hanziwriter.view.InstantAutoComplete;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements RequestTaskListener {

    private ProgressBar loader;
    private Button btnGo, btnMore, btnReplay, btnSayit, btnQuiz, btnClear;
    private InstantAutoComplete txtChars;
    private MainActivity self;
    private LinearLayout resultsContainer, pinyinContainer, actionContainer;
    private TextView lblPinyin;
    private WebView webview;
    private HanziTextView presentedCharacter;
    private Tools tools;
    private HistoryModel historyModel;
    /**
     * Static, so it outlives recreation of this activity within the same process; the browser
     * auto-open can happen at most once per process.
     */
    private static boolean startup = true;
    private BroadcastReceiver mMessageReceiver;
    private RequestTask requestTask;
    private TextToSpeechWrapper tts;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        self = this;

        requestTask = new RequestTask(self);
        tools = new Tools(self);
        setupMessageReceiver();
        // Installs an HTTP response cache of 10 * 1024 * 1024 = 10,485,760 bytes; onStop flushes
        // it.
        HTTPCache.install(self, 10 * 1024 * 1024);

        setContentView(R.layout.activity_main);

        // Must follow the creation of tools, through which setKeepScreen reads its preference.
        setKeepScreen();

        historyModel = new HistoryModel(this);

        webview = findViewById(R.id.webview_canvas);
        txtChars = findViewById(R.id.txt_chinese_char);
        btnGo = findViewById(R.id.btn_show);
        btnMore = findViewById(R.id.btn_related);
        btnReplay = findViewById(R.id.btn_replay);
        btnQuiz = findViewById(R.id.btn_quiz);
        btnSayit = findViewById(R.id.btn_sayit);

        loader = findViewById(R.id.loading_progress);

        resultsContainer = findViewById(R.id.container_results);
        pinyinContainer = findViewById(R.id.container_pinyin);
        actionContainer = findViewById(R.id.container_actions);

        lblPinyin = findViewById(R.id.char_pinyin);
        btnClear  = findViewById(R.id.btn_clear_char);

        // Lets a long pinyin and meaning text scroll inside the label; tapping the label shows the
        // whole text in an alert.
        lblPinyin.setMovementMethod(new ScrollingMovementMethod());

        lblPinyin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (presentedCharacter != null) {
                    tools.alert(presentedCharacter.getHanzi() + " " + lblPinyin.getText().toString());
                }
            }
        });
        // Returning true for Enter swallows the key, so the field never takes a newline and
        // lookups start only from the button, a history pick or a returned result.
        txtChars.setOnKeyListener(
                new View.OnKeyListener() {
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER)
                            return true;
                        return false;
                    }
                }
        );
        // Focusing the field opens the history dropdown at once and shows the clear button; losing
        // focus hides the button again.
        txtChars.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    btnClear.setVisibility(View.VISIBLE);

                    txtChars.showDropDown();
                    txtChars.requestFocus();
                } else {
                    btnClear.setVisibility(View.GONE);
                }
            }
        });
        btnClear.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        txtChars.setText("");
                    }
                }
        );

        final HistoryTextAdapter historyTextAdapter = new HistoryTextAdapter(
                this,
                android.R.layout.simple_dropdown_item_1line,
                historyModel
        );

        txtChars.setAdapter(historyTextAdapter);
        // Threshold 0 asks the dropdown to offer history even before anything is typed.
        txtChars.setThreshold(0);
        txtChars.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a history entry fills the field and looks it up straight away.
                txtChars.setText(historyTextAdapter.getItem(position));

                startRequest();
            }
        });

        // The speech engine starts asynchronously; a failure only shows a toast, and sayit checks
        // readiness before each use.
        tts = new TextToSpeechWrapper(this, new TextToSpeechWrapper.InitListener() {
            @Override
            public void onInit(boolean success) {
                if (!success) {
                    Toast.makeText(
                            self,
                            getString(R.string.str_tts_fail),
                            Toast.LENGTH_LONG
                    ).show();
                }
            }
        });

        getSupportActionBar().setIcon(R.mipmap.ic_launcher);

        showLoading(false);

        // Runs once the WebView has been laid out, when its width is known; the height is set to
        // the same value, so a 720 px wide view becomes a 720 by 720 square.
        webview.post(new Runnable() {
            @Override
            public void run() {
                int width = webview.getWidth();
                webview.setLayoutParams(new LinearLayout.LayoutParams(width, width));

                self.loadHTML();
                // This call can come before the page has finished loading, so onPageFinished sends
                // the settings again.
                self.sendConfToWebView();

                //show char browser on entry page?
                if (startup && savedInstanceState == null) {
                    startup = false;

                    if (tools.getPrefBool("conf_home_browse", false)) {
                        showCharBrowser();
                    }
                }
            }
        });

        btnGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRequest();
            }
        });

        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.showRelatedView();
            }
        });

        btnQuiz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.sendJS("quiz()");
            }
        });

        btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.replay();
            }
        });

        btnSayit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                self.sayit();
            }
        });

        // Starts with results, pinyin and actions hidden.
        this.clearResult();
        // An activity opened from a notification carries the push text in its extras.
        checkPushMessage();
    }

    private void checkPushMessage() {
        Bundle extras = getIntent().getExtras();

        if (extras == null) return;
        if (!extras.containsKey(Constants.FCM_PUSH_MSG_KEY)) return;

        handlePushMessage(extras.getString(Constants.FCM_PUSH_MSG_KEY));
    }

    /**
     * Keeps the screen on when the preference is unset; onResume calls this again so a changed
     * setting applies on return.
     */
    public void setKeepScreen() {

        if (tools.getPrefBool("conf_keep_screen_on", true))
        {
            Log.d("hanzi", "keep screen on");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            Log.d("hanzi", "NO keep screen on");
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void handlePushMessage(String message) {
        tools.alert(message);
    }

    private void startRequest() {
        // Blank or whitespace-only input is refused with an alert before any request is made.
        if (txtChars.getText().toString().trim().isEmpty()) {
            tools.alert(getString(R.string.err_text_empty));
            return;
        }

        showLoading(true);
        clearResult();
        new RequestTask(self).execute(txtChars.getText().toString());

        tools.firebaseRequestStrokeEvent(txtChars.getText().toString());
        // The second argument is the text length capped at 5: two characters give 2, eight give 5.
        tools.showInterstitialAds(Constants.ADS_REQUEST_COUNTER, Math.min(txtChars.getText().toString().length(), 5));
    }

    /**
     * Clearing presentedCharacter makes replay, sayit and showRelatedView alert until a new result
     * is shown.
     */
    private void clearResult() {
        resultsContainer.removeAllViews();
        pinyinContainer.setVisibility(View.GONE);
        actionContainer.setVisibility(View.GONE);

        self.presentedCharacter = null;
        sendJS("clearChar()");
    }

    private void loadHTML() {
        // sendJS depends on JavaScript being on, and the all-zero colour makes the canvas
        // transparent.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setBackgroundColor(0x00000000);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                //inject conf settings
                self.sendConfToWebView();
            }
        });
        webview.loadUrl("file:///android_asset/htmls/index.html");
    }

    private void showLoading(boolean loading) {
        if (loading) {
            // Starting a load also calls tools.endEditing.
            tools.endEditing();
        }

        loader.setVisibility((loading) ? View.VISIBLE : View.GONE);
    }

    /**
     * Replays by running showCharStrokes again on the view already shown.
     */
    public void replay() {

        if (self.presentedCharacter == null) {
            tools.alert(getString(R.string.replay_fail));
            return;
        }

        showCharStrokes(self.presentedCharacter);
    }

    public void sayit() {

        if (self.presentedCharacter == null) {
            tools.alert(getString(R.string.replay_fail));
            return;
        }

        // The engine may still be starting or may have failed; either way a message is shown
        // instead of speech.
        if (!tts.isTtsReady()) {
            tools.ttsNotReadyMessage();
            return;
        }

        tts.sayWord(self.presentedCharacter.getHanzi());
    }

    public void showRelatedView() {
        if (self.presentedCharacter == null) {
            tools.alert(getString(R.string.replay_fail));
            return;
        }

        try {
            final JSONArray related = presentedCharacter.getRelated();
            if (related.length() < 1) {
                tools.alert(getString(R.string.related_not_available));
                return;
            }

            // Placeholders are added only once per character, because the flag on the view stays
            // set across later openings.
            if (!self.presentedCharacter.isAdInjected()) {
                //insert ad
                final int size = 15;
                // One placeholder goes at each multiple of 15 from 0 to lastBlock * 15; 32 entries
                // give lastBlock 2 and insertions at 0, 15 and 30.
                int lastBlock = related.length() / size;
                for (int i = 0; i <= lastBlock; i++) {
                    tools.insertIntoJSONArray((size * i), "AD_PLACEHOLDER", related);
                }

                self.presentedCharacter.setAdInjected(true);
            }

            Intent intent = new Intent(this, RelatedTranslationActivity.class);
            // toString(0) writes the array without indentation; its JSONException, like any other
            // failure here, ends in the catch, which shows the message.
            intent.putExtra("related-translation", related.toString(0));
            intent.putExtra("hanzi", presentedCharacter.getHanzi());

            // Stops the running animation before the other screen opens; onResume replays it on
            // return.
            sendJS("cancelAnimation()");

            // The request code is shared with the char browser; both return a chosen hanzi under
            // PICK_HANZI_KEY.
            startActivityForResult(intent, Constants.STROKE_REQUEST_PICK);
        } catch (Exception e) {
            tools.alert(e.getMessage());
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        HTTPCache.flush();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the related screen and the char browser use this request code; only an OK result
        // carrying PICK_HANZI_KEY fills the field and starts a new lookup.
        if (requestCode == Constants.STROKE_REQUEST_PICK)
        {
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras.containsKey(Constants.PICK_HANZI_KEY)) {
                    txtChars.setText(extras.getString(Constants.PICK_HANZI_KEY, ""));

                    startRequest();
                }
            }
        }
    }

    @Override
    public void processRequestResult(JSONObject data) {
        // Checks run in order: no reply means a connection failure, "error" stops with its text,
        // "warning" is shown but processing goes on, and a reply without "data" stops with a
        // no-data message.
        showLoading(false);

        if (data == null) {
            tools.alert(getString(R.string.str_conn_failed));
            return;
        }

        if (data.has("error")) {
            tools.alert(data.optString("error"));
            return;
        }

        if (data.has("warning")) {
            tools.alert(data.optString("warning"));
        }

        if (!data.has("data")) {
            tools.alert(getString(R.string.no_data));
            return;
        }

        JSONArray ja = data.optJSONArray("data");

        for (int i = 0; i < ja.length(); i++) {
            resultsContainer.addView(new HanziTextView(self, ja.optJSONObject(i)));
        }

        /*
        we add this entered Hanzi into history model
        */
        historyModel.appendHistory(txtChars.getText().toString());

        // Waits about 100 ms off the UI thread, then on the UI thread selects and animates the
        // first result view if it is a HanziTextView.
        new Thread(new Runnable() {
            @Override
            public void run() {
                tools.sleep(100);
                self.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        //switch to first view
                        if (resultsContainer.getChildCount() > 0) {
                            View v = resultsContainer.getChildAt(0);

                            if (v instanceof HanziTextView)
                                self.showCharStrokes((HanziTextView) v);
                        }
                    }
                });
            }
        }).start();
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
        HashMap<String, String> data = new HashMap<>();
        data.put("action", "main");
        data.put("hanzi", params[0]);

        return data;
    }

    /**
     * Marks only w as selected among the result views and makes it presentedCharacter, then sends
     * animateJSON with the hanzi and its strokes as quoted JavaScript strings. A JSONException
     * from the strokes is only logged, and the pinyin and action panels keep their earlier state.
     */
    public void showCharStrokes(HanziTextView w) {
        for (int i = 0; i < resultsContainer.getChildCount(); i++) {
            View v = resultsContainer.getChildAt(i);

            if (v instanceof HanziTextView)
                ((HanziTextView) v).setSelected(v == w);

        }

        self.presentedCharacter = w;

        try {
            sendJS(String.format("animateJSON(%s, %s)", jsString(w.getHanzi()), jsString(w.getStrokes().toString(0))));
            // Tone on the first line, English meaning on the second.
            lblPinyin.setText(w.getTone() + "\n" + w.getEnglish());

            pinyinContainer.setVisibility(View.VISIBLE);
            actionContainer.setVisibility(View.VISIBLE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String jsString(String value) {
        return JSONObject.quote(value).replace("%", "\\u0025");
    }

    /**
     * Each command runs by loading a javascript: URL; while there is no WebView the command is
     * dropped.
     */
    private void sendJS(String command) {
        if (webview != null) {
            webview.loadUrl(String.format("javascript:%s", command));
        }
    }

    /**
     * The receiver is registered here and removed in onPause, so push broadcasts are handled only
     * while the activity is in the foreground. Settings and history are read again so changes made
     * on other screens take effect, and a character already shown is replayed.
     */
    @Override
    public void onResume() {
        super.onResume();

        registerReceiver(mMessageReceiver,
                new IntentFilter(Constants.FCM_MESSAGE_BROADCASTID));

        sendConfToWebView();
        historyModel.loadHistoryData();

        self.setKeepScreen();

        if (self.presentedCharacter != null) {
            self.replay();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
    }

    private void setupMessageReceiver() {
        // Logs every extra of the broadcast, then alerts the FCM_PUSH_MSG_KEY text when one is
        // present.
        mMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Set<String> keys = bundle.keySet();
                for (String key : keys) {
                    Log.d("FCMMessageReceiver", key + " = " + intent.getStringExtra(key));
                }

                String message = intent.getStringExtra(Constants.FCM_PUSH_MSG_KEY);

                if (message != null) {
                    handlePushMessage(message);
                }
            }
        };
    }

    private void showSetting() {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    private void showCharBrowser() {
        // Uses the same request code as the related screen, so onActivityResult handles both
        // alike.
        startActivityForResult(new Intent(this, CharBrowserActivity.class), Constants.STROKE_REQUEST_PICK);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_setting:
                showSetting();
                return true;
            case R.id.menu_browse:
                showCharBrowser();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Reads stroke timing, colour and repeat settings, falling back to the Constants defaults, and
     * sends them as one conf call; with duration 500, wait 200, colour #333333, repeat off and
     * delay 1000 the page runs conf(500, 200, '#333333', 0, 1000);.
     */
    private void sendConfToWebView() {
        int stroke_duration = tools.getPrefInt("stroke_duration", Constants.DEFAULT_STROKE_DUR);
        int stroke_wait = tools.getPrefInt("stroke_wait", Constants.DEFAULT_STROKE_WAIT);
        int repeat_delay = tools.getPrefInt("repeat_delay", Constants.DEFAULT_REPEAT_DELAY);

        // The page receives auto-repeat as 1 or 0.
        int auto_repeat = (tools.getPrefBool("conf_auto_repeat", false) ? 1 : 0);
        String stroke_color = tools.getHexColor("stroke_color", Constants.DEFAULT_STROKE_COLOR);

        sendJS(String.format("conf(%s, %s, '%s', %s, %s);",stroke_duration, stroke_wait, stroke_color, auto_repeat, repeat_delay));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releases the speech engine created in onCreate.
        if (tts != null) {
            tts.destroy();
        }
    }
}
