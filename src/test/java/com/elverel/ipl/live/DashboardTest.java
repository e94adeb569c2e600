/*
 * Checks the dashboard screen against scripted API replies. It covers which section buttons the
 * dashboard_status data turns on, when the push token is registered and re-sent, which toast an
 * error code or a missing network produces, which screen each button opens, how rate-us and share
 * hand out the store link, and the two-press back exit. Tests that only need the screen's own
 * behaviour switch the network off first, so they need no scripted replies.
 */
package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;

import com.elverel.ipl.live.application.MyApplication;
import com.elverel.ipl.live.screens.DashboardActivity;
import com.elverel.ipl.live.screens.HighlightsActivity;
import com.elverel.ipl.live.screens.PointsTableActivity;
import com.elverel.ipl.live.screens.Schedule_Activity;
import com.elverel.ipl.live.screens.Videos_Activity;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends AppTestBase {
    /**
     * The package name the app sends in its calls, and the id in the store link that rate-us and
     * share send.
     */
    private static final String PACKAGE = "com.iaz.ipl.live.cricket.match";
    private static final String STORE_LINK = "https://play.google.com/store/apps/details?id=" + PACKAGE;

    private DashboardActivity startDashboard() {
        DashboardActivity dashboard = start(DashboardActivity.class);
        // Waits until cl_buttons is shown, which the tests treat as the end of the dashboard's
        // start-up.
        waitFor(() -> shown(dashboard, R.id.cl_buttons));
        return dashboard;
    }

    @Test
    public void startRegistersTheTokenOnceAndShowsTheSectionsThatTheApiTurnsOn() throws Exception {
        reply("register_fcm_token", "{'response_code':200,'message':'ok'}");
        // Three sections are on and two are off, so the shown checks below cover both outcomes.
        reply("dashboard_status", "{'response_code':200,'data':{'live_streaming':true,'highlights':false,"
                + "'points_table':true,'schedules':false,'videos':true}}");
        DashboardActivity dashboard = startDashboard();

        assertTrue(shown(dashboard, R.id.tv_live_streaming));
        assertFalse(shown(dashboard, R.id.tv_highlights));
        assertTrue(shown(dashboard, R.id.tv_points));
        assertFalse(shown(dashboard, R.id.tv_schedule));
        assertTrue(shown(dashboard, R.id.tv_videos));
        // The first dashboard_status request carries the package name as its package_name query
        // parameter.
        assertEquals(PACKAGE, requests.stream().filter(r -> r.getPath().startsWith("/dashboard_status"))
                .findFirst().get().getRequestUrl().queryParameter("package_name"));
        // The registration reply arrives asynchronously, so the test waits for the stored flag
        // before checking the request.
        waitFor(() -> ((MyApplication) app).getPrefs().isFCMTokenReg());
        // The body is form-encoded (package_name=...&token=...&server_key=...) and is read here
        // only once.
        assertTrue(requests.stream().anyMatch(r -> r.getPath().equals("/register_fcm_token")
                && r.getBody().readUtf8().contains("package_name=" + PACKAGE)));

        // A second start with the flag already set must not send the token again, so the count
        // stays at 1.
        startDashboard();
        assertEquals(1, requestsTo("register_fcm_token"));
    }

    @Test
    public void aRegistrationThatTheApiRefusesIsSentAgainOnTheNextStart() {
        // A response_code of 500 inside an HTTP 200 reply counts as a refusal.
        reply("register_fcm_token", "{'response_code':500,'message':'refused'}");
        reply("dashboard_status", "{'response_code':200,'data':{}}");
        startDashboard();
        waitFor(() -> requestsTo("register_fcm_token") == 1);
        // Gives the app 500 ms to handle the refusal before checking that the flag stayed unset.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse(((MyApplication) app).getPrefs().isFCMTokenReg());

        // The flag is still unset on the second start, so the token is sent again and the count
        // reaches 2.
        startDashboard();
        waitFor(() -> requestsTo("register_fcm_token") == 2);
    }

    @Test
    public void anErrorCodeToastsItsMessageAndNoNetworkToastsTheErrorText() {
        reply("dashboard_status", "{'response_code':404,'message':'No record found'}");
        startDashboard();
        // The reply's own message is toasted, not a fixed text.
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());

        // Offline, the buttons are shown right away without any wait, and the toast is the fixed
        // internet_not_working_text.
        noNetwork();
        DashboardActivity offline = start(DashboardActivity.class);
        assertTrue(shown(offline, R.id.cl_buttons));
        assertEquals(app.getString(R.string.internet_not_working_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theButtonsOpenTheirScreens() {
        // No network, so the test needs no scripted reply.
        noNetwork();
        DashboardActivity dashboard = start(DashboardActivity.class);
        int[] buttons = {R.id.tv_live_streaming, R.id.tv_highlights, R.id.tv_points, R.id.tv_schedule, R.id.tv_videos};
        Class<?>[] screens = {LiveStreamingActivity.class, HighlightsActivity.class, PointsTableActivity.class,
                Schedule_Activity.class, Videos_Activity.class};
        // buttons[i] and screens[i] pair by index. Each click's started intent is taken off the
        // queue before the next click.
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void rateUsAndShareSendTheStoreLinkOnlyWhenAnAppTakesIt() {
        noNetwork();
        DashboardActivity dashboard = start(DashboardActivity.class);
        // No app resolves the view intent yet, so the click starts nothing.
        dashboard.findViewById(R.id.tv_rateus).performClick();
        assertNull(shadowOf(dashboard).getNextStartedActivity());

        Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(STORE_LINK));
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
        // Once a store app and a mail app resolve the two intents, rate-us opens the store link
        // and share wraps its text in a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, app("store"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, app("mail"));
        dashboard.findViewById(R.id.tv_rateus).performClick();
        assertEquals(STORE_LINK, shadowOf(dashboard).getNextStartedActivity().getDataString());

        dashboard.findViewById(R.id.tv_share).performClick();
        Intent chooser = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The link travels as EXTRA_TEXT of the send intent, which sits inside the chooser's
        // EXTRA_INTENT.
        assertEquals(STORE_LINK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backExitsOnASecondPressWithinTwoSeconds() {
        noNetwork();
        DashboardActivity dashboard = start(DashboardActivity.class);
        // The first press only shows the warning toast.
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        assertEquals("Please click back again to exit", ShadowToast.getTextOfLatestToast());
        // 2.1 s is longer than the two-second window, so the next press counts as a new first
        // press.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        dashboard.onBackPressed();
        assertFalse(dashboard.isFinishing());
        // This press falls within the window, so the screen finishes.
        dashboard.onBackPressed();
        assertTrue(dashboard.isFinishing());
    }

    /**
     * A minimal ResolveInfo naming a made-up app, which is enough for the package manager to
     * resolve an intent to it.
     */
    private static ResolveInfo app(String name) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example." + name;
        info.activityInfo.name = "Main";
        return info;
    }
}
