/*
 * Sends one photo upload request and routes its progress and result to the screen that started it.
 * upload keeps the task and its context in fields, builds an UploadConfig from the current session
 * and the task, and posts a JSON parameter to the entrance service with a SignCallback holding
 * that config. The config names this helper as its listener, and onProgress, onSuccess and
 * onFailure read the task and context left by the most recent upload call. Progress goes to the
 * task's tag view, a successful result is sent as a PhotoInfo message to the screen's handler, and
 * failures show a toast.
 */
package com.galmeto.meshow.download;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.PhotoInfo;
import com.galmeto.meshow.main.NameCard;
import com.galmeto.meshow.main.mynamecard.MyNameCardEdit;
import com.galmeto.upload.ApiClient;
import com.galmeto.upload.UploadConfig;
import com.galmeto.upload.UploadListener;
import com.galmeto.upload.SignCallback;
import com.net.http.api.RequestParams;

import org.json.JSONObject;

public final class UploadHelper implements UploadListener{
	
	private static UploadHelper instance = null;
	/**
	 * Creates the single shared helper on the first call and returns that same object afterwards,
	 * so every upload shares its task and context fields.
	 */
	public static UploadHelper getInstance(){
		if (instance == null){
			instance = new UploadHelper();			
		}
		return instance;
	}
	
	private UploadTask task = null;
	private Context context;
    public void upload(UploadTask task)
    {
	   // The callbacks read these fields rather than the argument, so a later upload call replaces
	   // what they update.
	   this.task = task;
	   context = this.task.context;
       // User id, family id and token come from the session; the config built here supplies the
       // userId, token and pictureType values put below.
       UploadConfig config = new UploadConfig(SessionManager.getInstance().getUserId(), SessionManager.getInstance().getFamilyId(), task.type, SessionManager.getInstance().getToken());
       String path = task.name;
       config.listener = UploadHelper.this;
       config.fileName = path;

       JSONObject jsonObject = new JSONObject();
       // If a put throws, the remaining keys are skipped but the request is still sent with
       // whatever was added.
       try
       {
               jsonObject.put("FuncTag", 10004012);
               jsonObject.put("pictureType", config.sourceType);
               jsonObject.put("localUrl", config.fileName);
               jsonObject.put("userId", config.userId);
               jsonObject.put("token", config.token);
               jsonObject.put("platform", 2);
       }
       catch (Exception e)
       {
               e.printStackTrace();
       }
       RequestParams params = new RequestParams();
       params.put("parameter", jsonObject.toString());
       // The SignCallback gets the config, which carries this helper as its listener.
       ApiClient.post(AppPaths.server("http://api.streaming.example:8080/service/entrance"), params, new SignCallback(config));
    } 

    private Object target;
    @Override
    public void onProgress(int sent, int totalLen)
    {
           // For example 512 of 2048 bytes gives 0.25 × 100 = 25 percent.
           final int mPercent = (int)((float)sent/(float)totalLen*100.0F);
           if(task != null && task.tag != null){
        	   target = task.tag;
               if(target != null){
               	if(target instanceof TextView){
               		if(context != null)
               			((TextView)target).setText(context.getString(R.string.kk_loading)+mPercent+"%");
               	}else if(target instanceof ProgressBar){
               		((ProgressBar)target).setProgress(mPercent);
               	}else if(target instanceof ProgressDialog){
               		// A progress dialog is only updated strictly between 0 and 100, so 0 and 100
               		// leave it as it was.
               		if(mPercent > 0 && mPercent < 100){
               			((ProgressDialog)target).setProgress(mPercent);
               		}
               	}
               }
           }
    }

    @Override
    public void onSuccess(JSONObject jsonObject)
    {
           // Any exception while reading the JSON is dropped, so the user then sees neither a
           // photo nor a toast.
           try
           {
                   // A null response or one without TagCode keeps -1 and takes the failure branch.
                   int tagCode = -1;
                   if(jsonObject != null && jsonObject.has("TagCode")){
                       tagCode = jsonObject.getInt("TagCode");
                   }
                   if(tagCode == 0){
                	   String url = "";
                	   String thumbUrl = "";
                	   // Missing keys leave the url and thumbUrl empty and the id at 0.
                	   int pictureId = 0;
                       if(jsonObject.has("url")){
                           url = jsonObject.getString("url");
                       }
                       if(jsonObject.has("thumbUrl")){
                           thumbUrl = jsonObject.getString("thumbUrl");
                       }
                       if(jsonObject.has("pictureId")){
                          pictureId = jsonObject.getInt("pictureId");                           
                       }
                       PhotoInfo mPhotoInfo = new PhotoInfo();
                       mPhotoInfo.setPhotoId(pictureId);
                       mPhotoInfo.setPhotoUrl(url);
                       mPhotoInfo.setThumbUrl(thumbUrl);
                       if(this.context != null){
                    	   // The photo is delivered only to these two screens, each through its
                    	   // own handler field; any other context gets nothing.
                    	   if (this.context instanceof MyNameCardEdit) {
                    		   MyNameCardEdit act = (MyNameCardEdit) context;
                    						Message msg = new Message();
                    						msg.obj = mPhotoInfo;
                    						act.handler.sendMessage(msg);
                    	   } else if (this.context instanceof NameCard) {
                    		   NameCard act = (NameCard) context;
                    					Message msg = new Message();
                    					msg.obj = mPhotoInfo;
                    					act.messageHandler.sendMessage(msg);
                    	   }
                       }
                   }else{
					   if (this.context != null)
						   Toast.makeText(this.context, R.string.kk_upload_failed, Toast.LENGTH_SHORT).show();
                   }
           }
           catch (Exception e)
           {
           }
    }

    @Override
    public void onFailure(Throwable error)
    {
    	 // Shows the same failed toast as a non-zero TagCode, provided a context was stored.
    	 if (this.context != null)
    	 	Toast.makeText(this.context, R.string.kk_upload_failed, Toast.LENGTH_SHORT).show();
    }

}
