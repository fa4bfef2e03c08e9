package com.galmeto.meshow.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galmeto.meshow.R;
import com.galmeto.meshow.SessionManager;
import com.galmeto.meshow.account2.ServerTask;
import com.galmeto.meshow.net.RequestManager;
import com.galmeto.meshow.util.MeshowUtil;

class ActionWebview$JavaScriptInterface {
  final ActionWebview webview;

  ActionWebview$JavaScriptInterface(ActionWebview webview) {
    this.webview = webview;
  }

  @JavascriptInterface
  public void closeHardware() {
    if (Build.VERSION.SDK_INT >= 11) {
      this.webview.webView.setLayerType(0, null);
    }
  }

  @JavascriptInterface
  public void complete(boolean result) {
    this.webview.finish();
  }

  @JavascriptInterface
  public String getUserInfo() {
    String str = null;
    if (!SessionManager.getInstance().isNeedLogin())
      str = this.webview.paramsToJson();
    return str;
  }

  @JavascriptInterface
  public void notify(String resultInfo) {
    // the result is not used
  }

  @JavascriptInterface
  public void sendFlowers() {
    if (TextUtils.isEmpty(SessionManager.getInstance().getUni3GNetMob())) {
      this.webview.notifyResult(-2, null);
    } else {
      this.webview.runOnUiThread(new WebviewReloadRunnable(this.webview));
      ServerTask localRequest = RequestManager.getInstance().requestUni3GOrder();
      this.webview.userInfoCache.add(localRequest);
    }
  }

  @JavascriptInterface
  public void sharePage(String title, String content, String shareUrl, String imageUrl) {
    // sharing is not handled in this view
  }

  @JavascriptInterface
  public void startCustomActivity(String className, String[] keys, String[] values) {
    Intent localIntent;
    try {
      localIntent = new Intent(this.webview, Class.forName(className));
    } catch (Exception localException) {
      localException.printStackTrace();
      return;
    }
    if (keys != null) {
      for (int i = 0; (i < keys.length) && (keys.length > 0); i++) {
        if ((values == null) || (i >= values.length) || (TextUtils.isEmpty(keys[i])) || (TextUtils.isEmpty(values[i])))
          continue;
        try {
          localIntent.putExtra(keys[i], Long.valueOf(values[i]));
        } catch (Exception localException) {
          localIntent.putExtra(keys[i], values[i]);
        }
      }
    }
    this.webview.startActivity(localIntent);
    this.webview.needsReload = true;
  }

  @JavascriptInterface
  public void startLiveRoom() {
    this.webview.finish();
  }

  @SuppressLint({"DefaultLocale"})
  @JavascriptInterface
  public void startVideo(String videoAddress) {
    if (videoAddress != null) {
      Intent localIntent = new Intent("android.intent.action.VIEW");
      String str = "";
      if (videoAddress.toLowerCase().endsWith(".mp4")) {
        str = "mp4";
      } else if (videoAddress.toLowerCase().endsWith(".3gp")) {
        str = "3gp";
      } else if (videoAddress.toLowerCase().endsWith(".mov")) {
        str = "mov";
      } else if (videoAddress.toLowerCase().endsWith(".wmv")) {
        str = "wmv";
      }
      localIntent.setDataAndType(Uri.parse(videoAddress), "video/" + str);
      try {
        this.webview.startActivity(localIntent);
      } catch (Exception localException) {
        MeshowUtil.showToast(this.webview, R.string.kk_room_audio_play_failed);
      }
    }
  }
}
