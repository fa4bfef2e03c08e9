/*
 * Stand-in for the Payeco bank-card payment plugin's entry activity,
 * com.payeco.android.plugin.PayecoPluginLoadingActivity (a billing service, not rebuilt here).
 * Started with the extra "upPay.Req" (the merchant's request XML), it answers at once as the
 * plugin does when the user leaves without paying: a broadcast to the request's callbackAction
 * with the extra "upPay.Rsp", an answer XML whose respCode is not "0000". Only a test may make the
 * next answer paid, through answerNextPay.
 */
package com.payeco.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

public class PayecoPluginLoadingActivity extends Activity {

    /** Set by a test only: the respCode the next answer carries (used once). */
    public static volatile String answerNextPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String code = answerNextPay;
        answerNextPay = null;
        String desc = "Payment cancelled";
        if (code == null) {
            code = "W101";
        } else if (code.equals("0000")) {
            desc = "Payment made";
        }
        String action = element(getIntent().getStringExtra("upPay.Req"), "callbackAction");
        if (action != null) {
            Intent answer = new Intent(action);
            answer.putExtra("upPay.Rsp", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><pomp application=\"UpPay.Rsp\">"
                    + "<respCode>" + code + "</respCode><respDesc>" + desc + "</respDesc></pomp>");
            sendBroadcast(answer);
        }
        finish();
    }

    private static String element(String xml, String name) {
        if (xml == null) {
            return null;
        }
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(xml));
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                    return parser.nextText();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
