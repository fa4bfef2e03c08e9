/*
 * A screen listing foreshow items with subscribe and cancel-subscribe actions. onCreate wires the
 * views, registers with MessageCenter and calls initViews, which queues a detail request unless
 * there is no network. onMessage handles three result types: 10002030 fills the adapter, while
 * 10002034 and 10002035 are subscribe and cancel results. The subscribe and cancel results dismiss
 * the loading dialog that ForeshowSubscribeListener shows, and flip the item's visible flag.
 * onResume reloads everything once a visitor has logged in.
 */
package com.galmeto.meshow.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ForeshowItem;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.net.RequestQueue;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.StatReporter;
import com.galmeto.meshow.widget.AnimProgressBar;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;

public class ForeshowActivity extends Activity implements MessageListener {
    static final String TAG = ForeshowActivity.class.getSimpleName();

    private String cacheKey;

    /**
     * Serves as the loading, retry and hidden state; tapping retry goes to ForeshowShowListener.
     */
    AnimProgressBar progressBar;

    /**
     * Package-visible so ForeshowSubscribeListener can show it while a subscribe request is
     * pending.
     */
    LoadingDialog loadingDialog;

    private ListView listView;

    private ForeshowAdapter adapter;

    /**
     * Captured at creation so onResume can detect a login that happened elsewhere.
     */
    private boolean isVisitor;

    /**
     * Package-visible so listeners can queue requests. onResume replaces it after a login, so
     * holders must read it anew each time.
     */
    RequestQueue requestManager = new RequestQueue();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_activity_foreshow);

        progressBar = (AnimProgressBar) findViewById(R.id.progress);
        progressBar.setRetryClickListener(new ForeshowShowListener(this));
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter = new ForeshowAdapter(this, this));
        isVisitor = SessionManager.getInstance().isNeedLogin();
        cacheKey = MessageCenter.getInstance().addListener(this);

        loadingDialog = new LoadingDialog(this);
        // The back key can dismiss it, but touches outside it cannot.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);

        initViews();
    }

    final void initViews() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_foreshow_title_activity);
        findViewById(R.id.left_bt).setOnClickListener(new ForeshowCloseListener(this));
        findViewById(R.id.right_bt).setVisibility(View.GONE);

        // With no network, only the retry view shows and no request is queued.
        if (MeshowUtil.getNetworkType(this) == 0) {
            progressBar.setRetryView(R.string.kk_error_no_network);
            listView.setVisibility(View.GONE);
        } else {
            progressBar.setLoadingView();
            // The list stays hidden until the first non-empty page arrives in onMessage.
            listView.setVisibility(View.GONE);

            final ServerTask serverTask = RequestManager.getInstance().requestTaskDetail(
                    6, 0L, 0L, 0);
            requestManager.add(serverTask);
        }
    }

    public void onBack(View view) {
        finish();
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    @Override
    protected void onResume() {
        super.onResume();

        final boolean newIsVisitor = SessionManager.getInstance().isNeedLogin();

        // Example: opened as a visitor, the user logs in and returns. isNeedLogin is now false, so
        // pending requests are flushed, a new queue is made, the adapter is cleared and initViews
        // reloads.
        if (isVisitor && !newIsVisitor) {
            isVisitor = false;
            requestManager.flush();
            requestManager = new RequestQueue();
            if (adapter != null) {
                ForeshowAdapter.clearData(adapter, false);
            }
            initViews();
        }

        StatReporter.recordStat(StatReporter.statCode2, StatReporter.statCode31);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cacheKey is null once unregistered, which guards against removing the listener twice.
        if (cacheKey != null) {
            MessageCenter.getInstance().removeListener(cacheKey);
        }
        cacheKey = null;
        requestManager.flush();
        if (adapter != null) {
            ForeshowAdapter.clearData(adapter, true);
        }
        if (loadingDialog != null) {
            loadingDialog.cancel();
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onMessage(AppMessage message) {
        int type = message.messageType;
        if (type == 10002030) {
            final int errorCode = message.resultCode;
            if (errorCode == 0) {
                // Copying requires message.data to be non-null, since the ArrayList copy
                // constructor throws on null.
                final ArrayList<ForeshowItem> list = new ArrayList<ForeshowItem>(
                        (ArrayList<ForeshowItem>) message.data);
                // An empty first page shows the retry view with "load failed"; an empty later page
                // is still passed to addData.
                if (adapter.getCount() == 0 && list.size() == 0) {
                    progressBar.setRetryView(getString(R.string.kk_load_failed));
                    listView.setVisibility(View.GONE);
                } else {
                    // The progress view is hidden and the list is shown only when the first rows
                    // arrive.
                    if (adapter.getCount() == 0) {
                        progressBar.setNoView();
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.addData(list);
                }
            } else {
                // A failure with no rows shows the retry view; with rows present, addData(null) is
                // called instead.
                if (adapter.getCount() == 0) {
                    progressBar.setRetryView(R.string.kk_load_failed);
                    listView.setVisibility(View.GONE);
                } else {
                    adapter.addData(null);
                }
            }
        } else if (type == 10002034) {
            // Results without a ForeshowItem leave the loading dialog open.
            if (message.data != null && message.data instanceof ForeshowItem) {
                // The dialog is closed for both success and failure.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (message.resultCode == 0) {
                    MeshowUtil.showToast(this, R.string.kk_foreshow_sub_success);
                    ((ForeshowItem) message.data).visible = true;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    MeshowUtil.showToast(this, R.string.kk_foreshow_sub_failed);
                }
            }
        } else if (type == 10002035) {
            // Same flow as subscribing, but success clears the item's visible flag.
            if (message.data != null && message.data instanceof ForeshowItem) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                if (message.resultCode == 0) {
                    MeshowUtil.showToast(this, R.string.kk_foreshow_cancel_sub_success);
                    ((ForeshowItem) message.data).visible = false;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    MeshowUtil.showToast(this, R.string.kk_foreshow_cancel_sub_failed);
                }
            }
        }
    }
}
