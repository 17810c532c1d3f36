/*
 * Inflates five tabs and a publish button, then waits for init to supply the application and the
 * host activity; until then no icons are drawn and clicks are ignored. Icons come from
 * BitmapCache, and only currentTab gets its on image; setCurrentTab changes it, and it starts at
 * -1 so every tab shows off. setListeners must be called separately to wire up clicks. A tab click
 * starts that tab's screen through ActivityRegistry, and publish starts PLUS_FUNCTION_ACTIVITY.
 * release drops the activity so that later clicks do nothing.
 */
package com.bratetix.commonapp.module.main.bottom;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;

/**
 * 主页面的底部栏。标签0..4 对应 MAINAACTIVITY..MAINEACTIVITY，中间是发布按钮。
 * 每个标签页面在自己的布局里放一个底部栏，init后告诉它自己是第几个标签；点别的标签就打开那个标签页面。
 * 标签图标在启动页已经读进了BitmapCache。未读消息数显示在消息标签(B)上。
 */
public class MainBottomView extends LinearLayout implements View.OnClickListener {

    /**
     * Index i in TAB_KEYS, ICONS_ON, ICONS_OFF, tabViews and tabIcons describes the same tab, so
     * all five arrays must keep the same length and order.
     */
    private static final String[] TAB_KEYS = {
            ActivityRegistry.MAIN_A_ACTIVITY,
            ActivityRegistry.MAIN_B_ACTIVITY,
            ActivityRegistry.MAIN_C_ACTIVITY,
            ActivityRegistry.MAIN_D_ACTIVITY,
            ActivityRegistry.MAIN_E_ACTIVITY};
    private static final int[] ICONS_ON = {R.drawable.i1_1, R.drawable.i2_1, R.drawable.i3_1, R.drawable.i4_1, R.drawable.main_e_on};
    private static final int[] ICONS_OFF = {R.drawable.i1_0, R.drawable.i2_0, R.drawable.i3_0, R.drawable.i4_0, R.drawable.main_e_no};

    private View[] tabViews;
    private ImageView[] tabIcons;
    private TextView unreadText;
    private View publishView;

    private Application application;
    private Activity activity;
    /**
     * -1 matches no tab, so before setCurrentTab every icon uses its off image and no tab click is
     * treated as the current one.
     */
    private int currentTab = -1;

    public MainBottomView(Context context) {
        super(context);
        initView();
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MainBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.view_main_bottom, this);
        tabViews = new View[]{findViewById(R.id.tab_a), findViewById(R.id.tab_b), findViewById(R.id.tab_c), findViewById(R.id.tab_d), findViewById(R.id.tab_e)};
        tabIcons = new ImageView[]{findViewById(R.id.iv_tab_a), findViewById(R.id.iv_tab_b), findViewById(R.id.iv_tab_c), findViewById(R.id.iv_tab_d), findViewById(R.id.iv_tab_e)};
        unreadText = findViewById(R.id.tv_unread);
        publishView = findViewById(R.id.iv_publish);
    }

    public void init(Application application, Activity activity) {
        this.application = application;
        this.activity = activity;
        // The publish view only gets its cached bitmap if the layout made it an ImageView.
        if (publishView instanceof ImageView) {
            ((ImageView) publishView).setImageBitmap(BitmapCache.initInstance(application).getBitmap(R.drawable.publish));
        }
        showTabs();
    }

    /**
     * 当前页面是第几个标签
     */
    public void setCurrentTab(int index) {
        currentTab = index;
        showTabs();
    }

    private void showTabs() {
        // Skipped before init because BitmapCache needs the application; an index set earlier
        // through setCurrentTab is kept and drawn once init calls this.
        if (application == null) {
            return;
        }
        BitmapCache cache = BitmapCache.initInstance(application);
        for (int i = 0; i < tabIcons.length; i++) {
            // Example: with currentTab 1, tab B gets i2_1 and the other four tabs get their off
            // images.
            tabIcons[i].setImageBitmap(cache.getBitmap(i == currentTab ? ICONS_ON[i] : ICONS_OFF[i]));
        }
    }

    public void setListeners() {
        for (View tab : tabViews) {
            tab.setOnClickListener(this);
        }
        publishView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        if (v == publishView) {
            ActivityRegistry.createActivity(ActivityRegistry.PLUS_FUNCTION_ACTIVITY).start(activity, null);
            return;
        }
        for (int i = 0; i < tabViews.length; i++) {
            if (v == tabViews[i]) {
                switchTab(i, null);
                return;
            }
        }
    }

    /**
     * 打开第index个标签的页面，intent里可以带给那个页面的数据，可以为null。当前标签不再打开。
     */
    public void switchTab(int index, Intent intent) {
        // Ignores out-of-range indexes and the current tab, so switchTab(1, x) on tab B does
        // nothing; index 4 opens MAIN_E_ACTIVITY.
        if (activity == null || index == currentTab || index < 0 || index >= TAB_KEYS.length) {
            return;
        }
        ActivityRegistry.createActivity(TAB_KEYS[index]).start(activity, intent);
        // Cancels the transition animation so a tab switch shows no slide.
        activity.overridePendingTransition(0, 0);
    }

    public void setMsgUnRead(int unread) {
        if (unreadText == null) {
            return;
        }
        // Zero or negative counts hide the badge; any positive count is shown as its plain number,
        // with no cap.
        if (unread > 0) {
            unreadText.setText(String.valueOf(unread));
            unreadText.setVisibility(VISIBLE);
        } else {
            unreadText.setVisibility(GONE);
        }
    }

    /**
     * Clears the activity so onClick and switchTab return early; icon drawing still works because
     * it only needs the application.
     */
    public void release() {
        activity = null;
    }
}
