/*
 * Shows two paged room lists on a ViewPager with tab labels and a sliding cursor. Page 0 holds the
 * followed rooms and page 1 a second list, each with its own FollowAdapter, loading view and empty
 * image. Results arrive through MessageCenter in onMessage, keyed by message type, and each feeds
 * its page into the matching adapter and posts MyFollowHandler messages. Those messages are 1 with
 * the loading text, 2 after a page arrives and 3 with an error text, with arg2 naming the tab.
 * onCreate requests the first page of both lists when a token and a network exist, and onResume
 * reloads the follow tab when the session signature changes.
 */
package com.galmeto.meshow.main.myfollow;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.widget.AnimProgressBar;

import java.util.ArrayList;
import java.util.List;

public class MyLoveActivity
  extends Activity
  implements MessageListener
{
  ListView followList;
  FollowAdapter followAdapter;
  View followLoading;
  AnimProgressBar followProgress;
  TextView followTab;
  ImageView cursor;
  ViewPager pager;
  ListView manageList;
  FollowAdapter manageAdapter;
  View manageLoading;
  AnimProgressBar manageProgress;
  TextView manageTab;
  int currentTab = 0;

  /**
   * Left margin that centers the 75 dp cursor within half of the screen's short side.
   */
  float cursorOffset = 0.0F;
  float cursorPosition = 0.0F;
  private List pages;
  private ImageView followEmpty;
  private ImageView manageEmpty;
  private Handler handler;
  /**
   * Key returned by MessageCenter.addListener, needed to unregister in onDestroy.
   */
  private String registerId;
  /**
   * True from onPause until onResume; it blocks the type 202 refresh while the screen is hidden.
   */
  private boolean paused;
  private String lastUserId;
  final String TAG = MyLoveActivity.class.getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.kk_attention);

    ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.tab_title_my_attention);
    ((ImageView)findViewById(R.id.left_bt)).setOnClickListener(new BackClickListener(this));

    findViewById(R.id.right_bt).setVisibility(4);

    followTab = ((TextView)findViewById(R.id.follow_attention));
    manageTab = ((TextView)findViewById(R.id.manage_attention));

    followTab.setOnClickListener(new TabClickListener(this, 0));
    manageTab.setOnClickListener(new TabClickListener(this, 1));

    cursor = ((ImageView)findViewById(R.id.cursor));

    float cursorWidth = 75.0F * AppPaths.density;

    // Center the cursor under the first of the two tabs
    cursorOffset = ((AppPaths.screenShortSide / 2 - cursorWidth) / 2.0F);
    String tag = TAG;
    tag = tag + "miXAnimationOffset==" + cursorOffset;
    // Left edge of the cursor under the second tab, which is half the short side plus the offset.
    // Example: a short side of 720 px at density 2 gives a width of 150, an offset of (360 - 150)
    // / 2 = 105 and a position of 150 + 315 = 465, which equals 360 + 105.
    cursorPosition = (cursorWidth + 3.0F * cursorOffset);

    Animation animation = new TranslateAnimation(0.0F, cursorOffset, 0.0F, 0.0F);

    // Fill-after keeps the cursor at the offset once the 200 ms slide ends, because the animation
    // does not move the view itself.
    animation.setFillAfter(true);
    animation.setDuration(200L);
    cursor.startAnimation(animation);

    pager = ((ViewPager)findViewById(R.id.viewPager));

    pages = new ArrayList();
    LayoutInflater inflater = getLayoutInflater();
    // Both pages inflate the same layout, so each view is searched separately for its list,
    // loading view and empty image.
    pages.add(inflater.inflate(R.layout.kk_my_follow, null));
    pages.add(inflater.inflate(R.layout.kk_my_follow, null));
    pager.setAdapter(new TabPagerAdapter(this, pages));
    pager.setCurrentItem(0);
    pager.setOnPageChangeListener(new TabPageChangeListener(this));

    View followView = (View)pages.get(0);
    followList = ((ListView)followView.findViewById(R.id.list));

    // The list starts hidden with the loading view shown.
    followList.setVisibility(8);

    followAdapter = new FollowAdapter(followList, this);
    followList.setAdapter(followAdapter);
    followLoading = followView.findViewById(R.id.loading_view);

    followLoading.setVisibility(0);

    followProgress = ((AnimProgressBar)followLoading.findViewById(R.id.progress));
    followEmpty = ((ImageView)followView.findViewById(R.id.none_view));
    followEmpty.setImageResource(R.drawable.kk_attention_focus_prompt);

    View manageView = (View)pages.get(1);
    manageList = ((ListView)manageView.findViewById(R.id.list));

    manageList.setVisibility(8);

    manageAdapter = new FollowAdapter(manageList, this);
    manageList.setAdapter(manageAdapter);
    manageLoading = manageView.findViewById(R.id.loading_view);

    manageLoading.setVisibility(0);

    manageProgress = ((AnimProgressBar)manageLoading.findViewById(R.id.progress));
    manageEmpty = ((ImageView)manageView.findViewById(R.id.none_view));
    manageEmpty.setImageResource(R.drawable.kk_attention_manag_prompt);

    registerId = MessageCenter.getInstance().addListener(this);

    handler = new MyFollowHandler(this);

    // Without a token only the not-logged-in error is posted and no list is requested; the same
    // holds for the no-network error when getNetworkType returns 0.
    if (SessionManager.getInstance().getToken() == null) {
      Message msg = handler.obtainMessage(3);
      msg.arg1 = R.string.kk_login_not_yet;
      if (handler != null)
        handler.sendMessage(msg);
    }
    else if (MeshowUtil.getNetworkType(this) == 0) {
      Message msg = handler.obtainMessage(3);
      msg.arg1 = R.string.kk_error_no_network;
      if (handler != null)
        handler.sendMessage(msg);
    } else {
      // Remembered so onResume can detect a changed follow list (or account) and reload.
      lastUserId = SessionManager.getInstance().getUserSignature().trim();

      // Page 1 of each list is requested directly rather than through the adapters, so their
      // loadingMore stays false and a failure of this first load reaches showError instead of a
      // toast.
      RequestManager.getInstance().requestRoomUpdate(SessionManager.getInstance().getUserId(), 1, true);
      if (handler != null) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = R.string.kk_loading;
        msg.arg2 = 1;
        handler.sendMessage(msg);
      }
      RequestManager.getInstance().requestUnfollowRoom(SessionManager.getInstance().getUserId(), 1);
      if (handler != null) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = R.string.kk_loading;
        msg.arg2 = 2;
        handler.sendMessage(msg);
      }
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    paused = false;
    String userSignature = SessionManager.getInstance().getUserSignature().trim();

    // A different follow list (another user, or a follow changed elsewhere) refetches only the
    // follow tab.
    if (!userSignature.equals(lastUserId)) {
      lastUserId = userSignature;

      if (handler != null) {
        Message msg = handler.obtainMessage(1);
        msg.arg1 = R.string.kk_loading;
        msg.arg2 = 1;
        handler.sendMessage(msg);
      }

      followAdapter.reload(1);
    }

    StatReporter.recordStat(StatReporter.statCode8, StatReporter.statCode31);
  }

  @Override
  public void onPause()
  {
    paused = true;
    super.onPause();
  }

  @Override
  public void onStop()
  {
    String tag = TAG;

    // Both lists are redrawn on stop; paused is set again here as well.
    paused = true;
    if (followAdapter != null) {
      followAdapter.redraw();
    }
    if (manageAdapter != null) {
      manageAdapter.redraw();
    }
    super.onStop();
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    // Unregistering comes first so that no callback reaches the views and adapters cleared below,
    // which onMessage uses without null checks.
    MessageCenter.getInstance().removeListener(registerId);
    registerId = null;

    followList.setAdapter(null);

    followList = null;
    manageList.setAdapter(null);
    manageList = null;
    followLoading = null;
    followProgress = null;
    manageLoading = null;
    manageProgress = null;

    if (followAdapter != null) {
      followAdapter.release();
      followAdapter = null;
    }

    if (manageAdapter != null) {
      manageAdapter.release();
      manageAdapter = null;
    }

    if (handler != null) {
      // Removes queued messages of types 1, 2 and 3 before the handler is dropped.
      handler.removeMessages(1);
      handler.removeMessages(1);
      handler.removeMessages(2);
      handler.removeMessages(3);
      handler = null;
    }
  }

  /**
   * dispatchMessage runs the handler synchronously, so the error state is applied before the
   * caller returns; type names the tab, 1 or 2.
   */
  private void showError(int errorId, int type)
  {
    Message msg = handler.obtainMessage(3);
    msg.arg1 = errorId;
    msg.arg2 = type;
    handler.dispatchMessage(msg);
  }

  @Override
  public void onBackPressed()
  {
    finish();
    overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
  }

  @Override
  public final void onMessage(AppMessage msg)
  {
    String tag = TAG;
    tag = tag + "onMsg->" + msg.messageType;

    switch (msg.messageType) {
    case 10003003:
      // A result whose hParamStr is null is dropped without touching the list.
      if (msg.hParamStr == null) {
        return;
      }
      if (msg.resultCode == 0) {
        ArrayList followRooms = (ArrayList)msg.data;

        tag = TAG;
        tag = tag + "get room list size = " + followRooms.size();

        // An empty result shows the empty image and is never passed to appendItems, so it does not
        // count as a failed page.
        if (followRooms.size() == 0)
          followEmpty.setVisibility(0);
        else {
          followEmpty.setVisibility(8);
        }
        if (followRooms.size() > 0) {
          // lParamInt carries the total page count, which is set before appending so addPage can
          // decide whether a footer row remains.
          int maxPage = msg.lParamInt;
          followAdapter.setMaxPage(maxPage);
          followAdapter.appendItems(followRooms);
        }

        Message msgSucc = handler.obtainMessage(2);
        msgSucc.what = 2;
        msgSucc.arg2 = 1;
        handler.dispatchMessage(msgSucc);
        // Safe to clear because addAll already copied the entries into the adapter's own list.
        followRooms.clear();
      } else {
        tag = TAG;
        tag = tag + "load room list error->" + msg.resultCode;

        int errorId = ApiUrlBuilder.getErrorResId(msg.resultCode);

        // If the adapter asked for this page through its footer, appendItems(null) marks the page
        // failed and a toast explains why. Otherwise the request was a first load from onCreate or
        // reload, and the tab shows the load-failed state.
        if (followAdapter.isRequesting()) {
          followAdapter.appendItems(null);
          MeshowUtil.showToast(this, getString(errorId));
        }
        else {
          showError(R.string.kk_load_failed, 1);
        }
      }
      break;
    case 10003012:
      if (msg.resultCode == 0) {
    	ArrayList managerRooms = (ArrayList)msg.data;

        tag = TAG;
        tag = tag + "get room list size = " + managerRooms.size();

        if (managerRooms.size() == 0)
        	manageEmpty.setVisibility(0);
        else {
        	manageEmpty.setVisibility(8);
        }

        // Unlike the follow case, an empty page is still passed to appendItems, where addPage
        // records it as a failed load.
        int maxPage = msg.lParamInt;
        manageAdapter.setMaxPage(maxPage);
        manageAdapter.appendItems(managerRooms);

        Message msgSucc = handler.obtainMessage(2);
        msgSucc.what = 2;
        msgSucc.arg2 = 2;
        handler.dispatchMessage(msgSucc);
        managerRooms.clear();
      } else {
        tag = TAG;
        tag = tag + "load room list error->" + msg.resultCode;

        if (manageAdapter.isRequesting()) {
          int errorId = ApiUrlBuilder.getErrorResId(msg.resultCode);

          manageAdapter.appendItems(null);


          MeshowUtil.showToast(this, getString(errorId));
        }
        else {
          showError(R.string.kk_load_failed, 2);
        }
      }
      break;
    case 10001013:
      if (msg.resultCode == 0) {
        // A successful result reloads the follow tab only while its list is hidden; a failure
        // posts the not-logged-in error.
        if (followList.getVisibility() == 0) {
          tag = TAG;
          return;
        }

        tag = TAG;

        Message loading = handler.obtainMessage(1);
        loading.arg1 = R.string.kk_loading;
        loading.arg2 = 1;
        handler.sendMessage(loading);
        followList.setVisibility(8);
        followAdapter.reload(1);
      } else {
        tag = TAG;
        tag = tag + "login failed->" + msg.resultCode;

        Message getout = handler.obtainMessage(3);
        getout.arg1 = R.string.kk_login_not_yet;
        if (handler != null)
          handler.sendMessage(getout);
      }
      break;
    case 202:
      // Only a zero result while the screen is not paused redraws the follow list; the second list
      // is left as it is.
      if ((msg.resultCode == 0) && 
        (followAdapter != null) && (!paused))
        followAdapter.notifyDataSetChanged();
      break;
    }
  }
}
