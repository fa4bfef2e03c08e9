/*
 * Shows a ranking screen with four modes. Modes 0 and 1 fill a rank list chosen by four time tabs,
 * and modes 2 and 3 fill a gift list chosen by two week tabs. The selectXxxTab methods change
 * rankType and set needReload, selectRankTime and selectStarWeek store the chosen index and slide
 * the tab indicator, and loadRankData queues a server request for the current mode and index.
 * Replies arrive through MessageCenter in onMessage, which fills the matching adapter and shows
 * its list. Loading, empty and error states are posted to a RankHandler as messages 1, 2 or 3
 * carrying a string resource.
 */
package com.galmeto.meshow.main.rank;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.room.poplayout.PopLayoutHelper;
import com.galmeto.meshow.room.poplayout.TitlePopItemListener;
import com.galmeto.meshow.room.poplayout.TitlePopLayout;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.util.ArrayList;

/**
 * Registered with MessageCenter from onCreate until onDestroy; the key returned on registration is
 * the only handle used to unregister it.
 */
public class RankActivity extends Activity implements MessageListener
{
    /**
     * Switched to its loading view by loadRankData and cleared with setNoView once either list has
     * been filled.
     */
    AnimProgressBar progressBar;
    ListView rankList;
    ListView giftList;
    RelativeLayout listParent;
    /**
     * Adapter behind rankList, used by modes 0 and 1.
     */
    private RankListAdapter rankAdapter;
    /**
     * Adapter behind giftList, used by modes 2 and 3.
     */
    private RankAdapter giftAdapter;
    private TextView nowWeekStarText, preWeekStarText;
    ImageView titleArrow;
    /**
     * Full-parent view with the kk_black_40 background colour, built in onCreate.
     */
    ImageView overlay;
    /**
     * Hosts the title popup inside the root layout; showTitlePopup hands it a new TitlePopLayout
     * each time.
     */
    PopLayoutHelper popupManager;

    /**
     * Returned by MessageCenter.addListener and passed back to removeListener in onDestroy.
     */
    private String listenerKey;

    /**
     * Current mode, 0 to 3: 0 and 1 use the rank layout and time tabs, 2 and 3 use the gift layout
     * and week tabs.
     */
    private int rankType = 0;

    /**
     * Time tab index for mode 1, kept apart from rankTime so each rank mode remembers its own tab.
     */
    private int altRankTime = 0;

    /**
     * Time tab index for mode 0; onMessage also checks rank replies against it for every mode
     * except 1.
     */
    private int rankTime = 0;

    /**
     * Week tab index for mode 2 (nowWeekIndex) and for mode 3 (preWeekIndex).
     */
    private int nowWeekIndex = 0, preWeekIndex = 0;

    /**
     * Set on a mode change so selectRankTime and selectStarWeek do not skip an unchanged index;
     * only loadRankData clears it.
     */
    private boolean needReload = false;

    private RelativeLayout.LayoutParams tab1LayoutParams;

    private RelativeLayout.LayoutParams tab2LayoutParams;

    private View titleView;

    private View giftLayout;

    private View rankLayout;

    private View tab1Indicator;

    private View tab2Indicator;

    /**
     * Left margin that centres a span 45 density units wide inside a quarter of the short screen
     * side; with screenShortSide 720 and density 2 it is (180 - 90) / 2 = 45.
     */
    private int tab1Offset = (int) ((AppPaths.screenShortSide / 4 - AppPaths.density
            * 45) / 2);

    /**
     * Same centring inside half the short side for the two week tabs; with 720 and density 2 it is
     * (360 - 90) / 2 = 135.
     */
    private int tab2Offset = (int) ((AppPaths.screenShortSide / 2 - AppPaths.density
            * 45) / 2);

    /**
     * Slot each indicator sits in: [0] for the time tabs, [1] for the week tabs. The move methods
     * read it as the animation start, so callers overwrite it only after moving.
     */
    private int[] tabPositions = new int[2];

    /**
     * Holds the server tasks queued by loadRankData; flushed in onDestroy.
     */
    private RequestQueue requestQueue = new RequestQueue();

