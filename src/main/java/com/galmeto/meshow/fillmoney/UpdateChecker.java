/*
 * Asks a server whether a newer package exists and offers to download and install it. checkUpdate
 * builds an update request holding the platform and version, posts it through HttpPoster, and
 * returns updateUrl when needUpdate is 'true', otherwise null. showUpdateDialog hands that URL to
 * DownloadClickListener. The object registers with MessageCenter on construction; onMessage
 * watches for the temp APK download to finish and either posts what 1 to InstallHandler or shows a
 * failure toast. It unregisters once the server reports no update.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.download.DownloadTask;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.widget.DialogBuilder;
import com.galmeto.meshow.widget.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class UpdateChecker
    implements MessageListener
{

    /**
     * flag picks the wording: true gives the update hint and update button, false gives the
     * download hint and download-app button.
     */
    public final void showUpdateDialog(Context context, String s, boolean flag)
    {
        String s1;
        String s2;
        int i;
        if(flag)
        {
            s1 = context.getResources().getString(R.string.alipay_plugin_confirm_update_hint);
            s2 = context.getResources().getString(R.string.alipay_plugin_confirm_update);
            i = R.string.kk_s_update;
        } else
        {
            s1 = context.getResources().getString(R.string.alipay_plugin_confirm_download_hint);
            s2 = context.getResources().getString(R.string.alipay_plugin_confirm_download);
            i = R.string.kk_s_download_app;
        }
        DialogBuilder dialogbuilder = new DialogBuilder(context);
        dialogbuilder.title = s1;
        dialogbuilder.message = s2;
        dialogbuilder.setPositiveButton(i, new DownloadClickListener(this, context, s));
        dialogbuilder.setNegativeButton(context.getResources().getString(R.string.kk_cancel), new DismissClickListener(this));
        dialogbuilder.create().show();

    }

    /**
     * Returns null when there is no update and on any failure, since every exception, including
     * the one from a null response, is caught here.
     */
    public final String checkUpdate(String s)
    {
        String s1;

        s1 = null;
        try
        {
            JSONObject jsonobject = buildUpdateRequest(s);
            // needUpdate is compared case-insensitively, so 'TRUE' also counts. When it is not
            // true, the MessageCenter listener is removed once and callbackId cleared, so no later
            // download messages reach this object.
            if(jsonobject.getString("needUpdate").equalsIgnoreCase("true"))
            {
                s1 = jsonobject.getString("updateUrl");
            } else
            {
                String s2 = (new StringBuilder()).append(s).append("is new ....").toString();
                if(s2 == null)
                    ;
                if(callbackId != null)
                {
                    MessageCenter.getInstance().removeListener(callbackId);
                    callbackId = null;
                }
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return s1;
    }

    private JSONObject buildUpdateRequest(String s)
    {
        JSONObject obj = null;
        try
        {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("action", "update");
            JSONObject jsonobject1 = new JSONObject();
            jsonobject1.put("platform", "android");
            jsonobject1.put("version", s);
            jsonobject1.put("partner", "");
            jsonobject.put("data", jsonobject1);
            obj = sendRequest(jsonobject.toString());
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return obj;
    }

    /**
     * Each call makes its own HttpPoster; a failure in posting or in parsing the reply as JSON
     * yields null.
     */
    private JSONObject sendRequest(String s)
    {
        HttpPoster httpposter;
        String s1;
        JSONObject jsonobject;
        httpposter = new HttpPoster(context);
        jsonobject = null;
        try
        {
            synchronized(httpposter)
            {
                s1 = httpposter.postRequest(s, AppPaths.server("https://msp.alipay.com/x.htm"));
            }
            jsonobject = new JSONObject(s1);
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        
        return jsonobject;
    }

    public final void onMessage(AppMessage appmessage)
    {
        // Only message type 202 is handled, and only for a DownloadTask whose path equals
        // tempApkPath; other downloads are ignored, and resultCode 0 counts as success.
        if(appmessage.messageType == 202)
        {
            DownloadTask downloadtask = (DownloadTask)appmessage.data;
            if(downloadtask != null && downloadtask.path.equals(AppPaths.tempApkPath))
                if(appmessage.resultCode == 0)
                {
                    // Installation is handed to InstallHandler by message, so it runs on the
                    // handler's thread rather than the thread delivering this callback.
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                } else
                {
                    MeshowUtil.showToast(context, R.string.alipay_plugin_download_failed);
                }
        }
    }

    Context context;
    /**
     * Registration id from MessageCenter; null after the listener has been removed.
     */
    String callbackId;
    private Handler handler;
    LoadingDialog progressDialog;

    /**
     * The Handler binds to the Looper of the thread that builds this object, so that thread must
     * have one. Registering makes this object a MessageCenter listener until checkUpdate sees that
     * no update is needed.
     */
    public UpdateChecker(Context context1)
    {
        context = null;
        handler = new InstallHandler(this);
        progressDialog = null;
        context = context1;
        callbackId = MessageCenter.getInstance().addListener(this);
    }
}
