/*
 * Checks the live streaming screen. The player_type of the live_streaming reply picks the fragment
 * placed in fl_live_stream. A stream that can't play, has an unknown type or an empty link, or
 * whose call fails, shows the error panel. A resume fetches again but swaps the player only when
 * the stream has changed, and a video passed in the intent plays without any fetch. The tests also
 * check that YoutubePlayerFragment hands the video to the YouTube app, that banners follow their
 * ad events and hide in landscape, and that back or the toolbar arrow closes each screen.
 */
package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.screens.HighlightsActivity;
import com.elverel.ipl.live.screens.PointsTableActivity;
import com.elverel.ipl.live.screens.Schedule_Activity;
import com.elverel.ipl.live.screens.Videos_Activity;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;
import com.elverel.ipl.live.screens.livestream.fragments.ExoPlayerFragment;
import com.elverel.ipl.live.screens.livestream.fragments.WebViewFragment;
import com.elverel.ipl.live.screens.livestream.fragments.YoutubePlayerFragment;
import com.elverel.ipl.live.screens.livestream.fragments.YtWebApiFragment;
import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.google.android.youtube.player.YouTubeStandalonePlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest extends AppTestBase {
    /**
     * The id used in every link form; finding it on screen shows that the right video reached the
     * player.
     */
    private static final String ID = "abcDEF12345";

    /**
     * Fills every field of the reply. canPlay goes in as a JSON boolean, so replyLive("exo", link,
     * false, "x") ends in 'is_can_play':false}.
     */
    private static void replyLive(String type, String link, boolean canPlay, String message) {
        reply("live_streaming", "{'response_code':200,'message':'" + message + "','video_link':'" + link
                + "','player_type':'" + type + "','is_can_play':" + canPlay + "}");
    }

    private static LiveStreamingActivity live(String type, String link, boolean canPlay, String message) {
        replyLive(type, link, canPlay, message);
        LiveStreamingActivity screen = start(LiveStreamingActivity.class);
        // Done once the progress bar is gone and either a player fragment is in place or the error
        // panel shows.
        waitFor(() -> !shown(screen, R.id.pb_live_stream) && (player(screen) != null || shown(screen, R.id.rl_error)));
        return screen;
    }

    private static Fragment player(FragmentActivity screen) {
        return screen.getSupportFragmentManager().findFragmentById(R.id.fl_live_stream);
    }

    /**
     * Depth-first search for a shown TextView whose text contains the given part; it finds the
     * video id or a message inside a player's views.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (showsText(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }

    @Test
    public void theLiveStreamPlaysInThePlayerOfItsType() {
        // Player types match regardless of case: "exo", "WEB_VIEW" and the later "web_view" each
        // select their player.
        assertTrue(player(live("exo", server.url("/live.m3u8").toString(), true, "")) instanceof ExoPlayerFragment);
        assertTrue(player(live("WEB_VIEW", "http://127.0.0.1:9/page", true, "")) instanceof WebViewFragment);

        LiveStreamingActivity webApi = live("yt_web_api", "https://youtu.be/" + ID, true, "");
        assertTrue(player(webApi) instanceof YtWebApiFragment);
        // The web API player shows the id that getVideoId took from the short link.
        assertTrue(showsText(webApi.findViewById(R.id.youtube_player_view), ID));

        LiveStreamingActivity api = live("yt_api", "https://www.youtube.com/embed/" + ID, true, "");
        assertTrue(player(api) instanceof YouTubePlayerSupportFragment);
        // The YouTube API fragment fills its view later, so the test waits for the id to appear.
        waitFor(() -> showsText(player(api).getView(), ID));
    }

    @Test
    public void aStreamThatCantPlayOrHasAnUnknownTypeShowsAMessage() {
        // An unknown type gives default_message_text, a stream that can't play gives the reply's
        // own message, and an empty link gives internet_not_working_text.
        assertEquals(app.getString(R.string.default_message_text), text(live("flash", "http://127.0.0.1:9/a", true, ""), R.id.tv_msg));
        assertEquals("Starts at 7pm", text(live("exo", "http://127.0.0.1:9/a", false, "Starts at 7pm"), R.id.tv_msg));
        assertEquals(app.getString(R.string.internet_not_working_text), text(live("exo", "", true, ""), R.id.tv_msg));

        // The server has no reply for /missing.m3u8 and answers 404, so ExoPlayer fails and the
        // fragment shows the stream's message "Off air".
        ExoPlayerFragment exo = (ExoPlayerFragment) player(live("exo", server.url("/missing.m3u8").toString(), true, "Off air"));
        waitFor(() -> showsText(exo.getView(), "Off air"));

        // For an rtmp link the web fragment ends with its dialog closed and cant_play_text shown.
        WebViewFragment web = (WebViewFragment) player(live("web_view", "rtmp://127.0.0.1:9/live", true, ""));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(showsText(web.getView(), app.getString(R.string.cant_play_text)));

        // An HTTP 500 with no body: the screen shows "Server Error" along with a retry button.
        reply("live_streaming", new MockResponse().setResponseCode(500));
        LiveStreamingActivity failed = start(LiveStreamingActivity.class);
        waitFor(() -> shown(failed, R.id.rl_error));
        assertEquals("Server Error", text(failed, R.id.tv_msg));
        assertTrue(shown(failed, R.id.btn_retry));
    }

    @Test
    public void aResumeChangesThePlayerOnlyWhenTheStreamChanged() {
        reply("live_streaming", "{'response_code':200,'video_link':'https://youtu.be/" + ID + "','player_type':'yt_web_api','is_can_play':true}");
        // Uses a controller rather than start, so the test can pause and resume the same screen.
        ActivityController<LiveStreamingActivity> controller = Robolectric.buildActivity(LiveStreamingActivity.class).setup();
        waitFor(() -> player(controller.get()) != null);
        Fragment first = player(controller.get());

        // With the same reply, the resume fetches a second time but keeps the very same fragment
        // object.
        controller.pause().resume();
        waitFor(() -> requestsTo("live_streaming") == 2);
        waitFor(() -> !shown(controller.get(), R.id.pb_live_stream));
        assertSame(first, player(controller.get()));

        // A different video id, so the next resume puts in a new player showing that id.
        replyLive("yt_web_api", "https://youtu.be/zyxWVU98765", true, "");
        controller.pause().resume();
        waitFor(() -> player(controller.get()) != first);
        assertTrue(showsText(controller.get().findViewById(R.id.youtube_player_view), "zyxWVU98765"));

        // An unknown type after a resume removes the player fragment and shows the error panel;
        // this is the fourth fetch.
        replyLive("flash", "http://127.0.0.1:9/a", true, "");
        controller.pause().resume();
        waitFor(() -> requestsTo("live_streaming") == 4);
        waitFor(() -> shown(controller.get(), R.id.rl_error));
        assertTrue(controller.get().getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void bannersHideInLandscapeUnlessTheErrorPanelShows() {
        LiveStreamingActivity screen = live("yt_web_api", "https://youtu.be/" + ID, true, "");
        // A copy of the current configuration with only the orientation changed, passed directly
        // to onConfigurationChanged.
        Configuration landscape = new Configuration(screen.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.onConfigurationChanged(landscape);
        assertEquals(View.GONE, screen.findViewById(R.id.adViewTop).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.adViewBottom).getVisibility());

        // While the error panel shows, landscape keeps the top banner visible.
        LiveStreamingActivity failed = live("flash", "http://127.0.0.1:9/a", true, "");
        failed.onConfigurationChanged(landscape);
        assertEquals(View.VISIBLE, failed.findViewById(R.id.adViewTop).getVisibility());
    }

    @Test
    public void aTappedVideoPlaysAtOnceWithoutALiveFetch() {
        VideoLinkModel video = new VideoLinkModel();
        video.videoLink = "https://www.youtube.com/watch?v=" + ID;
        video.playerType = "yt_api";
        video.isLive = false;
        // The video goes into the intent under the same key the player fragments read from their
        // arguments, with isLive false.
        Intent intent = new Intent(app, LiveStreamingActivity.class).putExtra("extra_video_link", video);
        LiveStreamingActivity screen = start(LiveStreamingActivity.class, intent);

        waitFor(() -> player(screen) != null && showsText(player(screen).getView(), ID));
        // No request reached the server: the screen played the intent's video without calling
        // live_streaming.
        assertEquals(0, requests.size());
    }

    @Test
    public void youtubePlayerFragmentHandsTheVideoToTheYoutubeAppOrSaysItIsMissing() {
        // A bare FragmentActivity hosts the fragment on its own, outside the live screen.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        VideoLinkModel video = new VideoLinkModel();
        video.videoLink = "https://youtu.be/" + ID;
        Bundle args = new Bundle();
        args.putParcelable("extra_video_link", video);

        // With no app resolving the YouTube player intent, the fragment shows an alert that
        // mentions the YouTube app.
        YoutubePlayerFragment missing = new YoutubePlayerFragment();
        missing.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, missing).commitNow();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("YouTube app"));

        ResolveInfo youtube = new ResolveInfo();
        youtube.activityInfo = new ActivityInfo();
        youtube.activityInfo.packageName = "com.google.android.youtube";
        youtube.activityInfo.name = "StandalonePlayer";
        // Registers an app for the same intent that YouTubeStandalonePlayer builds, so the next
        // fragment finds it and starts it for a result with the id in its extras.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                YouTubeStandalonePlayer.createVideoIntent(host, "", ID, 0, true, false), youtube);
        YoutubePlayerFragment handed = new YoutubePlayerFragment();
        handed.setArguments(args);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, handed).commitNow();
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("com.google.android.youtube", started.getPackage());
        assertTrue(started.getExtras().toString().contains(ID));
    }

    @Test
    public void bannersFollowTheirAdsAndBackOrTheToolbarArrowLeaveEachScreen() {
        // Offline, so no screen depends on the API; the test drives only the banners and
        // navigation.
        noNetwork();
        for (Class<? extends Activity> type : java.util.Arrays.asList(HighlightsActivity.class, Videos_Activity.class,
                PointsTableActivity.class, Schedule_Activity.class, LiveStreamingActivity.class)) {
            Activity screen = start(type);
            for (int id : new int[]{R.id.adViewTop, R.id.adViewBottom}) {
                AdView banner = screen.findViewById(id);
                // A failed load hides the banner, and a later successful load shows it again.
                banner.getAdListener().onAdFailedToLoad(3);
                assertEquals(View.GONE, banner.getVisibility());
                banner.getAdListener().onAdLoaded();
                assertEquals(View.VISIBLE, banner.getVisibility());
            }
            Toolbar toolbar = screen.findViewById(R.id.toolbar);
            // Screens without a toolbar are closed with back; on the others, the toolbar's
            // ImageButton child, its arrow, is clicked.
            if (toolbar == null)
                screen.onBackPressed();
            else
                for (int i = 0; i < toolbar.getChildCount(); i++)
                    if (toolbar.getChildAt(i) instanceof ImageButton)
                        toolbar.getChildAt(i).performClick();
            // The screen's class name is the failure message, so a failure names the screen that
            // stayed open.
            assertTrue(type.getSimpleName(), screen.isFinishing());
        }
    }
}
