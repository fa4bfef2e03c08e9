/*
 * Shows a rank list of GiftStar entries for the room user whose id arrives in the intent. onCreate
 * registers with MessageCenter and builds the avatar loader, the adapter and the loading view,
 * then calls loadRank. loadRank posts message 1 with a loading text to RankMessageHandler and
 * queues a ServerTask on rankLoader. The result comes back through onMessage: errors go to
 * showMessage as message 3, data fills rankItems and posts message 2, and an empty result shows a
 * no-rank text. onDestroy unregisters, drops pending messages 1 to 3 and flushes the queue.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.GiftStar;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.ArrayList;

public class RoomStarRankActivity extends Activity implements MessageListener {
	final static String TAG = RoomStarRankActivity.class.getSimpleName();
    /**
     * Key returned by addListener; onDestroy needs it to unregister.
     */
    private String subscriptionKey;

    private long roomUserId;

    private DiskCacheConfig imageCache;
    ImageLoader imageLoader;

    private Handler handler;

    View loadingView;

    TextView loadingInfo;

    ProgressBar loadingProgress;

    /**
     * Current rank rows; replaced only when a reply carries at least one entry.
     */
    ArrayList<GiftStar> rankItems;

    ListView rankList;

    private RankAdapter rankAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_room_star_rank);
        subscriptionKey = MessageCenter.getInstance().addListener(this);

        TextView titleText = (TextView)findViewById(R.id.kk_title_text);
        titleText.setText(R.string.kk_room_week_start_rank_title);
        ImageView backBtn = (ImageView)findViewById(R.id.left_bt);
        backBtn.setOnClickListener(new FinishClickListener(this));
        View rightView = findViewById(R.id.right_bt);
        rightView.setVisibility(View.INVISIBLE);

        Intent intent = getIntent();
        // The id is required: a missing extra yields -1 and the activity throws, while 0 is still
        // accepted.
        roomUserId = intent.getLongExtra("com.galmeto.meshow.room.RoomStarRankActivity.roomUserId", -1);
        if (roomUserId < 0)
            throw new NullPointerException();

        // Avatar size in pixels; for example, 50 at density 3.0 gives 150.
        imageLoader = new AvatarLoader(this, (int) (50 * AppPaths.density));
        imageCache = new DiskCacheConfig("picture");
        imageCache.cacheSize = ApiUrlBuilder.getCacheSize(this);
        imageLoader.setLoadCallback(new ImageLoadCallback(this, imageCache));

        this.rankItems = new ArrayList<GiftStar>();

        rankList = (ListView)findViewById(R.id.room_star_list);
        rankAdapter = new RankAdapter(this, (byte) 0);
        rankList.setAdapter(rankAdapter);
        rankList.setVisibility(View.GONE);

        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.VISIBLE);
        loadingProgress = (ProgressBar)loadingView.findViewById(R.id.loading_progress);
        loadingInfo = (TextView)loadingView.findViewById(R.id.loading_info);


        handler = new RankMessageHandler(this);
        loadRank();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Broadcasts an AppMessage of type 2000 only when the activity pauses without finishing.
        if (!isFinishing()) {
			AppMessage msg = new AppMessage(2000,
					0, 0, null, null, null);
			MessageCenter.getInstance().dispatch(msg);
		}
    }

    final void loadRank() {
        // A network type of zero or less counts as offline; the error text is shown and nothing is
        // requested.
        if (MeshowUtil.getNetworkType(this) <= 0) {
            showMessage(R.string.kk_error_no_network);
            return;
        }
        Message msg = handler.obtainMessage(1);
        msg.arg1 = R.string.kk_room_star_rank_loading;
        handler.sendMessage(msg);

        ServerTask task = RequestManager.getInstance().requestCancelAuth(roomUserId);
        rankLoader.add(task);
    }

    /**
     * dispatchMessage runs the handler at once on the calling thread instead of queueing, so the
     * message is shown before this method returns.
     */
    private void showMessage(int errorStringRes) {
        Message msg = handler.obtainMessage(3);
        msg.what = 3;
        msg.arg1 = errorStringRes;
        handler.dispatchMessage(msg);
    }

    /**
     * Created with the instance, so it exists before onCreate calls loadRank.
     */
    private RequestQueue rankLoader = new RequestQueue();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageCenter.getInstance().removeListener(subscriptionKey);
        subscriptionKey = null;
        if (rankList != null) {
            rankList.setAdapter(null);
        }
        rankItems.clear();
        rankItems = null;
        rankList = null;
        rankAdapter = null;
        loadingView = null;
        loadingProgress = null;
        loadingInfo = null;
        if (handler != null) {
            handler.removeMessages(1);
            handler.removeMessages(3);
            handler.removeMessages(2);
            handler = null;
        }
        rankLoader.flush();
    }

    /**
     * Only two messages are handled: an invalid-token result code opens the relogin dialog unless
     * the activity is finishing, and message type 10005025 carries the rank result, with msg.data
     * as the list.
     */
    @SuppressWarnings("unchecked")
    @Override
    public final void onMessage(AppMessage msg) {
        //识别用户无效，需要用户重新登录
        if (msg.resultCode == 30001005) {
			if (!isFinishing()) {
				MeshowUtil.showReloginDialog(RoomStarRankActivity.this,
					this.getString(R.string.app_name), this
							.getString(R.string.kk_error_http_invalid_token),
					true);
			}
        } else if (msg.messageType == 10005025) {
            int resultCode = msg.resultCode;
            if (resultCode != 0) {
                //ret error
                String errorTag = "load mGiftList error->"
                + resultCode;
                showMessage(ApiUrlBuilder.getErrorResId(resultCode));
                return;
            }
            ArrayList newStars = (ArrayList) msg.data;
            // A null or empty list keeps any earlier items, so the no-rank text appears only when
            // nothing has been loaded yet.
            if (newStars != null && newStars.size() > 0) {
                rankItems.clear();
                rankItems.addAll(newStars);
            }
            if (rankItems == null || rankItems.size() <= 0) {
                //rank is empty
                rankList.setVisibility(View.GONE);
                loadingView.setVisibility(View.VISIBLE);
                loadingProgress.setVisibility(View.GONE);
                loadingInfo.setVisibility(View.VISIBLE);
                loadingInfo.setText(R.string.kk_room_week_start_rank_none);
            } else {
                handler.sendEmptyMessage(2);
            }
        }
    }
}
