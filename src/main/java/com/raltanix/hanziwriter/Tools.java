/*
 * Gathers small helpers that each act on the single Activity passed to the constructor: dialogs
 * and messages, clipboard and keyboard handling, preference reads, ad and analytics calls, and an
 * insert into a JSONArray. Preferences come from the default shared preferences, fetched anew on
 * each call, so values saved elsewhere are seen at once. The interstitial counters are stored in
 * those same preferences under keys built from the counter id.
 */
package com.raltanix.hanziwriter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.Snackbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.raltanix.hanziwriter.model.Constants;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Dialogs, clipboard, keyboard, preferences and ads for one activity.
 */
public class Tools {
    private Activity activity;

    public Tools(Activity activity) {
        this.activity = activity;
    }

    public void alert(String message) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void optionDialog(String title, String[] items, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(items, listener)
                .show();
    }

    public void snackbar(String message) {
        Snackbar.make(activity.findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public void putClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app name is only the clip's label; the text is the payload.
        clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), text));
    }

    private SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    public boolean getPrefBool(String key, boolean def) {
        return getPrefs().getBoolean(key, def);
    }

    /**
     * SettingsActivity stores numbers as text; text that is no number gives the default.
     */
    public int getPrefInt(String key, int def) {
        try {
            // The value is stored as text, so def is turned into a string for the lookup and
            // parsed back; e.g. a missing key with def 5 reads "5" and returns 5, while a stored
            // "abc" returns def.
            return Integer.parseInt(getPrefs().getString(key, "" + def));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // A colour int as #RRGGBB, e.g. 0 gives #000000.
    public String getHexColor(String key, int def) {
        // The mask drops the alpha byte, so opaque red 0xFFFF0000 (a negative int) gives #FF0000
        // and never more than six digits.
        return String.format("#%06X", 0xFFFFFF & getPrefInt(key, def));
    }

    public void endEditing() {
        View focused = activity.getCurrentFocus();
        // With nothing focused there is no window token to hide the keyboard from, so nothing is
        // done.
        if (focused == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        focused.clearFocus();
    }

    public void sleep(long ms) {
        try {
            // Blocks the calling thread; called on the UI thread it freezes the screen for that
            // time.
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The sleep ends early, and the interrupt flag is set again so callers can still see
            // the interruption.
            Thread.currentThread().interrupt();
        }
    }

    public void ttsNotReadyMessage() {
        alert(activity.getString(R.string.str_tts_not_ready));
    }

    public int getAppBuild() {
        try {
            // versionCode of the installed package; a package that can't be found gives 0.
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    /**
     * Adds to the stored count of the given counter (Constants.ADS_RELATED_COUNTER or
     * ADS_REQUEST_COUNTER); once it reaches its SHOW_ADS_*_COUNT an interstitial is shown and the
     * count starts again from 0. Returns whether one was shown.
     */
    public boolean showInterstitialAds(int counter, int add) {
        // Each counter id gets its own stored count, e.g. counter 1 is kept under "ads_counter_1".
        String key = "ads_counter_" + counter;
        // Any counter other than ADS_RELATED_COUNTER uses the request limit.
        int limit = (counter == Constants.ADS_RELATED_COUNTER)
                ? Constants.SHOW_ADS_RELATED_COUNT : Constants.SHOW_ADS_REQUEST_COUNT;
        int count = getPrefs().getInt(key, 0) + add;
        // Example: with a limit of 3 and add 1, the stored count goes 1, 2, then 3 reaches the
        // limit, so 0 is stored and true is returned.
        boolean show = count >= limit;

        // The count is saved before the ad is created, so the reset happens whatever the ad does
        // afterwards.
        getPrefs().edit().putInt(key, show ? 0 : count).apply();
        if (show) {
            InterstitialAd interstitial = new InterstitialAd(activity);
            interstitial.loadAd(getAdRequest());
            interstitial.show();
        }
        return show;
    }

    public void firebaseRequestStrokeEvent(String hanzi) {
        Bundle params = new Bundle();
        params.putString("hanzi", hanzi);
        FirebaseAnalytics.getInstance(activity).logEvent("request_stroke", params);
    }

    // Inserts value at index and shifts the entries from there one up.
    public void insertIntoJSONArray(int index, Object value, JSONArray array) throws JSONException {
        // Walks down from the end so each entry is copied before its slot is overwritten, and the
        // first put at length() grows the array by one; e.g. [a,b,c] with index 1 and x becomes
        // [a,b,c,c], then [a,b,b,c], then [a,x,b,c].
        for (int i = array.length(); i > index; i--) {
            array.put(i, array.get(i - 1));
        }
        array.put(index, value);
    }
}
