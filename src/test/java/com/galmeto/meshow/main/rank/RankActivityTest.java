/*
 * Tests RankActivity against the shared StandInServer as a visitor. A MessageCenter listener for
 * type 10002004 records each reply the screen requests. The screen's rows are read through its
 * adapter and the reply parameters are checked for each time range.
 */
package com.galmeto.meshow.main.rank;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.WebJobs;
import com.galmeto.meshow.util.AppMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RankActivityTest {

    @Before
    public void session() throws Exception {
        WebJobs.server();
        WebJobs.session(null);
    }

    private static String row(ListView list, int position, int textId) {
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void showsTheHostsAndAsksForTheChosenTimeRange() throws Exception {
        // The listener is added before the screen is built, so the reply to the first load is also
        // collected.
        List<AppMessage> replies = WebJobs.replies(10002004);
        RankActivity rank = Robolectric.buildActivity(RankActivity.class).setup().get();
        ListView list = (ListView) rank.findViewById(R.id.rank_list);
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(3, list.getAdapter().getCount());
        // Names are shown with a leading space.
        assertEquals(" Lily", row(list, 0, R.id.name));
        // The first load's reply carries lParamInt 0.
        assertEquals(0, replies.get(0).lParamInt);

        // Choosing the month tab must bring a second reply, with lParamInt 2 and hParamStr "0".
        rank.findViewById(R.id.month_text).performClick();
        waitUntil(() -> replies.size() == 2 && list.getVisibility() == View.VISIBLE);
        assertEquals(2, replies.get(1).lParamInt);
        assertEquals("0", replies.get(1).hParamStr);
    }
}
