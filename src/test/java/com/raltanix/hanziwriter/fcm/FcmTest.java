/*
 * Checks the two Firebase services. The token service stores the current instance token under
 * "fcmtoken" in the default shared preferences. A push message's "push_message" extra becomes an
 * alert on MainActivity, both when MessagingService receives it while the activity runs and when
 * the activity is launched with that extra.
 */
package com.raltanix.hanziwriter.fcm;

import static com.raltanix.hanziwriter.AppDriver.alertMessage;
import static com.raltanix.hanziwriter.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;
import com.raltanix.hanziwriter.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FcmTest {

    @Test
    public void tokenRefreshStoresTheToken() {
        // The service's onTokenRefresh is called directly, since nothing in the test triggers a
        // refresh.
        Robolectric.setupService(InstanceIDService.class).onTokenRefresh();

        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                        .getString("fcmtoken", null));
    }

    @Test
    public void pushMessageShowsOnTheMainScreenInFrontAndFromTheLaunchIntent() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent message = new Intent().putExtra("push_message", "Hello");
        // The stub service turns the intent's string extras into the message data, so the message
        // carries push_message=Hello.
        Robolectric.buildService(MessagingService.class, message).create().startCommand(0, 1);
        // The alert is checked through waitFor with a condition rather than asserted at once.
        waitFor(() -> "Hello".equals(alertMessage()));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltanix.hanziwriter").putExtra("push_message", "Hi");
        Robolectric.buildActivity(MainActivity.class, launch).setup();
        // An activity launched with the extra shows the alert by the end of setup, without
        // waiting.
        assertEquals("Hi", alertMessage());
    }
}
