/*
 * Stores the latest Firebase instance ID token in the app's default shared preferences under
 * FCM_TOKEN_KEY, where other code can read it. Firebase calls onTokenRefresh whenever the token
 * changes.
 */
package com.raltanix.hanziwriter.fcm;

import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.raltanix.hanziwriter.model.Constants;

public class InstanceIDService extends FirebaseInstanceIdService {

    private static final String TAG = "FCMService";

    @Override
    public void onTokenRefresh() {

        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendToken(refreshedToken);
    }

    private void sendToken(String token) {
        Log.d(TAG, "Token refreshed");

        // apply writes the preference in the background, so the service does not wait for disk.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putString(Constants.FCM_TOKEN_KEY, token).apply();
    }
}
