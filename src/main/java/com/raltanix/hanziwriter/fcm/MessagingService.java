package com.raltanix.hanziwriter.fcm;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.raltanix.hanziwriter.model.Constants;

/**
 * Broadcasts each received message's push_message to the app; MainActivity shows it while in
 * front.
 */
public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Intent intent = new Intent(Constants.FCM_MESSAGE_BROADCASTID);
        intent.setPackage(getPackageName());
        intent.putExtra(Constants.FCM_PUSH_MSG_KEY, message.getData().get(Constants.FCM_PUSH_MSG_KEY));
        sendBroadcast(intent);
    }
}
