/*
 * TableLayout that makes RadioButtons spread over its TableRows act as one radio group. The
 * RadioButtons in each row added through addView send their clicks to onClick, which unchecks the
 * previously active button, checks the clicked one and enables an optional submit button. Each
 * click is then forwarded to the listener given to setOnClickListener, which is stored instead of
 * being attached to the layout. Each bound RadioButton also gets a shared GroupCheckChangeListener
 * built with this layout.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.galmeto.meshow.imageviewer.ImagePageListener;

public class ToggleButtonGroupTableLayout extends TableLayout implements View.OnClickListener {

    RadioButton activeButton;
    /**
     * -1 means nothing is checked yet; setCheckedIndex stores new values.
     */
    int checkedIndex = -1;
    boolean ignoreChanges = false;

    private Button submitButton;

    private OnClickListener externalClickListener;

    /**
     * One listener instance shared by every bound RadioButton.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new GroupCheckChangeListener(this, (byte) 0);
    ImagePageListener itemCheckListener;

    static void setCheckedIndex(ToggleButtonGroupTableLayout layout, int index) {
        layout.checkedIndex = index;
        if (layout.itemCheckListener != null) {
            ImagePageListener listener = layout.itemCheckListener;
            int checked = layout.checkedIndex;
        }
    }

    /**
     * Unchecks the view with this id if it is a RadioButton found in this layout; other or missing
     * ids are ignored.
     */
    static void uncheckButton(ToggleButtonGroupTableLayout layout, int id, boolean checked) {
        View view = layout.findViewById(id);
        if (view != null && view instanceof RadioButton) {
            ((RadioButton) view).setChecked(false);
        }
    }

    public ToggleButtonGroupTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleButtonGroupTableLayout(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        // Only bound RadioButtons register this layout as their click listener, because the
        // layout's own setOnClickListener is overridden, so the cast holds.
        RadioButton radioButton = (RadioButton) v;
        // Unchecking the previous button first keeps a single button checked through clicks;
        // clicking the active button again unchecks it and then checks it again.
        if (activeButton != null) {
            activeButton.setChecked(false);
        }

        // Once any choice is made the submit button, if set, is enabled; nothing here disables it
        // again.
        if (submitButton != null)
            submitButton.setEnabled(true);

        radioButton.setChecked(true);
        activeButton = radioButton;
        if (externalClickListener != null)
            externalClickListener.onClick(v);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Rows are bound when they are added here; RadioButtons added to a row after that are not
        // bound.
        super.addView(child, index, params);
        if (child instanceof TableRow)
            bindRadioButtons((TableRow) child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
        if (child instanceof TableRow)
            bindRadioButtons((TableRow) child);
    }

    /**
     * Only direct children of the row are examined; RadioButtons nested inside other views in a
     * row are not bound.
     */
    private void bindRadioButtons(TableRow row) {
        int cnt = row.getChildCount();
        View v;
        for (int i = 0; i < cnt; i++) {
            v = row.getChildAt(i);
            if (v instanceof RadioButton) {
                v.setOnClickListener(this);
                RadioButton radio = (RadioButton) v;
                radio.setOnCheckedChangeListener(checkListener);
            }
        }
    }

    /**
     * Marks a preselected button so the next click unchecks it; it changes no checked state
     * itself.
     */
    public void setActiveRadioButton(RadioButton radioButton) {
        activeButton = radioButton;
    }

    public void setmSubmit(Button submit) {
        submitButton = submit;
    }

    public void setOnCheckedChangeListener(ImagePageListener itemCheckListener) {
        this.itemCheckListener = itemCheckListener;
    }

    /**
     * Overridden so the listener receives RadioButton clicks after onClick has updated the group,
     * not clicks on the layout itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        externalClickListener = l;
    }

}
