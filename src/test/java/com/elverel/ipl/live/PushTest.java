package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elverel.ipl.live.application.MyApplication;
import com.elverel.ipl.live.fcm.MyFirebaseInstanceIDService;
import com.elverel.ipl.live.fcm.MyFirebaseMessagingService;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {
    private static final RemoteMessage UPDATE_LIVE = new RemoteMessage.Builder("app@fcm")
            .addData("update_live_Streaming", "true").build();

    private void receive(RemoteMessage message) {
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(message);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void updateLiveStreamingStartsTheLiveScreenAgainOnlyWhileItShows() {
        noNetwork();
        ActivityController<LiveStreamingActivity> live = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        receive(UPDATE_LIVE);
        assertEquals(LiveStreamingActivity.class.getName(),
                shadowOf(live.get()).getNextStartedActivity().getComponent().getClassName());

        live.pause().stop();
        receive(UPDATE_LIVE);
        assertNull(shadowOf(live.get()).getNextStartedActivity());
        assertEquals(0, notifications().size());
    }

    @Test
    public void anyOtherMessagePostsANotificationWithItsBody() {
        Bundle message = new Bundle();
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.body", "Toss won by the Stars");
        message.putString("update_live_Streaming", "1");
        receive(new RemoteMessage(message));
        assertEquals("Toss won by the Stars",
                notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        receive(new RemoteMessage.Builder("app@fcm").addData("score", "180/4").build());
        assertEquals(1, notifications().size());
    }

    @Test
    public void eachTokenRefreshRegistersTheNewToken() {
        reply("register_fcm_token", "{'response_code':200,'message':'ok'}");
        Intent refresh = new Intent("com.google.firebase.INSTANCE_ID_EVENT");
        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 1);
        waitFor(() -> ((MyApplication) app).getPrefs().isFCMTokenReg());
        assertEquals(1, requestsTo("register_fcm_token"));

        Robolectric.buildService(MyFirebaseInstanceIDService.class, refresh).create().startCommand(0, 2);
        waitFor(() -> requestsTo("register_fcm_token") == 2);
    }
}
