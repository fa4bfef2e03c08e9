/*
 * Tests RoomRankList for room 10001 against the shared StandInServer as a visitor. Before any tab
 * is chosen, the error text shows the no-data string. Choosing the all tab loads the fans list,
 * and its single row must show Tom's name and a visible money text.
 */
package com.galmeto.meshow.main.rank;

import static com.galmeto.meshow.main.WebJobs.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.main.WebJobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomRankListTest {

    @Before
    public void session() throws Exception {
        WebJobs.server();
        WebJobs.session(null);
    }

    @Test
    public void aTabShowsTheRoomsFansOfThatTimeRange() throws Exception {
        // The screen reads the user id from a long extra under this exact key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomRankList.class)
                .putExtra("com.galmeto.meshow.main.rank.RoomRankList.userId", 10001L);
        RoomRankList ranks = Robolectric.buildActivity(RoomRankList.class, intent).setup().get();
        TextView info = (TextView) ranks.findViewById(R.id.error_info);
        // No data is shown until a tab is clicked.
        assertEquals(ranks.getString(R.string.kk_no_data), info.getText().toString());

        // The list's turning visible is taken as the sign that the all-time fans have arrived.
        ranks.findViewById(R.id.rank_tab_all).performClick();
        ListView list = ranks.getListView();
        waitUntil(() -> list.getVisibility() == View.VISIBLE);
        View row = list.getAdapter().getView(0, null, list);
        // The row is built fresh through the adapter. The name has a leading space, and the money
        // text must be visible.
        assertEquals(" Tom", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.money_text).getVisibility());
        assertEquals(1, list.getAdapter().getCount());   // Nina follows too, but gave nothing
    }
}
