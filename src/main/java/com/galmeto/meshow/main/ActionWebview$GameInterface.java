package com.galmeto.meshow.main;

import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.galmeto.meshow.room.ChatRoom;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MeshowUtil;
import com.galmeto.meshow.util.MessageCenter;

class ActionWebview$GameInterface {
  final ActionWebview webview;

  ActionWebview$GameInterface(ActionWebview webview) {
    this.webview = webview;
  }

  @JavascriptInterface
  public void alert(String message, String title, int oneButton, int enabled, String functionString, String functionParam, String alertTag, String sureString, String cancelString) {
    if ((TextUtils.isEmpty(message)) || (TextUtils.isEmpty(title))) {
      // nothing is shown without a title and a message
    } else {
      this.webview.runOnUiThread(new GameAlertRunnable(this, alertTag, message, oneButton, cancelString, sureString, title, functionString, functionParam, enabled));
    }
  }

  @JavascriptInterface
  public void getProperty(String key) {
    this.webview.runOnUiThread(new GameDataPropertyRunnable(this, key));
  }

  @JavascriptInterface
  public void heartBeatInterval() {
    if ((MeshowUtil.getNetworkType(this.webview) <= 0) || (ChatRoom.instance == null) || (!((ChatRoom)ChatRoom.instance).isSocketConnected()))
      this.webview.runOnUiThread(new GameReconnectFailedRunnable(this));
  }

  @JavascriptInterface
  public void loading(int isLoading, String message, String loadingParam) {
    this.webview.runOnUiThread(new GameTitleRunnable(this, isLoading, message));
  }

  @JavascriptInterface
  public void registerGame(int gameId) {
    MessageCenter.getInstance().dispatch(new AppMessage(2012, 0, gameId, null, null, null));
  }

  @JavascriptInterface
  public void sendMessage(String message) {
    if (MeshowUtil.getNetworkType(this.webview) <= 0) {
      this.webview.runOnUiThread(new GameConnectFailedRunnable(this));
    } else {
      MessageCenter.getInstance().dispatch(new AppMessage(2014, 0, 0, message, null, null));
    }
  }

  @JavascriptInterface
  public void setProperty(String key, String value) {
    this.webview.runOnUiThread(new GameSetPropertyRunnable(this, key, value));
  }
}
