/*
 * Snapshot of the device, taken once in the constructor: screen width and height in pixels as
 * strings, model, OS release, SDK string, the app version code, a device id from TelephonyManager
 * and a channel source. The channel comes from SessionManager when one is already set; otherwise
 * MeshowUtil.readApkSource reads it and it is stored back in SessionManager, so later instances
 * reuse it. toString joins every field into one line for logging.
 */
package com.galmeto.meshow.account2;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.util.MeshowUtil;

public final class DeviceInfo {

	public String imei;
	public String screenWidth;
	public String screenHeight;
	public String model;
	public String release;
	private String sdkVersion;
	public int ipVersion;
	/**
	 * Both branches at the end of the constructor overwrite this starting value.
	 */
	public String ipSource = "deviceInfo ini";

	public DeviceInfo(Context context) {
		this.screenWidth = String.valueOf(context.getResources()
				.getDisplayMetrics().widthPixels);

		this.screenHeight = String.valueOf(context.getResources()
				.getDisplayMetrics().heightPixels);

		this.model = Build.MODEL;
		this.sdkVersion = Build.VERSION.SDK;
		this.release = Build.VERSION.RELEASE;

		// getDeviceId needs the phone-state permission; without it the SecurityException is
		// printed and imei stays null.
		try {
			this.imei = ((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE))
					.getDeviceId();
		} catch (SecurityException e) {
			e.printStackTrace();
		}

		this.ipVersion = MeshowUtil.getVersionCode(context);
		// The first instance fills the session channel, and later instances read that stored value
		// back instead of reading the package again.
		if (TextUtils.isEmpty(SessionManager.getInstance().getChannelId())) {
			this.ipSource = MeshowUtil.readApkSource(context);
			SessionManager.getInstance().setChannelId(this.ipSource);
		} else {
			this.ipSource = SessionManager.getInstance().getChannelId();
		}
	}

	@Override
	public final String toString() {
		String res = "";
		res += "DeviceInfo:[imei=" + this.imei+ ",screenWidth="
				+ this.screenWidth + ",screenHeight=" + this.screenHeight
				+ ",model=" + this.model + ",sdkVersion=" + this.sdkVersion
				+ ",release=" + this.release + ",ipVersion="
				+ this.ipVersion+ ",ipSource=" + this.ipSource + "]";

		return res;
	}
}
