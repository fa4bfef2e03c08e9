package com.galmeto.meshow.main;

import android.view.View;

class ActionWebview$1 implements View.OnLongClickListener {
  ActionWebview$1(ActionWebview webview) {
  }

  @Override
  public boolean onLongClick(View view) {
    return true;
  }
}
