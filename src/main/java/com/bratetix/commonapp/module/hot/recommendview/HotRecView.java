/*
 * Builds a vertical block of three recommendation cards, optionally headed by a title row and a
 * 1-pixel divider, in a normal or voice style. XML attributes are read before the children are
 * built, because title, divider and style decide what initViews inflates. The no-attribute
 * constructor skips them, so showTitle stays false and type stays normal. The host passes the
 * activity and loader down to every card, then binds a list in which card i shows item i and
 * missing items show placeholders. Empty data hides the block unless forced, and setFixedHeight
 * sizes the card row to half the given width.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

public class HotRecView extends LinearLayout {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_VOICE = 1;
    /**
     * Read from attributes (default 3) and exposed through getMaxSize; the number of bound cards
     * is fixed by items.length.
     */
    private int maxSize=3;
    private boolean moreEnabled;
    private boolean wrapContent;
    private HotRecItemView item1, item2, item3;
    private LiveListLoader listHelper;
    private Activity activity;
    private boolean showTitle;
    private boolean showDivider;
    private boolean autoScroll = true;
    private View contentView;
    /**
     * Built from fields that are still null here, so the array starts as three nulls; initViews
     * fills each slot after finding the cards.
     */
    private HotRecItemView[] items = {item1, item2, item3};
    private int type;//0：普通样式；1：语音样式

    public HotRecView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        View contentRootView;
        if (showTitle) {
            // Inflated with attachToRoot false and added explicitly, so the title comes before the
            // divider and content in this vertical layout.
            View titleRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_title, this, false);
            TextView title_text = titleRootView.findViewById(R.id.tv_title);
            if (title_text!=null){
                // The voice style gets its own title string.
                if (type == HotRecView.TYPE_VOICE){
                    title_text.setText(getContext().getResources().getString(R.string.Hot_txt_rectitle_voice));
                }else {
                    title_text.setText(getContext().getResources().getString(R.string.Hot_txt_rectitle));
                }
            }
            addView(titleRootView);
            if (showDivider) {
                View divider = new View(getContext());
                // The divider is 1 pixel high and full width.
                ViewGroup.LayoutParams lp2 = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
                divider.setBackgroundColor(getResources().getColor(R.color.common_line_0));
                addView(divider, lp2);
            }
        }
        if (type == HotRecView.TYPE_VOICE) {
            contentRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_voice_rec_content, this, false);
        } else {
            contentRootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_content, this, false);
        }
        addView(contentRootView);
        // Kept for setFixedHeight, which changes its height.
        contentView = contentRootView.findViewById(R.id.contentLL);
        item1 = contentRootView.findViewById(R.id.hriv_1);
        items[0] = item1;
        item2 = contentRootView.findViewById(R.id.hriv_2);
        items[1] = item2;
        item3 = contentRootView.findViewById(R.id.hriv_3);
        items[2] = item3;
    }


    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Defaults apply when an attribute is absent: title and divider shown, auto scroll on, max
        // size 3, normal type.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.HotRecView, defStyleAttr, defStyleRes);
        moreEnabled = array.getBoolean(6, false);
        wrapContent = array.getBoolean(0, false);
        showTitle = array.getBoolean(9, true);
        showDivider = array.getBoolean(10, true);
        autoScroll = array.getBoolean(8, true);
        maxSize = array.getInteger(7, 3);
        type = array.getInteger(11, HotRecView.TYPE_NORMAL);
        array.recycle();
    }

    public HotRecView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }


    public HotRecView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotRecView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public boolean isMoreEnabled() {
        return moreEnabled;
    }

    public boolean isAutoScroll() {
        return autoScroll;
    }

    /**
     * For each of the three cards, a failing data.get(i) from too few items or null data is
     * caught, and that card gets the placeholder. The block is then made visible either way.
     */
    private void bindItems(ArrayList<LiveItem> data) {
        for (int i = 0; i < items.length; i++) {
            try {
                LiveItem item = data.get(i);
                items[i].setRecData(item);
            } catch (Exception e) {
                items[i].setRecData(null);
            }
        }
        setVisibility(VISIBLE);
    }

    /**
     * With needShow true, an empty or null list still shows the block; null data makes all three
     * cards draw placeholders.
     */
    public void setRecDataForced(ArrayList<LiveItem> data, boolean needShow) {
        if (ListUtil.isEmptyOrNull(data) && !needShow) {
            setVisibility(GONE);
        } else {
            bindItems(data);
        }
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setRecData(ArrayList<LiveItem> data) {
        if (ListUtil.isEmptyOrNull(data)) {
            setVisibility(GONE);
        } else {
            bindItems(data);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < items.length; i++) {
            items[i].setActivity(this.activity);
        }
    }

    /**
     * Does nothing when wrapContent is set. Otherwise the content row becomes half the given
     * width, for example 720 gives 360; contentView must have been found in initViews.
     */
    public void setFixedHeight(int width) {
        if (wrapContent) {
            return;
        }
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        lp.height = (int) (width * 0.5f);
        contentView.setLayoutParams(lp);
    }

    /**
     * Passes the same loader to every card.
     */
    public void setLiveListHelper(LiveListLoader liveListHelper) {
        listHelper = liveListHelper;
        for (int i = 0; i < items.length; i++) {
            items[i].setLiveListHelper(liveListHelper);
        }
    }

}
