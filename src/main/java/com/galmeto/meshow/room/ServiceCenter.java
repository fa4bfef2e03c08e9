/*
 * Hosts two tabs, tagged user (UserServiceCenter) and service (ServerServiceCenter), whose own
 * indicators are blank Views. The selection is shown instead by recoloring two TextViews and
 * sliding an indicator view. selectTab sets currentTab and switches the TabHost, then
 * animateIndicator slides from lastTab to currentTab, and lastTab is updated only afterwards, so
 * this order must be kept. Back finishes with a slide-out transition, and pausing without
 * finishing broadcasts type 2000.
 */
package com.galmeto.meshow.room;

import android.app.TabActivity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.util.AppMessage;
import com.galmeto.meshow.util.MessageCenter;
import com.galmeto.meshow.util.StatReporter;

public class ServiceCenter extends TabActivity {

    private TextView userTab;

    private TextView serviceTab;

    private TextView titleView;

    private View indicatorView;

    private RelativeLayout.LayoutParams indicatorParams;

    /**
     * Index of the selected tab, 0 or 1; it starts at 0, so onCreate opens the user tab.
     */
    int currentTab;

    private int lastTab;

    /**
     * Left margin of the indicator within a half screen: with screenShortSide 720 and density 2,
     * (360 - 120) / 2 = 120 pixels.
     */
    private final int indicatorLeftMargin =
    (int)((AppPaths.screenShortSide / 2 - 60 * AppPaths.density) / 2);

    private static int grayColor = Color.parseColor("#626262");

    private static int blueColor = Color.parseColor("#37a7e7");

    @Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.kk_service_center);

        titleView = (TextView)findViewById(R.id.kk_title_text);
        titleView.setText(getString(R.string.kk_customer_service_center_title));
        indicatorView = findViewById(R.id.tab_service_idx_view);

        ImageView backBtn = (ImageView)findViewById(R.id.left_bt);
        backBtn.setOnClickListener(new ServiceCloseClickListener(this));
        View rightView = findViewById(R.id.right_bt);
        rightView.setVisibility(View.INVISIBLE);

        userTab = (TextView)findViewById(R.id.tab_user);
        serviceTab = (TextView)findViewById(R.id.tab_service);

        TabHost tabHost = getTabHost();
        View view = new View(this);
        Intent intent = new Intent(this, UserServiceCenter.class);
        TabHost.TabSpec userTabSpec = tabHost.newTabSpec("user").setIndicator(view).setContent(intent);
        tabHost.addTab(userTabSpec);


        view = new View(this);
        intent = new Intent(this, ServerServiceCenter.class);
        TabHost.TabSpec serverTabSpec = tabHost.newTabSpec("service").setIndicator(view).setContent(intent);
        tabHost.addTab(serverTabSpec);

        // At creation lastTab still equals currentTab, so this slide starts and ends at the same
        // position.
        selectTab(currentTab);
        animateIndicator(currentTab);
        lastTab = currentTab;
        indicatorParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
        indicatorParams.leftMargin = indicatorLeftMargin;
        indicatorView.setLayoutParams(indicatorParams);
        StatReporter.recordStat(StatReporter.statCode9, StatReporter.statCode31);
	}

    private void animateIndicator(int index) {
        // A new slide starts only if none is running; a tap during the 250 ms slide switches the
        // tab but leaves the indicator where the running animation ends.
        if (indicatorView.getAnimation() == null
        || indicatorView.getAnimation().hasEnded()) {
            // Each tab is half the short side wide, so moving from tab 0 to tab 1 on a 720 pixel
            // side slides from 0 to 360. Fill-after keeps the view at the end position.
            int fromX = lastTab * AppPaths.screenShortSide / 2;
            int toX =  AppPaths.screenShortSide * index / 2;
            TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0, 0);
            animation.setDuration(250);
            animation.setFillAfter(true);
            animation.setFillEnabled(true);
            indicatorView.startAnimation(animation);
        }
    }

    /**
     * Switches to index 0, the tab tagged user, unless it is already selected.
     */
    public void serviceClick(View view) {
        if (currentTab == 0) {
            return;
        }
        selectTab(0);
        animateIndicator(currentTab);
        lastTab = currentTab;

    }

    /**
     * Switches to index 1, the tab tagged service, unless it is already selected.
     */
    public void userClick(View view) {
        if (currentTab == 1) {
            return;
        }
        selectTab(1);
        animateIndicator(currentTab);
        lastTab = currentTab;
    }

    /**
     * Any index other than 0 or 1 leaves both the colors and the current tab unchanged.
     */
    private void selectTab(int index) {
        TabHost tabHost = getTabHost();
        String key = null;

        switch (index) {
            case 0:
                currentTab = 0;
                key = "user";
                userTab.setTextColor(blueColor);
                serviceTab.setTextColor(grayColor);
                break;

            case 1:
                currentTab = 1;
                key = "service";
                userTab.setTextColor(grayColor);
                serviceTab.setTextColor(blueColor);
                break;
        }
        if (key != null) tabHost.setCurrentTabByTag(key);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!isFinishing()) {
            AppMessage msg = new AppMessage(2000,
                    0, 0, null, null, null);
            MessageCenter.getInstance().dispatch(msg);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.kk_stay_here , R.anim.kk_out_to_right);
    }
}
