/*
 * Shows the service agreement text, with the left title button wired to FinishClickListener.
 */
package com.galmeto.meshow.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.R;

public class ServiceAgreementActivity extends Activity
{
    static final String TAG = ServiceAgreementActivity.class.getSimpleName();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.kk_service_agreement);
        
        ImageView backButton = (ImageView) findViewById(R.id.left_bt);
        backButton.setOnClickListener(new FinishClickListener(this));
        
        // This screen does not use the layout's right title button, so it is hidden.
        findViewById(R.id.right_bt).setVisibility(View.GONE);
        
        TextView agreementView = (TextView) findViewById(R.id.textView);
        // Html.fromHtml renders any HTML tags in the string resource as styled text.
        agreementView.setText(Html.fromHtml(getString(R.string.service_agreement)));
    }
}
