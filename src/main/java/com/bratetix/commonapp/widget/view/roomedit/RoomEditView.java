/*
 * A chat input bar with four message-type buttons and a send button, built from the inflated
 * layout_room_edit layout. Clicking a type button stores the type in msgType, swaps the input
 * hint, usually clears the text, and restyles the buttons through selectType. Send passes
 * non-empty text to the SendListener method that matches msgType, then hides the keyboard and the
 * panel. The hints combine string resources with prices from PriceCache and a name from TxtCache,
 * and they are built once in initViews. showInput and hideInput show or hide the inner panel
 * together with the soft keyboard, and setEditBottom moves the panel by its bottom margin.
 */
package com.bratetix.commonapp.widget.view.roomedit;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;

import lib.util.StringUtil;
import lib.util.SysUtil;

public class RoomEditView extends RelativeLayout implements View.OnClickListener {
    /**
     * Values for msgType: selectType and the send branch both compare against these, and typePub
     * (0) is also msgType's starting value.
     */
    private final int typePub = 0;
    private final int typeDanmu = 1;
    private final int typeLaba = 2;

    private final int typeSkip = 3;
    private TextView pubView;
    private TextView danmuView;
    private TextView labaView;
    private TextView skipView;
    private TextView sendView;

    private LinearLayout typeLayout;
    private LinearLayout editLayout;
    private RelativeLayout innerLayout;
    private EditText contentEdit;
    private View editView;

    /**
     * Starts as typePub, so text sent before any type button is clicked goes to onSendPub.
     */
    private int msgType = 0;
    private String pubHint;
    private String danmuHint;
    private String labaPrefix;
    private String danmuPrefix;
    private String skipPrefix;
    private String labaHint;
    private String skipHint;

    /**
     * Raw ROOM_SKIP_ET_HINT resource; when it is empty, initViews builds skipHint from the prefix
     * and price instead.
     */
    private String skipHintText;

    public RoomEditView(Context context) {
        super(context);
        initViews();
    }

    public RoomEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Resets all four buttons to the unselected background and text color, then restyles one. Any
     * type other than typeSkip, typeLaba or typeDanmu falls through to pubView, so typePub and
     * unknown values both highlight the pub button.
     */
    private void selectType(int type) {
        TextView selectView = pubView;
        skipView.setBackgroundResource(R.drawable.shape_chattype_button);
        labaView.setBackgroundResource(R.drawable.shape_chattype_button);
        danmuView.setBackgroundResource(R.drawable.shape_chattype_button);
        pubView.setBackgroundResource(R.drawable.shape_chattype_button);
        skipView.setTextColor(Color.parseColor("#535353"));
        labaView.setTextColor(Color.parseColor("#535353"));
        danmuView.setTextColor(Color.parseColor("#535353"));
        pubView.setTextColor(Color.parseColor("#535353"));

        if (type == typeSkip) {
            selectView = skipView;
        } else if (type == typeLaba) {
            selectView = labaView;
        } else if (type == typeDanmu) {
            selectView = danmuView;
        }
        selectView.setBackgroundResource(R.drawable.shape_chattype_button_selected);
        selectView.setTextColor(Color.parseColor("#FFFFFF"));

    }

    /**
     * Only innerLayout changes here, and INVISIBLE keeps its space in the layout; editView itself
     * stays attached and visible.
     */
    private void hideEditLayout() {
        innerLayout.setVisibility(INVISIBLE);
    }

