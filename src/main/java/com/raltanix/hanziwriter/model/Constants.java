/*
 * Holds fixed values shared across the app: backend and store URLs, string keys, stroke defaults,
 * broadcast and push keys, ad unit ids and ad counter settings. Apart from the backend URL, every
 * value is a compile-time constant.
 */
package com.raltanix.hanziwriter.model;

import java.util.Random;

public class Constants {

    // The system property "hanziwriter.backend" points it elsewhere, e.g. at the backend stand-in.
    public static final String BACKEND_URL = System.getProperty("hanziwriter.backend", "https://backend.example/droid");

    public static final String APP_URL = "http://backend.example/playstore";

    public static final String PICK_HANZI_KEY = "PICK_HANZI";

    public static final int STROKE_REQUEST_PICK = 15;

    /**
     * Passed by HanziTextView as the fallback when reading the "stroke_color" setting.
     */
    public static final int DEFAULT_STROKE_COLOR = 0;

    public static final int DEFAULT_REPEAT_DELAY = 1000;

    public static final int DEFAULT_STROKE_DUR = 300;

    public static final int DEFAULT_STROKE_WAIT = 500;

    public static final String FCM_MESSAGE_BROADCASTID = "com.raltanix.hanziwriter-fcm";

    public static final String FCM_TOKEN_KEY = "fcmtoken";

    public static final String FCM_PUSH_MSG_KEY = "push_message";

    public static final String[] RELATED_AD_UNITS = new String[] {
        "ca-app-pub-0000000000000000/0000000001",
        "ca-app-pub-0000000000000000/0000000002",
        "ca-app-pub-0000000000000000/0000000003",
        "ca-app-pub-0000000000000000/0000000004",
        "ca-app-pub-0000000000000000/0000000005",
    };

    public static final String AD_BANNER_UNITID = "ca-app-pub-0000000000000000/0000000001";

    public static final int ADS_RELATED_COUNTER = 1;

    public static final int SHOW_ADS_RELATED_COUNT = 10;

    public static final int ADS_REQUEST_COUNTER = 2;

    public static final int SHOW_ADS_REQUEST_COUNT = 15;

    /**
     * Picks an entry uniformly at random on each call; with the five entries, nextInt(5) returns
     * an index from 0 to 4. A new Random is created per call.
     */
    public static String getRelatedAdUnit(){
        return Constants.RELATED_AD_UNITS[new Random().nextInt(Constants.RELATED_AD_UNITS.length)];
    }
}
