/*
 * Clickable icon that holds the current weekly gift-star name and gifts, and on click opens a
 * top-anchored dialog with a congratulation line and one icon per gift. setGiftInfo and clearGifts
 * signal display changes by posting codes 1 and 2 to a StarIconHandler. onClick builds the dialog
 * from whatever name and gifts were last stored. It loads category icons through BitmapLoadTask
 * and closes through a shared DismissClickListener.
 */
package com.galmeto.meshow.room;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.room.gift.GiftInfo;
import com.galmeto.meshow.room.gift.GiftManager;
import com.galmeto.meshow.util.MeshowUtil;

import java.util.ArrayList;

public class WeeklyGiftStartView extends ImageView implements View.OnClickListener {
    static final String TAG = WeeklyGiftStartView.class.getSimpleName();
    
    
    Context context;
    
    /**
     * At most one dialog is kept; a new click dismisses a showing one before building the next.
     */
    Dialog dialog = null;
    
    public WeeklyGiftStartView(Context context) {
        super(context);
        
        this.context = context;
        setClickable(true);
        setOnClickListener(this);
    }
    
    public WeeklyGiftStartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.context = context;
        setClickable(true);
        setOnClickListener(this);
    }
    
    private Handler handler = new StarIconHandler(this);
    
    
    public void setGiftInfo(String giftname, ArrayList giftArr) {
        // A null or empty list posts message 2 and returns, keeping the previous name and gifts.
        if (null == giftArr || giftArr.size() == 0)
        {   //已经没有周礼物
            Message m = handler.obtainMessage(2);
            handler.sendMessage(m);
            return;
        }
        this.giftName = giftname;
        if (null == giftname) {
           // A null name is stored as empty so that onClick can take its length.
           giftName = "";
        }
        
        if (giftArr != null) {
            // The stored list is replaced, not appended to.
            gifts.clear();
            gifts.addAll(giftArr);
        }
        
        Message m = handler.obtainMessage(1);
        handler.sendMessage(m);
    }
    
    
    public final void clearGifts() {
        // Removing pending messages stops an update queued earlier from firing after the gifts are
        // cleared; giftName is left as it was.
        handler.removeMessages(2);
        handler.removeMessages(1);
        gifts.clear();
    }
    
    
    private String giftName = null;
    
    
    private ArrayList gifts = new ArrayList();
    
    
    @Override
    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void onClick(View v) {
        
        
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        
        dialog = new Dialog(context,R.style.Theme_KKGiftStarDialog);
        dialog.getWindow().setGravity(Gravity.TOP);
        // Touching outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(true);
        LayoutInflater factory = LayoutInflater.from(context);
        View popView = factory.inflate(
                R.layout.kk_room_gift_star_dialog_view, null);
        popView.setClickable(true);
        // One listener serves the message text, every gift icon and the whole dialog view.
        DismissClickListener clickListener = new DismissClickListener(this);
        TextView messageTxt = (TextView) popView.findViewById(R.id.contr_txt);
        int length = giftName.length(); 
        String msg =
                context.getString(R.string.kk_constration_to_giftstar,
                        giftName);
        SpannableString spannableString = new SpannableString(msg);
        ForegroundColorSpan mForegroundColorSpan = new ForegroundColorSpan(Color.parseColor("#60b8ea"));
        // The colored span starts at character 2 and covers the name, so the string template must
        // put the name there: a 4-character name colors characters 2 to 5.
        spannableString.setSpan(mForegroundColorSpan, 2, 2 + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        messageTxt.setMovementMethod(LinkMovementMethod.getInstance());
        messageTxt.setText(spannableString);
       
        messageTxt.setClickable(true);
        messageTxt.setOnClickListener(clickListener);
        
        LinearLayout giftLayout = (LinearLayout) popView.findViewById(R.id.gift_layout);
        GiftInfo gift = null;
        
        for (int i = 0; i < gifts.size(); i++) {
            gift = (GiftInfo) gifts.get(i);
            ImageView giftImageView = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each icon is 30 dp square with an 11 dp right margin; at density 2 the icon is 60
            // pixels.
            params.width = (int)(30 * AppPaths.density);
            params.height = params.width;
            params.rightMargin = MeshowUtil.dp2px(context, 11);
            giftImageView.setLayoutParams(params);
            giftLayout.addView(giftImageView);
            giftImageView.setClickable(true);
            giftImageView.setOnClickListener(clickListener);
            
            // The default gift image shows until the category icon loads, and stays if the
            // category has no icon URL.
            giftImageView.setImageDrawable(getResources().getDrawable(R.drawable.kk_gift_default));
            // The URL comes from the gift's category, looked up by gift id.
            String url = GiftManager.getInstance().getCategoryUrl(GiftManager.getInstance().getCategoryIdByGiftId(gift.getId()));
            
            if (!TextUtils.isEmpty(url)) {
                BitmapLoadTask iconLoadTask =
                        new BitmapLoadTask(this, giftImageView);
                iconLoadTask.execute(new String[]{url});
            }
        }
        popView.setOnClickListener(clickListener);
        
        dialog.setContentView(popView);
        dialog.show();
    }

}
