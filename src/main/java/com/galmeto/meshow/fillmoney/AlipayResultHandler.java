/*
 * Handles the result message sent back after an Alipay payment attempt, on the thread whose Looper
 * this handler is bound to. Only what == 1 is acted on: the progress dialog is dismissed, the
 * resultStatus code is cut out of the result string, and the outcome is routed by that code. On
 * success it either refreshes the balance behind a progress dialog or, when an external appId is
 * set, broadcasts the result and closes with RESULT_OK. Failures show a toast chosen by the error
 * code.
 */
package com.galmeto.meshow.fillmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;

final class AlipayResultHandler extends Handler
{
    private AlipayActivity activity;

    AlipayResultHandler(AlipayActivity alipayactivity)
    {
        activity = alipayactivity;
    }

    public final void handleMessage(Message message)
    {
        try
        {
        	
            String s = (String)message.obj;
            String s4 = AlipayActivity.TAG;
            
            switch(message.what)
            {
            
            case 1:
            	
                activity.dismissProgress();
                
                try
                {
                    String s1 = "resultStatus={";
                    // Takes the text between 'resultStatus={' and the next '};'. Example: for
                    // 'resultStatus={9000};memo={}', i lands on the 9 and j on the '};', giving
                    // '9000'. If no '};' follows i, s1 keeps the 'resultStatus={' placeholder,
                    // which later fails to parse.
                    int i = s.indexOf("resultStatus=") + s1.length();
                    int j = s.indexOf("};", i);
                    if(j > i)
                        s1 = s.substring(i, j);
                    
                    int k;
                    {
	                    // 9000 is treated as success; the break below leaves the switch and skips
	                    // the error-code handling.
	                    if(s1.equals("9000"))
	                    {
	                    	
	                        // The worker thread is started only while the session has no extra
	                        // flag set yet.
	                        if(!SessionManager.getInstance().hasExtraFlagSet())
	                        {
	                            AlipayActivity.startWorkerThread(activity);
	                        }
	                        
	                        // An empty appId means an in-app top-up: the balance is refreshed for
	                        // roomId, and the progress dialog is shown only if the activity is not
	                        // already finishing, so no dialog is attached to a closing window.
	                        if(TextUtils.isEmpty(activity.appId)){
	                        	
		                        if(!activity.isFinishing()) {
		                            activity.progressDialog = MeshowUtil.showProgressDialog(activity, null, activity.getString(R.string.alipay_is_success_get_meshow_money), false,  true);
		                            activity.progressDialog.setCanceledOnTouchOutside(false);
		                        }
		                        RequestManager.getInstance().requestRefreshMoney(activity.roomId);
	                        }else{
	                        	// A non-empty appId means an external caller: appId and orderId
	                        	// are broadcast with the pay result action, and the activity
	                        	// returns RESULT_OK before closing.
	                        	Intent intent = new Intent("game.external.code.pay.result");
	                        	intent.putExtra("kk_appid",activity.appId);
	                        	intent.putExtra("params",activity.orderId);
	                        	activity.sendBroadcast(intent);
	                        	
	                        	String tag = AlipayActivity.TAG;
	                        	
	                        	activity.setResult(Activity.RESULT_OK); 
	                        	activity.finish();
	                        }
	                        
	                        break;
	                    }
	                    
	                    try
	                    {
	                        // A status that is not a number falls back to 6002. Example: the
	                        // 'resultStatus={' placeholder throws here and lands in the
	                        // unknown-error branch below.
	                        k = Integer.valueOf(s1).intValue();
	                    }
	                    catch(NumberFormatException numberformatexception)
	                    {
	                        numberformatexception.printStackTrace();
	                        k = 6002;
	                    }
                    }
                    
                    
                    
                    String s2 = AlipayActivity.TAG;
                    if("errorCode=" + k == null);
                    // 6000 shows the remote-server failure toast, 6001 shows nothing, and every
                    // other code, including the 6002 fallback, shows the unknown-error toast.
                    if(k == 6000)
                    {
                        MeshowUtil.showToast(activity, R.string.alipay_remote_server_failed);
                    } else
                    {
                        if(k != 6001)
                        {
                            MeshowUtil.showToast(activity, R.string.payment_unknown_error);
                            String s3 = AlipayActivity.TAG;
                            String s5 = "errorCode=" + k;
                        }
                    }
                }
                catch(Exception exception)
                {
                    // Any exception while parsing or acting on the result shows the raw result
                    // string itself as the toast.
                    exception.printStackTrace();
                    MeshowUtil.showToast(activity, s);
                }
                break;
            
            default:
                break;
            }
            super.handleMessage(message);
        }catch(Exception e) {
        	e.printStackTrace();
        }
        	
        
    }
}
