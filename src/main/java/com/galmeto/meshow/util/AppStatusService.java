package com.galmeto.meshow.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppStatusService extends Service {
    String packageName;
    ActivityManager activityManager;
    
    /**
     * 给 bindService() 方法的返回值
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    /**
     * Each start command creates and starts another poller thread, so repeated starts leave
     * several pollers broadcasting at once.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The poller reads these two fields, so they must be set before it starts.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = this.getPackageName();
        
        AppStatusPoller poller = new AppStatusPoller(this);
        poller.start();
        
        return super.onStartCommand(intent, flags, startId);
    }
}
