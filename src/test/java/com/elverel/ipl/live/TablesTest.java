package com.elverel.ipl.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elverel.ipl.live.screens.PointsTableActivity;
import com.elverel.ipl.live.screens.Schedule_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class TablesTest extends AppTestBase {
    private static final String NKN = "{'team_id':1,'team_color':'#1E3A8A','team_name':'Northern Knights','team_abr':'NKN',"
            + "'team_logo':'http://127.0.0.1:9/nkn.png'}";
    private static final String SST = "{'team_id':2,'team_color':'#F59E0B','team_name':'Southern Stars','team_abr':'SST',"
            + "'team_logo':'http://127.0.0.1:9/sst.png'}";

    private static String cell(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView rows(android.app.Activity screen) {
        RecyclerView rows = screen.findViewById(R.id.rvItems);
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return rows;
    }

    private static String fixture(int id, String message) {
        return "{'match_id':" + id + ",'match_date':'2025-04-0" + id % 10 + "','match_time':'19:30','match_title':'Match "
                + id + "','match_location':'Harbour Oval','team_1':" + NKN + ",'team_2':" + SST + ",'match_message':'" + message + "'}";
    }

    @Test
    public void pointsTableShowsOneRowATeamInItsColourAndTheHeaderTexts() {
        reply("points_table", "{'response_code':200,'message':'ok','points_table_list':[{'team_id':2,'team_color':'#F59E0B',"
                + "'team_name':'Southern Stars','team_abr':'SST','team_logo':'http://127.0.0.1:9/sst.png','matches_played':5,"
                + "'matches_won':3,'matches_lost':1,'matches_tied':0,'matchesAbandond':1,'points_awarded':7,'net_run_rate':1.25}]}");
        PointsTableActivity screen = start(PointsTableActivity.class);
        View row = rows(screen).getChildAt(0);

        assertEquals(Color.parseColor("#F59E0B"), ((ColorDrawable) row.findViewById(R.id.ll_header).getBackground()).getColor());
        assertEquals("5 3 1 0 1 7 1.25", String.join(" ", cell(row, R.id.tvMatches), cell(row, R.id.tvWon),
                cell(row, R.id.tvLost), cell(row, R.id.tvTied), cell(row, R.id.tvMatcheAbandond), cell(row, R.id.tvPoints),
                cell(row, R.id.tvNetRunRates)));
        assertEquals(app.getString(R.string.point_table_left_detail_text), text(screen, R.id.tv_left));
        assertEquals(app.getString(R.string.point_table_right_detail_text), text(screen, R.id.tv_right));
        waitFor(() -> images.contains("http://127.0.0.1:9/sst.png"));
    }

    @Test
    public void pointsTableErrorPanelShowsAnHttpErrorOrTheReplysCodeAndRetryFetchesAgain() {
        reply("points_table", new MockResponse().setResponseCode(500));
        PointsTableActivity failed = start(PointsTableActivity.class);
        waitFor(() -> shown(failed, R.id.rl_error));
        assertEquals("Server Error", text(failed, R.id.tv_msg));

        reply("points_table", "{'response_code':404,'message':'No points table'}");
        failed.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> shown(failed, R.id.rl_error));
        assertEquals("OK", text(failed, R.id.tv_msg));

        noNetwork();
        failed.findViewById(R.id.btn_retry).performClick();
        assertEquals(app.getString(R.string.internet_not_working_text), text(failed, R.id.tv_msg));
    }

    @Test
    public void scheduleShowsEachFixtureAndScrollsToTheApisPosition() {
        StringBuilder list = new StringBuilder(fixture(1, "Southern Stars won by 18 runs"));
        for (int id = 2; id <= 12; id++)
            list.append(',').append(fixture(id, ""));
        reply("schedule", "{'response_code':200,'is_response':true,'scroll_position':11,'schedule_list':[" + list + "]}");
        Schedule_Activity screen = start(Schedule_Activity.class);
        RecyclerView rows = rows(screen);
        View played = rows.getChildAt(0), next = rows.getChildAt(1);

        assertEquals("Match 1 NKN SST 2025-04-01 19:30 Harbour Oval", String.join(" ", cell(played, R.id.tvTitle),
                cell(played, R.id.firstTeamText), cell(played, R.id.secondTeamText), cell(played, R.id.tvDate),
                cell(played, R.id.tvTime), cell(played, R.id.tvStadium)));
        assertEquals(Color.parseColor("#1E3A8A"), ((TextView) played.findViewById(R.id.firstTeamText)).getCurrentTextColor());
        assertEquals(Color.parseColor("#F59E0B"), ((TextView) played.findViewById(R.id.secondTeamText)).getCurrentTextColor());
        assertEquals("Southern Stars won by 18 runs", cell(played, R.id.tvResults));
        assertTrue(played.findViewById(R.id.tvResults).isShown() && played.findViewById(R.id.tvLine).isShown());
        assertFalse(next.findViewById(R.id.tvResults).isShown() || next.findViewById(R.id.tvLine).isShown());
        waitFor(() -> images.contains("http://127.0.0.1:9/nkn.png") && images.contains("http://127.0.0.1:9/sst.png"));

        waitFor(() -> ((LinearLayoutManager) rows.getLayoutManager()).findLastVisibleItemPosition() == 11);
    }

    @Test
    public void scheduleErrorPanelShowsRepliesThatAreNoResponseHttpErrorsAndEmptyLists() {
        reply("schedule", "{'response_code':200,'is_response':false,'message':'Try later','schedule_list':[" + fixture(1, "") + "]}");
        Schedule_Activity ignored = start(Schedule_Activity.class);
        waitFor(() -> shown(ignored, R.id.rl_error));
        assertEquals(0, ((RecyclerView) ignored.findViewById(R.id.rvItems)).getChildCount());
        assertEquals("Try later", text(ignored, R.id.tv_msg));

        reply("schedule", new MockResponse().setResponseCode(500));
        ignored.findViewById(R.id.btn_retry).performClick();
        waitFor(() -> requestsTo("schedule") == 2 && shown(ignored, R.id.rl_error));
        assertEquals("Server Error", text(ignored, R.id.tv_msg));

        reply("schedule", "{'response_code':200,'is_response':true,'message':'No fixtures yet','schedule_list':[]}");
        Schedule_Activity empty = start(Schedule_Activity.class);
        waitFor(() -> shown(empty, R.id.rl_error));
        assertEquals("No fixtures yet", text(empty, R.id.tv_msg));
    }
}