    /**
     * RankHandler created last in onCreate; every loading, empty and error message is posted to
     * it, and onDestroy sets it to null.
     */
    private Handler handler;

    /**
     * Spins the title arrow about its own centre over 300 ms. setFillAfter keeps the final angle
     * once the animation ends, and ArrowRotateListener receives the activity together with the
     * expanded flag.
     */
    static void rotateTitleArrow(RankActivity act, float fromDegrees,
            float toDegrees, boolean expanded)
    {
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees,
                Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
                0.5F);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new ArrowRotateListener(act, expanded));
        act.titleArrow.startAnimation(animation);
    }

    /**
     * Builds a fresh TitlePopLayout titled with the current title text, gives it an item listener
     * and popupManager a dismiss listener, then shows it.
     */
    static void showTitlePopup(RankActivity act, TextView titleText, View anchor)
    {
        TitlePopLayout popLayout = new TitlePopLayout(act);
        // Size the popup below the title bar when it has no size yet.
        if (popLayout.getPopWidth() < 0 || popLayout.getPopTop() < 0)
        {
            // A negative width or top counts as unset. The popup then spans the short screen side
            // and its top sits 39 density units below the status bar; for example, a 50 px status
            // bar and density 2 give 50 + 78 = 128.
            int width = AppPaths.screenShortSide;
            int top = (int) (AppPaths.statusBarHeight + 39.0F * AppPaths.density);
            popLayout.setPopWidth(width);
            popLayout.setPopTop(top);
        }
        popLayout.setTitle(titleText.getText().toString());
        popLayout.setItemListener(new TitlePopItemListener(act, titleText,
                anchor, popLayout));
        act.popupManager.dismissListener = new PopupDismissListener(act);
        act.popupManager.setPopLayout(popLayout);
        act.popupManager.show();
    }

    /**
     * Looks up the views, attaches adapters and click listeners, and sets both indicators to their
     * centring margins. It then measures statusBarHeight if still unknown, registers with
     * MessageCenter and creates the handler last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_list);

        RelativeLayout parent = (RelativeLayout) findViewById(R.id.kk_rank_parentview);
        listParent = (RelativeLayout) findViewById(R.id.kk_rank_parent_listview);

        // Sized to fill its parent and coloured before anything shows it.
        overlay = new ImageView(this);
        overlay.setBackgroundColor(this.getResources().getColor(
                R.color.kk_black_40));
        overlay.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // The popup helper is attached to the root layout, so popups cover the whole screen
        // content.
        popupManager = new PopLayoutHelper(parent);

        final TextView textTitleView = (TextView) findViewById(R.id.kk_click_text);
        textTitleView.setText(R.string.tab_title_startop);

        View closeButton = findViewById(R.id.left_bt);

        closeButton.setOnClickListener(new CloseClickListener(this));

        View rightButton = findViewById(R.id.right_bt);
        rightButton.setVisibility(View.GONE);

        titleView = findViewById(R.id.kk_click_text);
        titleArrow = (ImageView) findViewById(R.id.title_click_item);
        rankLayout = findViewById(R.id.r_layout);
        tab1Indicator = findViewById(R.id.tab1_idxview);
        tab2Indicator = findViewById(R.id.tab2_idxview);
        giftLayout = findViewById(R.id.g_layout);
        rankList = (ListView) findViewById(R.id.rank_list);
        giftList = (ListView) findViewById(R.id.gift_list);

        // Disable the splitting of moving event.
        if (Build.VERSION.SDK_INT >= 11)
        {
            // setMotionEventSplittingEnabled exists only from API level 11, hence the version
            // check around these calls.
            rankList.setMotionEventSplittingEnabled(false);
            giftList.setMotionEventSplittingEnabled(false);
        }

        // Both lists start hidden; onResume takes "neither list visible" to mean nothing is loaded
        // and starts the first load.
        rankList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);
        tab1Indicator.setVisibility(View.VISIBLE);

        rankAdapter = new RankListAdapter(this);
        giftAdapter = new RankAdapter(this);
        rankList.setAdapter(rankAdapter);
        giftList.setAdapter(giftAdapter);
        // The first indicator gets its centring margin here; later TranslateAnimations move it
        // relative to this margin.
        tab1LayoutParams = (RelativeLayout.LayoutParams) tab1Indicator
                .getLayoutParams();
        tab1LayoutParams.leftMargin = tab1Offset;
        tab1Indicator.setLayoutParams(tab1LayoutParams);
        applyTab2Margin();

        // Tapping either the title text or the arrow opens the dropdown; each listener gets the
        // title TextView so a chosen item can update it.
        titleView.setOnClickListener(new DropdownClickListener(this,
                textTitleView));

        titleArrow.setOnClickListener(new DropdownItemClickListener(this,
                textTitleView));

        progressBar = (AnimProgressBar) findViewById(R.id.progress);

        // Controls of the rank list.
        todayText = (TextView) findViewById(R.id.today_text);
        // The four time tabs pass indexes 0 to 3 through their listeners; selectRankTime uses the
        // same indexes for colours and stats.
        todayText.setOnClickListener(new RankTypeZeroListener(this));

        weekText = (TextView) findViewById(R.id.week_text);
        weekText.setOnClickListener(new RankTypeOneListener(this));

        monthText = (TextView) findViewById(R.id.month_text);
        monthText.setOnClickListener(new RankTypeTwoListener(this));

        allText = (TextView) findViewById(R.id.all_text);
        allText.setOnClickListener(new RankTypeThreeListener(this));

        nowWeekStarText = (TextView) findViewById(R.id.now_week_star);
        // The two week tabs pass index 0 and 1 through their listeners.
        nowWeekStarText.setOnClickListener(new TabZeroListener(this));

        preWeekStarText = (TextView) findViewById(R.id.pre_week_star);
        preWeekStarText.setOnClickListener(new TabOneListener(this));

        rankLayout.setVisibility(View.VISIBLE);
        giftLayout.setVisibility(View.GONE);

        // statusBarHeight lives in AppPaths and is taken once from the top of the window's visible
        // frame when still 0; showTitlePopup needs it for the popup top.
        if (AppPaths.statusBarHeight == 0)
        {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            AppPaths.statusBarHeight = frame.top;
        }
        listenerKey = MessageCenter.getInstance().addListener(this);

        // Must exist before onResume, which obtains messages from it straight away.
        handler = new RankHandler(this);
    }

    /**
     * Refreshes the rank adapter on every resume. Offline, it posts message 2 with the no-network
     * string. Online, it loads only when neither list is visible, so coming back to a filled
     * screen does not fetch again; the stat is recorded on each online resume.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if (rankAdapter != null)
        {
            rankAdapter.refresh();
        }

        if (MeshowUtil.getNetworkType(this) == 0)
        {
            Message msg = handler.obtainMessage(2);
            msg.arg1 = R.string.kk_error_no_network;
            if (handler != null)
            {
                handler.sendMessage(msg);
            }
        }
        else
        {
            // loadRankData hides both lists before it requests, so this also holds while an
            // earlier load is pending or after one has failed.
            if (rankList.getVisibility() != View.VISIBLE
                    && giftList.getVisibility() != View.VISIBLE)
            {
                // Message 1 carries the loading string and is posted before the request is queued.
                Message msg = handler.obtainMessage(1);
                msg.what = 1;
                msg.arg1 = R.string.kk_loading;
                if (handler != null)
                {
                    handler.sendMessage(msg);
                }

                loadRankData();
            }
            StatReporter.recordStat(StatReporter.statCode4,
                    StatReporter.statCode31);
        }

    }

    /**
     * Calls the static RankListAdapter.reset, but only while this activity still holds its
     * adapter.
     */
    @Override
    public void onStop()
    {
        super.onStop();
        if (rankAdapter != null)
        {
            RankListAdapter.reset();
        }
    }

    /**
     * One listener shared by the animations of both indicators.
     */
    private Animation.AnimationListener animationListener = new TabAnimationListener(this);

    /**
     * Cancels an unfinished slide so two translations never overlap, then slides from the stored
     * slot to toPos, each slot a quarter of the short side. On a 720 px side, slot 0 to slot 2
     * moves from 0 to 360.
     */
    private void moveTab1Indicator(int toPos)
    {
        if (tab1Indicator.getAnimation() != null
                && !tab1Indicator.getAnimation().hasEnded())
            tab1Indicator.getAnimation().cancel();

        int from = tabPositions[0] * AppPaths.screenShortSide / 4;
        int to = toPos * AppPaths.screenShortSide / 4;

        Animation ani = new TranslateAnimation(from, to, 0, 0);
        ani.setDuration(250);
        // Fill-after keeps the indicator at the target slot once the 250 ms slide ends, because
        // its layout margin is not changed.
        ani.setFillAfter(true);
        ani.setFillEnabled(true);
        ani.setAnimationListener(animationListener);

        tab1Indicator.startAnimation(ani);
    }

    /**
     * Same as the time-tab slide but with slots half the short side wide; on 720 px, slot 0 to
     * slot 1 moves from 0 to 360.
     */
    private void moveTab2Indicator(int toPos)
    {
        if (tab2Indicator.getAnimation() != null
                && !tab2Indicator.getAnimation().hasEnded())
            tab2Indicator.getAnimation().cancel();

        int from = tabPositions[1] * AppPaths.screenShortSide / 2;
        int to = toPos * AppPaths.screenShortSide / 2;

        Animation ani = new TranslateAnimation(from, to, 0, 0);
        ani.setDuration(250);
        ani.setFillAfter(true);
        ani.setFillEnabled(true);
        ani.setAnimationListener(animationListener);

        tab2Indicator.startAnimation(ani);
    }

    /**
     * Re-reads the second indicator's layout params and sets them back with tab2Offset; the slot
     * itself is shown only by the fill-after translation.
     */
    private void applyTab2Margin()
    {
        tab2LayoutParams = (RelativeLayout.LayoutParams) tab2Indicator
                .getLayoutParams();
        tab2LayoutParams.leftMargin = tab2Offset;
        tab2Indicator.setLayoutParams(tab2LayoutParams);
    }

    /**
     * Stores index as nowWeekIndex in mode 2 and as preWeekIndex in any other mode. It returns
     * early when the index is unchanged and needReload is false, otherwise it recolours both week
     * tabs and slides the second indicator.
     */
    final void selectStarWeek(int index)
    {
        if (rankType == 2)
        {
            if (nowWeekIndex == index && !needReload)
                return;

            nowWeekIndex = index;
        }
        else
        {
            if (preWeekIndex == index && !needReload)
                return;

            preWeekIndex = index;
        }

        preWeekStarText.setBackgroundDrawable(null);
        nowWeekStarText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        preWeekStarText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        // Only indexes 0 and 1 get the highlight colour; any other index leaves both tabs grey.
        switch (index)
        {
            case 0:
                nowWeekStarText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
                break;
            case 1:
                preWeekStarText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
            default:
                break;
        }

        // The slide reads the old tabPositions[1] as its start, so the slot is updated only after
        // moveTab2Indicator has run.
        if (rankType == 2)
        {
            moveTab2Indicator(nowWeekIndex);
            tabPositions[1] = nowWeekIndex;
        }
        else
        {
            moveTab2Indicator(preWeekIndex);
            tabPositions[1] = preWeekIndex;
        }
        applyTab2Margin();
    }

    /**
     * Stores rankTimeIn as rankTime in mode 0 and as altRankTime in any other mode. It returns
     * early when the index is unchanged and needReload is false, otherwise it slides the first
     * indicator, recolours the four time tabs and records a stat for the chosen tab.
     */
    final void selectRankTime(int rankTimeIn)
    {
        if (rankType == 0)
        {
            if (rankTime == rankTimeIn && !needReload)
                return;

            rankTime = rankTimeIn;
        }
        else
        {
            if (altRankTime == rankTimeIn && !needReload)
                return;

            altRankTime = rankTimeIn;
        }

        // tabPositions[0] is written after the slide because moveTab1Indicator takes its start
        // position from it.
        if (rankType == 0)
        {
            moveTab1Indicator(rankTime);
            tabPositions[0] = rankTime;
        }
        else
        {
            moveTab1Indicator(altRankTime);
            tabPositions[0] = altRankTime;
        }

        todayText.setBackgroundDrawable(null);
        weekText.setBackgroundDrawable(null);
        monthText.setBackgroundDrawable(null);
        allText.setBackgroundDrawable(null);
        todayText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        weekText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        monthText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        allText.setTextColor(this.getResources().getColor(
                R.color.kk_room_text_gray));
        // Each index from 0 to 3 gets its own highlight and stat code; an index outside that range
        // leaves every tab grey and records nothing.
        switch (rankTimeIn)
        {
            case 0:
                todayText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
                StatReporter.recordStat(StatReporter.statCode4,
                        StatReporter.statCode12);
                break;
            case 1:
                weekText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
                StatReporter.recordStat(StatReporter.statCode4,
                        StatReporter.statCode13);
                break;
            case 2:
                monthText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
                StatReporter.recordStat(StatReporter.statCode4,
                        StatReporter.statCode14);
                break;
            case 3:
                allText.setTextColor(this.getResources().getColor(
                        R.color.kk_news_notify_bnt));
                StatReporter.recordStat(StatReporter.statCode4,
                        StatReporter.statCode15);
                break;
            default:
                break;
        }
    }

    /**
     * Stops the arrow animation and unregisters from MessageCenter. It then detaches and releases
     * both adapters, drops the view and handler references, and flushes the queued requests.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        titleArrow.clearAnimation();
        MessageCenter.getInstance().removeListener(listenerKey);
        listenerKey = null;
        progressBar = null;

        tab1Indicator = null;
        tab2Indicator = null;

        if (rankList != null)
        {
            rankList.setAdapter(null);
            rankList = null;
        }

        if (giftList != null)
        {
            giftList.setAdapter(null);
            giftList = null;
        }

        if (rankAdapter != null)
        {
            rankAdapter.release();
            rankAdapter = null;
        }
        if (null != giftAdapter)
        {
            giftAdapter.release();
            giftAdapter = null;
        }
        handler = null;

        requestQueue.flush();
    }

    /**
     * Clears needReload, hides both lists and shows the loading view. Offline, it posts message 3
     * with the no-network string and queues nothing. Online, the mode picks the visible layout and
     * the request: modes 0 and 1 call requestRankList with their own time index, and modes 2 and 3
     * call requestGiftList with their week index and "0" or "1". A null task, or a mode outside 0
     * to 3, queues nothing, and the loading view stays up.
     */
    final void loadRankData()
    {
        needReload = false;
        rankList.setVisibility(View.GONE);
        giftList.setVisibility(View.GONE);

        progressBar.setLoadingView(R.string.kk_loading);
        // get network status
        int networkType = MeshowUtil.getNetworkType(this);
        if (0 == networkType)
        {
            // network error
            Message msg = handler.obtainMessage(3);
            msg.arg1 = R.string.kk_error_no_network;
            if (handler != null)
            {
                handler.sendMessage(msg);
            }
            return;
        }
        else
        {
            if (rankType == 0)
            {
                rankLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                ServerTask task = RequestManager.getInstance().requestRankList(
                        rankType, rankTime);
                // send request
                if (task != null)
                {
                    requestQueue.add(task);
                }
            }
            else if (rankType == 1)
            {
                rankLayout.setVisibility(View.VISIBLE);
                giftLayout.setVisibility(View.GONE);
                ServerTask task = RequestManager.getInstance().requestRankList(
                        rankType, altRankTime);
                // send request
                if (task != null)
                {
                    requestQueue.add(task);
                }
            }
            else if (rankType == 2)
            {
                rankLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                ServerTask task = RequestManager.getInstance()
                        .requestGiftList(rankType, nowWeekIndex, "0");
                // send request
                if (task != null)
                {
                    requestQueue.add(task);
                }
            }
            else if (rankType == 3)
            {
                rankLayout.setVisibility(View.GONE);
                giftLayout.setVisibility(View.VISIBLE);
                ServerTask task = RequestManager.getInstance()
                        .requestGiftList(rankType, preWeekIndex, "1");
                // send request
                if (task != null)
                {
                    requestQueue.add(task);
                }
            }
        }

    }

    /**
     * Handles rank-list replies (10002004) and gift-list replies (10002009 and 10002010); every
     * other message type is ignored.
     */
    @Override
    public final void onMessage(AppMessage message)
    {
        String handlerKey = "onMsg-" + message.messageType;
        if (handlerKey == null)
        {
            return;
        }
        switch (message.messageType)
        {
            case 10002004:
            {
                int result = message.resultCode;
                String objType = (String) message.hParamStr;
                // A nonzero resultCode posts message 3 with the load-failed string and leaves the
                // lists hidden.
                if (result != 0)
                {
                    Message msg = handler
                            .obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                if (objType == null || "".equals(objType))
                {
                    Message msg = handler
                            .obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }
                // -1 marks a failed parse: a null, empty or non-numeric hParamStr, or a time of
                // -1, ends in message 3.
                int rankTypeCache = -1;
                try
                {
                    rankTypeCache = Integer.parseInt(objType);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                int rankTimeCache = message.lParamInt;
                if (rankTypeCache == -1 || rankTimeCache == -1)
                {
                    Message msg = handler
                            .obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                // Stale replies are dropped without a message or any change to the progress view.
                // For example, in mode 1 with altRankTime 2, a reply for type "1" and time 0 is
                // ignored until the reply for time 2 arrives.
                if (rankTypeCache != rankType)
                {
                    break;
                }

                if (1 == rankType)
                {
                    if (rankTimeCache != altRankTime)
                    {
                        break;
                    }
                }
                else
                {
                    if (rankTimeCache != rankTime)
                    {
                        break;
                    }
                }

                // A reply with no data list posts message 2 with the no-data string.
                ArrayList list = (ArrayList) message.data;
                if (list == null)
                {
                    Message msg = handler
                            .obtainMessage(2);
                    msg.arg1 = R.string.kk_no_data;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                // The list is cleared right after the handover, so updateRankList must keep its
                // own copy of the entries.
                rankAdapter.updateRankList(list, rankTypeCache);
                list.clear();
                rankList.setVisibility(View.VISIBLE);
                giftList.setVisibility(View.GONE);
                // Scrolls the fresh list to the top before the progress view is hidden.
                rankList.setSelection(0);
                progressBar.setNoView();
                break;
            }
            // Both gift reply types share this path, and setItems also receives the message type.
            // No mode or week check is made here, so any successful gift reply fills the gift
            // list.
            case 10002009:
            case 10002010:
            {
                int result = message.resultCode;
                if (result != 0)
                {
                    Message msg = handler
                            .obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                int rankTypeCache = -1;
                try
                {
                    // Integer.valueOf throws on a null or non-numeric string; the catch leaves
                    // rankTypeCache at -1, which leads to the failure message below.
                    rankTypeCache = Integer.valueOf(message.hParamStr);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                if (rankTypeCache == -1)
                {
                    Message msg = handler
                            .obtainMessage(3);
                    msg.arg1 = R.string.kk_load_failed;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                // As with rank replies, the list is cleared after setItems, so the adapter must
                // not rely on this list object.
                ArrayList list = (ArrayList) message.data;
                if (list == null)
                {
                    Message msg = handler
                            .obtainMessage(2);
                    msg.arg1 = R.string.kk_no_data;
                    if (handler != null)
                    {
                        handler.sendMessage(msg);
                    }
                    return;
                }

                giftAdapter.setItems(list, rankTypeCache, message.messageType);
                list.clear();
                rankList.setVisibility(View.GONE);
                giftList.setVisibility(View.VISIBLE);
                giftList.setSelection(0);
                progressBar.setNoView();
                break;
            }
            default:
                break;
        }
    }

    /**
     * The time tab labels, assigned in onCreate and recoloured by selectRankTime.
     */
    private TextView todayText;
    private TextView weekText;
    private TextView monthText;
    private TextView allText;

    /**
     * Resets all four tab indexes to 0 but leaves rankType and tabPositions as they are, so the
     * next slide still starts from the indicator's current slot.
     */
    public static void resetRankIndexes(RankActivity act)
    {
        act.altRankTime = 0;
        act.preWeekIndex = 0;
        act.nowWeekIndex = 0;
        act.rankTime = 0;
    }

    public static PopLayoutHelper getPopupManager(RankActivity act)
    {
        return act.popupManager;
    }

    /**
     * Acts only when leaving another mode. It switches to mode 0 with the rank layout and first
     * indicator, and sets needReload so selectRankTime runs even for an unchanged rankTime.
     * Offline, it posts message 2 and skips selectRankTime, so needReload stays set.
     */
    public static void selectFirstTab(RankActivity act, View titleView)
    {
        if (act.rankType != 0)
        {
            act.needReload = true;
            act.rankType = 0;
            act.rankLayout.setVisibility(View.VISIBLE);
            act.giftLayout.setVisibility(View.GONE);
            act.tab1Indicator.setVisibility(View.VISIBLE);
            act.tab2Indicator.setVisibility(View.GONE);
            // get network status
            int networkType = MeshowUtil.getNetworkType(act);
            if (0 == networkType)
            {
                // network error
                Message msg = act.handler
                        .obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
            }
            else
            {
                // Message 1 carries the loading string before the time tab is selected again.
                Message msg = act.handler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
                act.selectRankTime(act.rankTime);
            }
        }
    }

    /**
     * Same switch as mode 0 but for mode 1. It uses altRankTime and also passes that index to
     * rankAdapter.setRankTimeIndex after selecting it.
     */
    public static void selectSecondTab(RankActivity act, View titleView)
    {
        if (act.rankType != 1)
        {
            act.needReload = true;
            act.rankType = 1;
            act.rankLayout.setVisibility(View.VISIBLE);
            act.giftLayout.setVisibility(View.GONE);
            act.tab1Indicator.setVisibility(View.VISIBLE);
            act.tab2Indicator.setVisibility(View.GONE);
            // get network status
            int networkType = MeshowUtil.getNetworkType(act);
            if (0 == networkType)
            {
                // network error
                Message msg = act.handler
                        .obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
            }
            else
            {
                Message msg = act.handler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
                act.selectRankTime(act.altRankTime);
                act.rankAdapter.setRankTimeIndex(act.altRankTime);
                int currentTime = act.altRankTime;
            }
        }
    }

    /**
     * Switches to mode 2: shows the gift layout and the week indicator, hides the first indicator
     * and selects nowWeekIndex with needReload set.
     */
    public static void selectThirdTab(RankActivity act, View titleView)
    {
        if (act.rankType != 2)
        {
            act.rankType = 2;
            act.needReload = true;
            act.rankLayout.setVisibility(View.GONE);
            act.giftLayout.setVisibility(View.VISIBLE);
            act.tab2Indicator.setVisibility(View.VISIBLE);
            act.tab1Indicator.setVisibility(View.GONE);
            // get network status
            int networkType = MeshowUtil.getNetworkType(act);
            if (0 == networkType)
            {
                // network error
                Message msg = act.handler
                        .obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
            }
            else
            {
                Message msg = act.handler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
                act.selectStarWeek(act.nowWeekIndex);
            }
        }
    }

    /**
     * Switches to mode 3: shows the gift layout and the week indicator, and selects preWeekIndex
     * with needReload set, so selectStarWeek runs even for an unchanged index.
     */
    public static void selectFourthTab(RankActivity act, View titleView)
    {
        if (act.rankType != 3)
        {
            act.rankType = 3;
            act.needReload = true;
            act.rankLayout.setVisibility(View.GONE);
            act.giftLayout.setVisibility(View.VISIBLE);
            act.tab2Indicator.setVisibility(View.VISIBLE);
            // get network status
            int networkType = MeshowUtil.getNetworkType(act);
            if (0 == networkType)
            {
                // network error
                Message msg = act.handler
                        .obtainMessage(2);
                msg.arg1 = R.string.kk_error_no_network;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
            }
            else
            {
                Message msg = act.handler.obtainMessage(1);
                msg.arg1 = R.string.kk_loading;
                if (act.handler != null)
                {
                    act.handler.sendMessage(msg);
                }
                act.selectStarWeek(act.preWeekIndex);
            }
        }
    }
}
