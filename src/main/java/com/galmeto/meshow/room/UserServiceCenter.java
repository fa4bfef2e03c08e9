/*
 * Activity that shows a help web page in a WebView together with a progress bar and error text.
 * The WebView's onPause, onResume and isPaused are reached by reflection. webViewPaused mirrors
 * the last successful call, so the lifecycle methods pause or resume only when needed. Back steps
 * through the web history, then closes the parent activity.
 */
package com.galmeto.meshow.room;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;

import java.lang.reflect.Method;

public class  UserServiceCenter  extends  Activity {

    WebView webView;
    ProgressBar progressBar;
    TextView errorText;
    /**
     * Read by onResume: below 74, the progress bar and error text are shown again.
     */
    int pageProgress =0;
    /**
     * Set by pauseWebView and cleared by a successful resume; used when isPaused cannot be read.
     */
    private boolean webViewPaused = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_service_webview);
        progressBar=(ProgressBar) findViewById (R.id.progress_center);
        errorText=(TextView) findViewById(R.id.error_info);

        webView =(WebView) findViewById(R.id.webview);
        // The page view starts hidden.
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setClickable(true);
        webView =(WebView) findViewById(R.id.webview);
        webView.setVisibility(View.INVISIBLE);

        webView.getSettings().setUseWideViewPort(true);// 是这个页面宽度可以超过 WebView 的宽度
        webView.getSettings().setLoadWithOverviewMode(true);// 自适应屏幕
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(true);//支持缩放
        webView.setWebViewClient(new UserServiceWebClient(this, (byte) 0));
        webView.setWebChromeClient(new UserServiceChromeClient(this, (byte) 0));
        // The address goes through AppPaths.server before loading.
        webView.loadUrl(AppPaths.server("http://www.service.example/m/help/novice_android.html"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        progressBar.setVisibility(View.GONE);
        errorText.setVisibility(View.GONE);

        // Message 2000 is dispatched only when the activity is paused without finishing, such as
        // when another screen covers it.
        if(!isFinishing()) {
            AppMessage msg = new AppMessage(2000, 0, 0, null, null, null);
            MessageCenter.getInstance().dispatch(msg);
        }
        // WebView.onPause and isPaused are looked up by reflection, so pausing only happens when
        // isPaused reports false; a failed lookup falls back to the last recorded pause state.
        if(!isWebViewPaused()){
            pauseWebView();
        }
    }

    @Override
    protected void onResume(){
        if (pageProgress<74){
            progressBar.setVisibility(View.VISIBLE);
            errorText.setVisibility(View.VISIBLE);
        }

        super.onResume();
        if(isWebViewPaused()){
            Class<? extends WebView> webViewClass = webView.getClass();
            try {
                Method onResumeMethod = webViewClass.getDeclaredMethod("onResume");
                onResumeMethod.invoke(webView);
                // The flag is cleared only if the reflective call succeeded.
                webViewPaused = false;
            } catch (Exception e) {
                e.printStackTrace();}
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(webView != null){
            pauseWebView();
            webView.stopLoading();
        }
    }

    /**
     * Returns the last recorded pause state whenever isPaused cannot be found or invoked.
     */
    private boolean isWebViewPaused(){
        Class<? extends WebView> webViewClass = webView.getClass();
        boolean ret = webViewPaused;
        try {
            // getDeclaredMethod finds only methods declared by webView's exact runtime class, not
            // inherited ones.
            Method m = webViewClass.getDeclaredMethod("isPaused");
            ret= (Boolean)m.invoke(webView);
        } catch (Exception e) {
            e.printStackTrace();}
        return ret;
    }

    private void pauseWebView(){

        Class<? extends WebView> webViewClass = webView.getClass();
        try {
            Method onPauseMethod = webViewClass.getDeclaredMethod("onPause");
            onPauseMethod.invoke(webView);
            // The flag is set only after the call succeeds.
            webViewPaused = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // With history, Back goes to the previous page and the event is consumed.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();  //后退
            return true;    //已处理
        } else if ((keyCode == KeyEvent.KEYCODE_BACK) && !webView.canGoBack()){
            // Without history, the parent activity is finished with a slide-out animation and
            // false is returned, so the event is left unconsumed.
            getParent().finish();
            getParent().overridePendingTransition(R.anim.kk_stay_here, R.anim.kk_out_to_right);
            return false;
        }
        // Other keys get default handling.
        return super.onKeyDown(keyCode, event);
    }

}
