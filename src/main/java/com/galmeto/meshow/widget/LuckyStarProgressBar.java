/*
 * Widget that binds a ScaleInfo. It fills a bar image in proportion to value between minValue and
 * maxValue, writes a title saying how much is still needed, and loads the icon named by
 * starData.title. Outside room mode it also keeps a scrolling last-win line, and refreshDisplay
 * picks whether the title or that line is shown, scheduling a delayed handler message to switch
 * later. Across calls, bindData keeps the previous win text, the pool level and a first-load flag
 * to decide when to refresh. release cancels pending messages and drops the image loader.
 */
package com.galmeto.meshow.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.meshow.api.ApiUrlBuilder;
import com.galmeto.meshow.AppPaths;
import com.galmeto.meshow.R;
import com.galmeto.meshow.account2.ScaleInfo;
import com.galmeto.meshow.util.image.AvatarLoader;
import com.galmeto.meshow.util.image.DiskCacheConfig;
import com.galmeto.meshow.util.image.ImageLoadCallback;
import com.galmeto.meshow.util.image.ImageLoader;

import java.util.Date;

/**
 *幸运星进度条
 */

public class LuckyStarProgressBar extends RelativeLayout {
    private final String tag = LuckyStarProgressBar.class.getSimpleName();
    private View contentView;
    private ImageView progressFill;
    private TextView titleText;
    private ScrollingTextView lastWinText;
    private ImageView icon;
    private ImageView winIcon;

    ScaleInfo starData;

    private ImageLoader imageLoader;
    private DiskCacheConfig pictureCache;
    /**
     * This starts as the text "null" rather than a null reference, so the first non-null title
     * that differs from it triggers a load.
     */
    private String iconUrl = "null";

    LuckyStarPopup listener;

    // 上次收到的中奖信息
    private String previousWinText;
    // 上次收到的奖池等级
    private int lastState = -1;


    // 是不是第一次加载奖池信息
    private boolean firstLoad = true;

    /**
     * Read by minutesSinceLastWin; nothing in this class assigns it.
     */
    Date lastWinTime;

    /**
     * Delayed messages sent here are handled by LuckyStarHandler.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new LuckyStarHandler(this);

    /**
     * refreshDisplay posts the literal 1, which equals MSG_SHOW_TITLE. cancelMessages removes
     * codes 1 and 2 only, so a pending MSG_SCROLL_TITLE outlives stopScrolling.
     */
    private static final int MSG_SHOW_TITLE = 1;
    private static final int MSG_SHOW_LASTWIN = 2;
    private static final int MSG_SCROLL_TITLE = 3;


    private Animation fadeOutAnim;
    private Animation fadeInAnim;

    private boolean typeRoom;

    /**
     * Lets other classes switch to the title; it always uses the fade animations.
     */
    static void showTitleAnimated(LuckyStarProgressBar bar, boolean animate) {
        bar.showTitle(true);
    }

    // 距上次中奖的分钟数（不足一小时部分），没有中奖时间时为1
    static long minutesSinceLastWin(LuckyStarProgressBar bar) {
        Date now = new Date();
        long minutes;
        if (bar.lastWinTime == null) {
            minutes = 1L;
        } else {
            long diff = now.getTime() - bar.lastWinTime.getTime();
            long days = diff / 86400000L;
            long hours = diff / 3600000L - days * 24L;
            // Worked example: a win 1 day, 2 h and 5 min ago gives diff 93,900,000 ms, so days is
            // 1, hours is 26 - 24 = 2, and minutes is 1565 - 1440 - 120 = 5.
            minutes = diff / 60000L - days * 24L * 60L - hours * 60L;
        }
        return minutes;
    }

    static void showLastWinAnimated(LuckyStarProgressBar bar, boolean animate) {
        bar.showLastWin(true);
    }

    /**
     * Computes the same ratio as bindData, but without clamping values above 1 to 0. For example,
     * min 100, max 300 and value 250 give 150 / 200 = 0.75. A zero span gives 0, and starData must
     * be non-null.
     */
    static double progressRatio(LuckyStarProgressBar bar) {
        double star = bar.starData.value - bar.starData.minValue;
        double level = bar.starData.maxValue - bar.starData.minValue;
        return level != 0.0 ? star / level : 0.0;
    }

