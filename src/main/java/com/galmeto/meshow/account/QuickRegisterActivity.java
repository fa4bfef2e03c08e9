/*
 * Runs the quick-registration flow on top of a room launcher layout. onCreate registers with
 * MessageCenter and shows a QuickRegisterHelper dialog, and from then on onMessage drives the
 * flow. Message 10094 shows a sending progress dialog, 10095 reports the send result, and 40000009
 * reports the registration result, which either opens RegisterSuccess or shows a failure dialog.
 * Retries post message 1 to QuickRegisterHandler after 3 seconds and are counted in retryCount.
 * onDestroy releases the helper's receiver and the MessageCenter listener.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.MessageListener;
import com.galmeto.meshow.widget.LoadingDialog;

import java.util.ArrayList;

public class QuickRegisterActivity extends Activity implements MessageListener{
	
	private static final String TAG = QuickRegisterActivity.class.getSimpleName();
	private String listenerKey;	
	private QuickRegisterHelper sender;
	/**
	 * Starts at 0, becomes 1 on a successful send and rises with each unlisted failure code; once
	 * it reaches 5, the failure dialog is shown instead of another retry.
	 */
	private int retryCount;
	private LoadingDialog progressDialog;
	
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kk_room_launcher);
		
		listenerKey = MessageCenter.getInstance().addListener(this);
		
		// The room action is the helper's backClass; -1 is passed when the roomId extra is absent.
		sender = new QuickRegisterHelper(this , "meshow.chatroom.all" , getIntent().getLongExtra("roomId" , -1L));
		sender.configure(false, 
				getString(R.string.kk_quick_register_info),
				getString(R.string.kk_cancel) , 
				getString(R.string.kk_quick_register_send_msg));
		sender.showDialog();
		
		handler = new QuickRegisterHandler(this);
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// sender may already be null here, since the send-result branch releases it early.
		if(sender != null){
			sender.unregisterReceiver();
			sender = null;
		}
		if(listenerKey != null){
			MessageCenter.getInstance().removeListener(listenerKey);
			listenerKey = null;
		}
	}
	
	/**
	 * Exceptions from dismiss are printed and swallowed; nulling the field makes repeat calls do
	 * nothing.
	 */
	private void dismissDialog(){
		try {
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	
	@Override
	public final void onMessage(AppMessage msg) {
		
		switch (msg.messageType) {
		
		case 10094:{
			progressDialog = MeshowUtil.showProgressDialog(this, null, getString(R.string.kk_quick_register_sending_msg), false,false);
		}break;
			
		case 10095:
			
			// The helper's receiver is released as soon as a send result arrives, whatever that
			// result is.
			if(sender != null){
				sender.unregisterReceiver();
				sender = null;
			}
			
			dismissDialog();
			
			// -1 counts as sent: a registering progress dialog replaces the sending one, and the
			// first delayed message is posted.
			if(msg.resultCode == -1){ // sent
				
				progressDialog = MeshowUtil.showProgressDialog(this, null, getString(R.string.kk_quick_registering), false,false);
				
				retryCount++;
				sendMsgTime = msg.hParamStr;
				
				handler.sendEmptyMessageDelayed(1, 3000L);
			}else{
				
				QuickRegisterHelper dialog = new QuickRegisterHelper(this);
				dialog.configure(true, 
						getString(R.string.kk_quick_register_failed_info),
						getString(R.string.kk_quick_register_later) , 
						getString(R.string.kk_register_common));
				dialog.showDialog();
				
			}
			
			break;
			
		case 40000009:
			
			if (msg.resultCode == 0) {
				retryCount = 0;
				dismissDialog();
				try {

					// A class-lookup or cast failure is caught and printed, and finish still runs,
					// so the screen closes even if RegisterSuccess is not started.
					Intent i = new Intent(QuickRegisterActivity.this,
							Class.forName("com.galmeto.meshow.account.RegisterSuccess"));

					if (msg.data != null) {
						// msg.data must be an ArrayList; a copy of it is put as the "rooms" extra.
						ArrayList list = new ArrayList((ArrayList) msg.data);
						i.putExtra("rooms", list);
					}

					i.putExtra("canInvite",msg.lParamInt);
					i.putExtra("RegisterSuccess.udpd", msg.hParamStr);

					startActivity(i);
				} catch (Exception e) {
					e.printStackTrace();
				}
				finish();
				
			} else {
				
				String warning = getString(R.string.kk_quick_register_failed_info);
				
				// Four listed codes each show their own message; any other code first retries
				// quietly.
				switch (msg.resultCode) {
				case 1280103:
				{
					dismissDialog();
					
					warning = getString(R.string.kk_quick_register_bind_by_other);
					QuickRegisterHelper dialog = new QuickRegisterHelper(this);
					dialog.configure(true, 
							warning,
							getString(R.string.kk_quick_register_later) , 
							getString(R.string.kk_register_common));
					dialog.showDialog();
				}
					break;
				case 1280104:
				{
					dismissDialog();
					
					warning = getString(R.string.kk_blank_user);
					QuickRegisterHelper dialog = new QuickRegisterHelper(this);
					dialog.configure(true, 
							warning,
							getString(R.string.kk_know) , 
							null);
					dialog.showDialog();
				}
					break;
				case 1280105:
				{
					dismissDialog();
					
					warning = getString(R.string.kk_quick_register_limit_hour);
					QuickRegisterHelper dialog = new QuickRegisterHelper(this);
					dialog.configure(true, 
							warning,
							getString(R.string.kk_know) , 
							null);
					dialog.showDialog();
				}
					break;
				case 1280106:
				{
					dismissDialog();
					
					warning = getString(R.string.kk_quick_register_limit_day);
					QuickRegisterHelper dialog = new QuickRegisterHelper(this);
					dialog.configure(true, 
							warning,
							getString(R.string.kk_know) , 
							null);
					dialog.showDialog();
				}
					break;
				default:
					// Trace: after a send, retryCount is 1. Failures arriving while it is 1, 2, 3
					// and 4 each post another retry, so the fifth such failure shows the dialog
					// with the default warning.
					if (retryCount < 5) {
						retryCount++;
						handler.sendEmptyMessageDelayed(1, 3000L);
					} else {
						dismissDialog();
						
						QuickRegisterHelper dialog = new QuickRegisterHelper(this);
						dialog.configure(true, 
								warning,
								getString(R.string.kk_quick_register_later) , 
								getString(R.string.kk_register_common));
						dialog.showDialog();
					}
				}
			}
			break;
		}
	}
	
	
	/**
	 * Set from hParamStr when a send succeeds; this class never reads it.
	 */
	String sendMsgTime;
	
}
