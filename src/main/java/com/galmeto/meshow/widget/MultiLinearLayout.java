/*
 * LinearLayout subclass with only a Context constructor, so layout inflation from XML cannot
 * create it.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MultiLinearLayout
		extends LinearLayout {

	public MultiLinearLayout(Context context) {
		super(context);
		List<Map<String, String>> mapList = new ArrayList<Map<String, String>>();
	}
}
