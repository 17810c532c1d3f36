/*
 * A form for sending a pack with total, count and message fields, inflated on the first show and
 * kept hidden until then. The mode attribute and the groupChat flag pick one of three layouts at
 * that first inflation. The confirm handler checks the input for the current mode before calling
 * one FaHongBaoListener method. The host must call setGroupChat before the first show and
 * setListener before confirm, and should pass back presses through onBackPressed. Confirm and the
 * charge row both end by running the back button's click handler, which hides the keyboard and the
 * panel.
 */
package com.bratetix.commonapp.widget.view.redpack;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.util.StringUtil;
import lib.util.SysUtil;

import java.math.BigInteger;

public class FaHongBaoRL extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private TextView mintipView;
    private TextView totalUnitView;
    private TextView currentView;
    private TextView serviceTipView;
    private ImageView backView;
    private LinearLayout serviceLayout;
    private TextView confirmView;
    private TextView balanceView;

    private LinearLayout chargeLayout;
    private EditText msgEdit;
    private EditText totalEdit;
    private EditText countEdit;

    private BaseActivity activity;
    private UserCache userCache;
    private FaHongBaoListener listener;
    private LinearLayout contentLayout;

    private boolean groupChat;

    public void setGroupChat(boolean groupChat) {
        this.groupChat = groupChat;
    }

    /**
     * While this is true, the constructors only hide the view and leave inflation to show().
     */
    private boolean visibleOnInit = true;

    private static final int BUTTON_A = 0;
    private static final int BUTTON_B = 1;
    /**
     * Set from the first styleable attribute; BUTTON_B selects the chat layouts and their checks
     * on confirm.
     */
    private int mode = BUTTON_A;
    /**
     * Replaced by 100 in initView, which runs before any confirm can happen.
     */
    private int minAmount = 10;

    public void show(BaseActivity activity, UserCache userCache) {
        // Inflates only on the first call; later calls reuse the views already found.
        ensureView();
        this.userCache = userCache;
        this.activity = activity;
        setVisibility(VISIBLE);
        if (balanceView != null) {
            // Needs a non-null userCache whenever the inflated layout has a balance view.
            balanceView.setText(this.userCache.balance);
        }
    }

    private void hide() {
        setVisibility(GONE);
    }

    public FaHongBaoRL(Context context) {
        super(context);
        if (visibleOnInit) {
            setVisibility(GONE);
        } else {
            initView();
        }
    }

    private void initView() {
        // contentLayout is inflated once, and mode and groupChat are read only here, so changing
        // them later doesn't swap the layout.
        if (contentLayout == null) {
            if (mode == BUTTON_B) {// 发私聊包
                if (groupChat) {
                    contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_fahongbao_chat_group, this, false);
                } else {
                    contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_fahongbao_chat, this, false);
                }

            } else {
                contentLayout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_fahongbao, this, false);
            }
            rootView = contentLayout;
            // Inflated with attachToRoot false and then added, so the child keeps the layout
            // params generated from this parent.
            addView(contentLayout);
        }

        // With visibleOnInit true this is skipped, and show() sets the visibility instead.
        if (!visibleOnInit) {
            setVisibility(GONE);
        }

        mintipView = contentLayout.findViewById(R.id.tv_mintip);
        totalUnitView = contentLayout.findViewById(R.id.tv_totalunit);
        currentView = contentLayout.findViewById(R.id.tv_current);
        serviceTipView = contentLayout.findViewById(R.id.tv_servicetip);
        backView = contentLayout.findViewById(R.id.iv_back);
        confirmView = contentLayout.findViewById(R.id.tv_confirm);
        balanceView = contentLayout.findViewById(R.id.tv_yue);
        serviceLayout = contentLayout.findViewById(R.id.serviceLL);
        chargeLayout = contentLayout.findViewById(R.id.chargeLL);
        msgEdit = contentLayout.findViewById(R.id.et_msg);

        totalEdit = contentLayout.findViewById(R.id.et_total);

        countEdit = contentLayout.findViewById(R.id.et_count);
        if (countEdit != null) {
            countEdit.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        }
        if (totalEdit != null) {
            totalEdit.setTextAlignment(TEXT_ALIGNMENT_TEXT_END);
        }

        // Minimum total for the non-BUTTON_B confirm path; it is also built into the tip text
        // shown when a total is too low.
        minAmount = 100;
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        PriceCache priceCache = PriceCache.getCache(App.getApp());
        if (mintipView != null) {
            // Reads as HongBao_txt_13 + 100 + balance name, and the confirm path reuses this same
            // text as its too-low toast.
            mintipView.setText(getResources().getString(R.string.HongBao_txt_13) + minAmount + txtCache.balance_name);
        }
        if (totalUnitView != null) {
            totalUnitView.setText(txtCache.balance_name);
        }
        if (currentView != null) {
            currentView.setText(getResources().getString(R.string.HongBao_txt_17) + txtCache.balance_name);
        }
        if (serviceTipView != null) {
            // Builds the fee hint in parentheses around priceCache.quanfu_hongbao_price and the
            // balance name.
            serviceTipView.setText("(" + getResources().getString(R.string.HongBao_txt_11) + priceCache.quanfu_hongbao_price + txtCache.balance_name + getResources().getString(R.string.HongBao_txt_12) + ")");
        }
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (contentLayout != null) {
            // The content root listens too, so its clicks reach onClick, which acts on them only
            // if its id is parentLL.
            contentLayout.setOnClickListener(this);
        }
        if (serviceLayout != null) {
            serviceLayout.setOnClickListener(this);
        }
        if (confirmView != null) {
            confirmView.setOnClickListener(this);
        }
        if (chargeLayout != null) {
            chargeLayout.setOnClickListener(this);
        }
    }

    /**
     * Inflates only while rootView is unset; a failure is logged instead of thrown, and show()
     * goes on with whatever views were found.
     */
    private void ensureView() {
        if (rootView == null) {
            try {
                initView();
            } catch (Exception e) {
                LogUtil.log("FaHongBaoRL..." + e.toString());
            }
        }
    }

    public FaHongBaoRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
        // Same deferral as the one-argument constructor, but mode is read from the attributes
        // first so the later inflation uses it.
        if (visibleOnInit) {
            setVisibility(GONE);
        } else {
            initView();
        }
    }

    public FaHongBaoRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
        if (visibleOnInit) {
            setVisibility(GONE);
        } else {
            initView();
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FaHongBaoRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(context, attrs, defStyleAttr, defStyleRes);
        if (visibleOnInit) {
            setVisibility(GONE);
        } else {
            initView();
        }
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaHongBaoRL, defStyleAttr, defStyleRes);
        // Defaults to BUTTON_A when the attribute is absent; the one-argument constructor never
        // calls this, so mode stays BUTTON_A there.
        mode = typedArray.getInteger(0, BUTTON_A);
        typedArray.recycle();
    }


    /**
     * Returns false when the back press was used to hide the panel, and true when the panel was
     * already hidden, so the caller should handle the press itself.
     */
    public boolean onBackPressed() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentLL:
                SysUtil.hideSoftInput(msgEdit);
                break;
            case R.id.iv_back:
                SysUtil.hideSoftInput(msgEdit);
                hide();
                break;
            case R.id.serviceLL:
                // Toggles the selected state, which the BUTTON_A confirm path sends as the service
                // flag.
                serviceLayout.setSelected(!serviceLayout.isSelected());
                break;
            case R.id.tv_confirm:
                // Without a listener nothing is checked or sent, but the panel still closes below.
                if (listener != null) {
                    String total = totalEdit.getText().toString();
                    if (this.mode == BUTTON_B) {// B按钮
                        // Each failed check shows a toast and returns early, so the panel stays
                        // open for the user to correct the input.
                        if (StringUtil.isEmptyOrNull(total)) {
                            activity.showToastShort(getResources().getString(R.string.HongBao_tip_2));
                            return;
                        }
                        // A zero total such as 0 or 000 is rejected here.
                        if (new BigInteger(total).signum() == 0) {
                            activity.showToastShort(getResources().getString(R.string.HongBao_tip_3));
                            return;
                        }
                        String msg = msgEdit.getText().toString();
                        if (StringUtil.isEmptyOrNull(msg)) {
                            // An empty message falls back to the HongBao_txt_9 string.
                            msg = getResources().getString(R.string.HongBao_txt_9);
                        }
                        if (groupChat) {// 群聊
                            String count = countEdit.getText().toString();
                            if (StringUtil.isEmptyOrNull(count)) {
                                activity.showToastShort(getResources().getString(R.string.HongBao_tip_4));
                                return;
                            }
                            listener.onSendGroup(count, total, msg);
                        } else {// 单聊
                            // One-to-one sends always carry a count of one.
                            String count = "1";
                            listener.onSendPersonal(count, total, msg);
                        }
                    } else {
                        String count = countEdit.getText().toString();
                        String msg = msgEdit.getText().toString();
                        boolean service = serviceLayout.isSelected();
                        // Count and total are both required; the message may be empty.
                        if (StringUtil.isEmptyOrNull(count) || StringUtil.isEmptyOrNull(total)) {
                            activity.showToastShort(getResources().getString(R.string.HongBao_tip_1));
                            return;
                        }
                        try {
                            // A total that doesn't parse as a long skips the minimum check and is
                            // passed on as typed.
                            long money = Long.parseLong(total);
                            // For example, a total of 50 with minAmount 100 rewrites the field to
                            // 100, shows the minimum tip and returns without sending, so the user
                            // can confirm again.
                            if (money < minAmount) {
                                total = minAmount + "";
                                totalEdit.setText(total);
                                activity.showToastShort(mintipView.getText().toString());
                                return;
                            }
                        } catch (Exception e) {
                        }

                        if (StringUtil.isEmptyOrNull(msg)) {
                            // An empty message falls back to the field's hint text.
                            msg = msgEdit.getHint().toString();
                        }

                        listener.onSendService(count, total, service, msg);
                    }
                }
                // Closes the panel through the back button's handler, which also hides the
                // keyboard.
                backView.callOnClick();
                break;
            case R.id.chargeLL:
                // Opens the balance screen with no extras, then closes the panel.
                ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, null);
                backView.callOnClick();
                break;
        }
    }

    public void setListener(FaHongBaoListener listener) {
        this.listener = listener;
    }

    /**
     * Default no-op methods let callers override only the send path their mode uses: personal and
     * group for BUTTON_B, service for the other mode.
     */
    public static class FaHongBaoListener {

        public void onSendPersonal(String count, String total, String msg) {

        }

        public void onSendGroup(String count, String total, String msg) {

        }

        public void onSendService(String count, String total, boolean service, String msg) {

        }
    }
}
