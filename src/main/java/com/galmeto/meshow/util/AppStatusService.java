package com.galmeto.meshow.util;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class AppStatusService extends Service {
    String packageName;
    ActivityManager activityManager;
    private AppStatusPoller poller;
    
    /**
     * 给 bindService() 方法的返回值
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }
    
    /**
     * Each start command starts a poller thread only when none is running, so repeated starts
     * share a single poller.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The poller reads these two fields, so they must be set before it starts.
        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageName = this.getPackageName();
        
        if (poller == null || !poller.isAlive()) {
            poller = new AppStatusPoller(this);
            poller.start();
        }
        
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        if (poller != null) {
            poller.interrupt();
            poller = null;
        }
        super.onDestroy();
    }
}
