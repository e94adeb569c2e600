package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import com.elverel.ipl.live.models.VideoLinkModel;
import com.elverel.ipl.live.screens.HighlightsActivity;
import com.elverel.ipl.live.screens.Videos_Activity;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class VideoListsTest extends AppTestBase {
    private static final String TWO_VIDEOS = "{'response_code':200,'message':'ok','videos_list':["
            + "{'video_id':1,'video_title':'Final over','video_link':'https://www.youtube.com/watch?v=abcDEF12345',"
            + "'video_thumbnail':'','player_type':'yt_web_api'},"
            + "{'video_id':2,'video_title':'Stadium tour','video_link':'http://127.0.0.1:9/tour.mp4',"
            + "'video_thumbnail':'http://127.0.0.1:9/tour.jpg','player_type':'exo'}]}";

    private static RecyclerView grid(Activity screen) {
        RecyclerView grid = screen.findViewById(R.id.rvItems);
        waitFor(() -> grid.getAdapter() != null && grid.getChildCount() == grid.getAdapter().getItemCount());
        return grid;
    }

    private static void tapPlaysAtOnce(Activity screen, RecyclerView grid, int position, String link, String type) {
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent play = shadowOf(screen).getNextStartedActivity();
        assertEquals(LiveStreamingActivity.class.getName(), play.getComponent().getClassName());
        VideoLinkModel video = play.getParcelableExtra("extra_video_link");
        assertEquals(link, video.videoLink);
        assertEquals(type, video.playerType);
        assertFalse(video.isLive);
    }

    @Test
    public void highlightsShowATwoColumnGridWithThumbnailsByPlayerTypeAndATapPlaysTheVideo() {
        reply("highlights", TWO_VIDEOS);
        HighlightsActivity screen = start(HighlightsActivity.class);
        RecyclerView grid = grid(screen);

        assertEquals("", ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle().toString());
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Final over", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_video_title)).getText().toString());
        waitFor(() -> images.contains("http://i3.ytimg.com/vi/abcDEF12345/mqdefault.jpg")
                && images.contains("http://127.0.0.1:9/tour.jpg"));
        tapPlaysAtOnce(screen, grid, 1, "http://127.0.0.1:9/tour.mp4", "exo");
    }

    @Test
    public void videosShowTheApisVideosAndATapPlaysTheVideo() {
        reply("videos", TWO_VIDEOS);
        Videos_Activity screen = start(Videos_Activity.class);
        RecyclerView grid = grid(screen);

        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals("Stadium tour", ((TextView) grid.getChildAt(1).findViewById(R.id.tv_video_title)).getText().toString());
        tapPlaysAtOnce(screen, grid, 0, "https://www.youtube.com/watch?v=abcDEF12345", "yt_web_api");
    }

    @Test
    public void highlightsErrorPanelShowsTheRepliesMessageOrAnHttpErrorAndRetryFetchesAgain() {
        reply("highlights", "{'response_code':404,'message':'No highlights yet'}");
        HighlightsActivity screen = start(HighlightsActivity.class);
        waitFor(() -> shown(screen, R.id.rl_error));
        assertEquals("No highlights yet", text(screen, R.id.tv_msg));

        reply("highlights", "{'response_code':500,'message':'Feed down'}");
        screen.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> requestsTo("highlights") == 2 && shown(screen, R.id.rl_error));
        assertEquals("Feed down", text(screen, R.id.tv_msg));

        reply("highlights", new MockResponse().setResponseCode(503));
        screen.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> requestsTo("highlights") == 3 && shown(screen, R.id.rl_error));

        reply("highlights", TWO_VIDEOS);
        screen.findViewById(R.id.btn_retry).performClick();
        assertEquals(2, grid(screen).getAdapter().getItemCount());
        assertFalse(shown(screen, R.id.rl_error));
    }

    @Test
    public void videosErrorPanelShowsEmptyListsUnreadableRepliesHttpErrorsAndNoNetwork() {
        reply("videos", "{'response_code':200,'message':'No videos yet','videos_list':[]}");
        Videos_Activity empty = start(Videos_Activity.class);
        waitFor(() -> shown(empty, R.id.rl_error));
        assertEquals("No videos yet", text(empty, R.id.tv_msg));

        reply("videos", new MockResponse().setBody(""));
        Videos_Activity unreadable = start(Videos_Activity.class);
        waitFor(() -> shown(unreadable, R.id.rl_error));
        assertFalse(text(unreadable, R.id.tv_msg).isEmpty());

        reply("videos", new MockResponse().setResponseCode(500));
        Videos_Activity failed = start(Videos_Activity.class);
        waitFor(() -> shown(failed, R.id.rl_error));
        assertEquals("Server Error", text(failed, R.id.tv_msg));

        noNetwork();
        Videos_Activity offline = start(Videos_Activity.class);
        assertTrue(shown(offline, R.id.rl_error));
        assertEquals(app.getString(R.string.internet_not_working_text), text(offline, R.id.tv_msg));
    }
}