    public LuckyStarProgressBar(Context context) {
        super(context);
        // The fades are loaded before initViews, because initViews sets their durations.
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in);
        initViews();
    }

    public LuckyStarProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in);
        initViews();
    }

    public LuckyStarProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        fadeOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_out);
        fadeInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.kk_fade_in);
        initViews();
	}

	/**
	 * init views
	 */
    private void initViews() {
        pictureCache = new DiskCacheConfig("picture");
        pictureCache.cacheSize = ApiUrlBuilder.getCacheSize(getContext());
        imageLoader = new AvatarLoader(getContext(), 0, 0);
        imageLoader.setLoadingImage(R.drawable.kk_luckystar_kicon);
        imageLoader.setLoadCallback(new ImageLoadCallback(getContext(), pictureCache));

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with no parent and then added, so the root's XML layout params are not applied.
        contentView = inflater.inflate(R.layout.kk_luckystar_progressbar, null);
        addView(contentView);

        findViewById(R.id.luckystar_progressbar_bg);
        progressFill = (ImageView) findViewById(R.id.luckystar_progressbar_current);
        titleText = (TextView) findViewById(R.id.luckystar_progressbar_titletext);
        lastWinText = (ScrollingTextView) findViewById(R.id.luckystar_progressbar_text);
        icon = (ImageView) findViewById(R.id.luckystar_progressbar_icon);
        winIcon = (ImageView) findViewById(R.id.luckystar_progressbar_winicon);
        // The win icon starts hidden. setIconVisibility later shows either it or icon, never both.
        winIcon.setVisibility(View.GONE);

        // These durations replace the ones in the animation resources, so both fades last 400 ms.
        fadeOutAnim.setDuration(400);
        fadeInAnim.setDuration(400);

        contentView.setOnClickListener(new LuckyStarClickListener(this));
    }

    public final void bindData(ScaleInfo starData) {
        this.starData = starData;

        if (this.starData != null) {
            // The raw win text is captured before any prefix is added below, so previousWinText
            // stores the text as it came in.
            final String lastText = this.starData.text;

            // 显示头像
            if (this.starData.title != null && !iconUrl.equals(this.starData.title)) {
                // The title serves as the image URL. Loading only when it changes avoids fetching
                // the image again on every bind.
                iconUrl = this.starData.title;
                imageLoader.loadImage(this.starData.title, icon);
            }

            // 进度比率
            double levelProgress = 0.0;
            double star = this.starData.value - this.starData.minValue;
            double level = this.starData.maxValue - this.starData.minValue;

            // When max equals min the bar is left as it is. A value past max gives a ratio above
            // 1, and that is drawn as an empty bar.
            if (level != 0) {
                levelProgress = star / level;
                if (levelProgress > 1) {
                    levelProgress = 0.0;
                }
                setProgress(levelProgress);
            }

            // Both values are cut to long before subtracting. For example, max 300.9 and value
            // 250.5 give 300 - 250 = 50.
            String str1 = String.valueOf((long) this.starData.maxValue - (long) this.starData.value);
            // From 10,000,000 up, the last four digits are dropped and the ten-thousand unit is
            // appended. For example, 12345678 becomes "1234" plus that unit.
            if (((long) this.starData.maxValue - (long) this.starData.value) >= 10000000) {
                str1 = str1.substring(0, str1.length() - 4) + getResources().getString(R.string.kk_rank_ten_thousand);
            }

            String str;
            // The unit name follows the amount only when one is given.
            if (TextUtils.isEmpty(this.starData.name)) {
                str = getResources().getString(R.string.kk_news_luckystar_need) + str1;
            } else {
                str = getResources().getString(R.string.kk_news_luckystar_need) + str1 + this.starData.name;
            }
            // When the truncated values are equal, the title becomes the lottery string instead.
            if ((long) this.starData.maxValue == (long) this.starData.value) {
                str = getResources().getString(R.string.kk_news_luckystar_lottery);
            }
            String logTag = tag;

            titleText.setText(str);

            // In room mode the last-win line is never touched.
            if (!typeRoom) {
                // 自己或别人新中了奖
                if (this.starData.text != null) {
                    // The prefix is added only once, and the prefixed text is written back into
                    // starData.text.
                    if (!this.starData.text.startsWith(getResources().getString(R.string.kk_news_luckystar_lastwin))) {
                        this.starData.text = getResources().getString(R.string.kk_news_luckystar_lastwin) + this.starData.text;
                    }

                    // 文字相同就不重复设置
                    if(!this.starData.text.equals(lastWinText.getText().toString()))
                        lastWinText.setText(this.starData.text);
                } else if (this.starData.level == 0 && this.starData.enabled) {
                    // With no win text, when the level is 0 and the data is enabled, the line
                    // shows the no-winner string.
                    String tmp = getResources().getString(R.string.kk_news_luckystar_nonewin);
                    if(tmp != lastWinText.getText())
                        lastWinText.setText(tmp);
                }
            }

            // The first bind outside room mode always refreshes.
            if (firstLoad && !typeRoom) {
                refreshDisplay();

                firstLoad = false;
            }

            // 上次没有得奖，这次有新的中奖信息
            if (previousWinText == null && starData.text != null && !typeRoom) {
                // It also refreshes when win text appears after a bind that had none, and this can
                // happen in the same call as the first-load refresh.
                refreshDisplay();
            }

            // In room mode firstLoad stays true if it was set before the first bind, so this
            // branch then never runs.
            if (!firstLoad) {
                // 奖池状态发生了变化
                if (lastState != starData.level) {
                    refreshDisplay();
                }
            }

            // Saved for the comparisons made on the next bind.
            lastState = starData.level;
            previousWinText = lastText;
        }
    }

    private void refreshDisplay() {
        // Pending switches are cleared first, so only a timer scheduled here stays active.
        cancelMessages();

        // 幸运星奖池处于抽奖中的状态
        if (starData.level == 0 && starData.text != null) {
            showLastWin(false);
            setIconVisibility(View.VISIBLE);
        } else {
            showTitle(false);
            if (starData.text != null) {
                // Message 1 arrives after 10,000 ms, and LuckyStarHandler decides what follows.
                handler.sendEmptyMessageDelayed(1, 10 * 1000);
            }
        }
    }

    private void cancelMessages() {
        handler.removeMessages(MSG_SHOW_LASTWIN);
        handler.removeMessages(MSG_SHOW_TITLE);
    }

    /**
     * The two text views only fade when isAnim is true, but the icon swap always fades, through
     * setIconVisibility.
     */
    private void showLastWin(boolean isAnim) {
        lastWinText.setVisibility(View.VISIBLE);

        titleText.setVisibility(View.GONE);
        setIconVisibility(View.VISIBLE);

        if (isAnim) {
            lastWinText.startAnimation(fadeInAnim);
            titleText.startAnimation(fadeOutAnim);
        }
    }

    final void showTitle(boolean isAnim) {
        lastWinText.setVisibility(View.GONE);

        titleText.setVisibility(View.VISIBLE);
        setIconVisibility(View.GONE);

        if (isAnim) {
            lastWinText.startAnimation(fadeOutAnim);
            titleText.startAnimation(fadeInAnim);
        }
    }

    /**
     * The full width is 120 times AppPaths.density; for example, density 2 and ratio 0.75 give 180
     * px. The height is fixed at 18 times density. progressFill's params must be
     * RelativeLayout.LayoutParams, or the cast fails.
     */
    public void setProgress(double ratio) {
        if(ratio > 1) {
            ratio = 0;
        }
        int imageWidth = (int) (AppPaths.density * ratio * 120);

        int imageHeight = (int) (18 * AppPaths.density);

        RelativeLayout.LayoutParams pLayoutParams = (RelativeLayout.LayoutParams) progressFill.getLayoutParams();
        pLayoutParams.width = imageWidth;
        pLayoutParams.height = imageHeight;
        progressFill.setLayoutParams(pLayoutParams);
    }

    /**
     * winIcon takes the given visibility and icon takes the opposite, so passing GONE shows icon.
     * Each swap fades both views.
     */
    private void setIconVisibility(int visibility) {
        winIcon.setVisibility(visibility);
        if(visibility == View.VISIBLE) {
            winIcon.startAnimation(fadeInAnim);
            icon.startAnimation(fadeOutAnim);
            icon.setVisibility(View.GONE);
        } else {
            winIcon.startAnimation(fadeOutAnim);
            icon.startAnimation(fadeInAnim);
            icon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * This is one-way. If it is called before the first bind, firstLoad stays true and bindData
     * never calls refreshDisplay.
     */
    public void setTypeRoom() {
        typeRoom = true;
    }

    public final void startScroll() {
        handler.sendEmptyMessage(MSG_SCROLL_TITLE);
    }

    public final void stopScrolling() {
        cancelMessages();
    }

    /**
     * Pending title and last-win messages are removed before the data and loader are dropped, and
     * the loader's cache is emptied.
     */
    public final void release() {
        cancelMessages();
        starData = null;
        imageLoader.getImageCache().clear();
        imageLoader = null;
    }

    public final void setLuckyStarPopup(LuckyStarPopup popup) {
        listener = popup;
    }
}
