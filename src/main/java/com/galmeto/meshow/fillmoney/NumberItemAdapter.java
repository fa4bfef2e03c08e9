/*
 * SimpleAdapter for the preset amount list that adds a selection highlight and ties it to a typed
 * amount field. It shares state with its listeners: NumberItemTouchListener marks a tapped item
 * and sets suppressTextChange, NumberEditTouchListener clears that flag, and NumberTextWatcher
 * drops the highlight when the field's text is changed by hand.
 */
package com.galmeto.meshow.fillmoney;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.galmeto.meshow.R;

import java.util.List;

public final class NumberItemAdapter extends SimpleAdapter
{
	
    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        // A new row is inflated on every call instead of reusing the given view, so each row gets
        // its own touch listener; SimpleAdapter then binds the row's data into it.
        LinearLayout view1 = (LinearLayout)inflater.inflate(R.layout.kk_fillmoney_number_item, null);
        TextView textview = (TextView)view1.findViewById(R.id.numberitem);
        textview.setOnTouchListener(new NumberItemTouchListener(this, textview));
        if(amountEdit != null)
        {
            amountEdit.setOnTouchListener(new NumberEditTouchListener(this));
            amountEdit.addTextChangedListener(textWatcher);
        }
        
        return super.getView(i, view1, viewgroup);
    }

    private LayoutInflater inflater;
    boolean suppressTextChange;
    EditText amountEdit;
    String lastText;
    TextView selectedView;
    String amounts[];
    Context context;
    private NumberTextWatcher textWatcher;

    public NumberItemAdapter(Context context1, List list, int i, String as[], int ai[], EditText edittext, String as1[])
    {
        super(context1, list, i, as, ai);
        // Starts true, so the watcher ignores text changes made before the field is first touched.
        suppressTextChange = true;
        context = context1;
        amountEdit = edittext;
        amounts = as1;
        inflater = (LayoutInflater)context1.getSystemService("layout_inflater");
        textWatcher = new NumberTextWatcher(this);
    }
}
