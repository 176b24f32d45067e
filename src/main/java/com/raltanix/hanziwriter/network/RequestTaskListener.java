/*
 * Callback contract for RequestTask. It supplies the Tools and activity, builds the request
 * parameters from the task's arguments, and receives the parsed result or null.
 */
package com.raltanix.hanziwriter.network;

import android.app.Activity;

import com.raltanix.hanziwriter.Tools;

import java.util.HashMap;

import org.json.JSONObject;

public interface RequestTaskListener {
    Tools getTools();
    Activity getActivity();
    HashMap<String, String> getPostParams(String... strings);
    void processRequestResult(JSONObject result);
}
