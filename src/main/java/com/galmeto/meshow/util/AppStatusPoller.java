/*
 * Runs as AppStatusService's polling thread, broadcasting every three seconds whether the app is
 * in the foreground under the isForeground extra. It reads the service's activityManager and
 * packageName, which onStartCommand sets before starting it. The loop ends only when an exception
 * escapes, such as the interrupt from onDestroy waking the sleep.
 */
package com.galmeto.meshow.util;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import java.util.List;

final class AppStatusPoller extends Thread {
    private AppStatusService service;
    
    AppStatusPoller(AppStatusService service) {
        this.service = service;
    }

    @Override  
    public final void run() { 
	    try {
	    	while (true) {
		        Thread.sleep(3000);
		        
		        Intent intent = new Intent("com.galmeto.meshow.util."
		                + "AppStatusBroadscast");
		        boolean isForeground = false;
		        List<ActivityManager.RunningAppProcessInfo> appProcesses = service.activityManager
						.getRunningAppProcesses();
			    if (appProcesses != null) {
				    for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
				    	KeyguardManager km = (KeyguardManager)service
				    			.getSystemService(Context.KEYGUARD_SERVICE);
						// Foreground needs the app's own process at foreground importance with no
						// keyguard restricting input; a null process list leaves the flag false.
						if (appProcess.processName.equals(service.packageName)
								&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
								&&!km.inKeyguardRestrictedInputMode()) {
							isForeground = true;
							break;
						}
				    }
				}
			    
		        intent.putExtra("isForeground", isForeground);
		        service.sendBroadcast(intent);
	    	}
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