    private void initViews() {
        // The hints are put together once here, and nothing in this class rebuilds them later.
        pubHint = getResources().getString(R.string.ROOM_txt_7);
        danmuPrefix = getResources().getString(R.string.ROOM_txt_8);
        labaPrefix = getResources().getString(R.string.ROOM_txt_9);
        skipPrefix = getResources().getString(R.string.ROOM_txt_10);
        skipHintText = getResources().getString(R.string.ROOM_SKIP_ET_HINT);
        PriceCache priceCache = PriceCache.getCache(App.getApp());
        TxtCache txtCache = TxtCache.getCache(App.getApp());

        // When the resource hint is empty, skipHint becomes skipPrefix, then announce_price, then
        // balance_name, joined with no separator; the laba hint uses the same price, and the danmu
        // hint uses flymsg_price.
        if (StringUtil.isEmptyOrNull(skipHintText)) {
            skipHint = skipPrefix + priceCache.announce_price + txtCache.balance_name;
        } else {
            skipHint = skipHintText;
        }

        labaHint = labaPrefix + priceCache.announce_price + txtCache.balance_name;
        danmuHint = danmuPrefix + priceCache.flymsg_price + txtCache.balance_name;

        // Inflating with this as parent but attachToRoot false gives editView
        // RelativeLayout.LayoutParams. setEditBottom depends on that when it casts them.
        editView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_edit, this, false);
        addView(editView);
        editLayout = (LinearLayout) editView.findViewById(R.id.editLL);
        contentEdit = (EditText) editView.findViewById(R.id.et_content);
        contentEdit.clearFocus();
        sendView = (TextView) editView.findViewById(R.id.tv_send);
        typeLayout = (LinearLayout) editView.findViewById(R.id.typeLL);
        pubView = (TextView) editView.findViewById(R.id.tv_pub);
        danmuView = (TextView) editView.findViewById(R.id.tv_danmu);
        labaView = (TextView) editView.findViewById(R.id.tv_laba);
        skipView = (TextView) editView.findViewById(R.id.tv_skip);
        innerLayout = (RelativeLayout) editView.findViewById(R.id.editinnerRL);
        // The panel starts hidden until showInput is called.
        hideEditLayout();
        // This view is the one click handler for all five buttons, and onClick tells them apart by
        // view id.
        pubView.setOnClickListener(this);
        danmuView.setOnClickListener(this);
        labaView.setOnClickListener(this);
        skipView.setOnClickListener(this);
        sendView.setOnClickListener(this);
    }

    private void showEditLayout() {
        innerLayout.setVisibility(VISIBLE);
        // Places the cursor after any existing text.
        contentEdit.setSelection(contentEdit.getText().toString().length());
    }

    /**
     * The keyboard is hidden while the field still has focus; after that, focus is cleared and the
     * panel is hidden.
     */
    public void hideInput() {
        SysUtil.hideSoftInput(contentEdit);
        contentEdit.clearFocus();
        hideEditLayout();
    }

    /**
     * Reads the visibility of editView, the inflated root, not of innerLayout, which is what
     * showInput and hideInput toggle.
     */
    public boolean isEditShowing() {
        if (editView != null && editView.getVisibility() == VISIBLE) {
            return true;
        }
        return false;
    }

    public EditText getEt_content() {
        return contentEdit;
    }

    /**
     * Returns 0 when editLayout is null, and also before the first layout pass, because getHeight
     * is 0 until then.
     */
    public int getViewHeight() {
        if (editLayout != null) {
            return editLayout.getHeight();
        }

        return 0;
    }

    public void release() {
    }

    /**
     * The panel is made visible before focus and the keyboard are requested, so the field can take
     * focus.
     */
    public void showInput() {
        showEditLayout();
        contentEdit.requestFocus();
        SysUtil.showSoftInput(contentEdit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_danmu:
                msgType = typeDanmu;
                contentEdit.setHint(danmuHint);
                contentEdit.setText("");
                selectType(msgType);
                break;
            case R.id.tv_laba:
                msgType = typeLaba;
                contentEdit.setHint(labaHint);
                contentEdit.setText("");
                selectType(msgType);
                break;
            // Unlike the other type buttons, pub clears only the hint and keeps any text already
            // typed.
            case R.id.tv_pub:
                msgType = typePub;
                contentEdit.setHint("");
                selectType(msgType);
                break;
            case R.id.tv_skip:
                msgType = typeSkip;
                contentEdit.setHint(skipHint);
                contentEdit.setText("");
                selectType(msgType);
                break;
            case R.id.tv_send:
                String text = contentEdit.getText().toString();

                // Empty text sends nothing, but the input is still hidden below. With a null
                // listener, the text is cleared without being delivered.
                if (!TextUtils.isEmpty(text)) {
                    if (listener != null) {
                        if (msgType == typePub) {
                            listener.onSendPub(text);
                        } else if (msgType == typeDanmu) {
                            listener.onSendDanmu(text);
                        } else if (msgType == typeLaba) {
                            listener.onSendLaba(text);
                        } else if (msgType == typeSkip) {
                            listener.onSendSkip(text);
                        }
                    }
                    contentEdit.setText("");
                }
                hideInput();
                break;
        }
    }

    /**
     * The margin is applied on every call. A bottom of zero or less also hides the inner panel,
     * while a positive value only moves it and does not show it.
     */
    public void setEditBottom(int bottom) {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) editView.getLayoutParams();
        lp.bottomMargin = bottom;
        editView.setLayoutParams(lp);
        if (bottom <= 0) {
            hideEditLayout();
        }
    }

    /**
     * A class with empty methods rather than an interface, so a caller overrides only the send
     * types it handles.
     */
    public static class SendListener {
        public void onSendDanmu(String txt) {

        }

        public void onSendLaba(String txt) {

        }

        public void onSendPub(String txt) {

        }

        public void onSendSkip(String txt) {

        }
    }

    private SendListener listener;

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    public void setText(String text) {
        if (contentEdit != null) {
            contentEdit.setText(text);
        }
    }
}
