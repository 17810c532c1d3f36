/*
 * Shows a centered confirmation dialog for one gift, with its image, its price followed by the
 * cached balance name, a close button and a confirm button. Gift data can be set before or after
 * creation: updateGift stores it and redraws only once the views exist, and afterOnCreate draws
 * whatever was stored. Confirming passes the gift id to GiftConfirmListener and then dismisses;
 * closing only dismisses.
 */
package com.bratetix.commonapp.module.room.dialog.game;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.DisplayUtil;

public class GiftDialog extends CommonDialog {

    private View closeView;
    private ImageView okView;
    private ImageView giftView;
    private TextView priceView;
    private String giftId;
    private String price;
    private String giftImage;
    private GiftConfirmListener listener;

    public GiftDialog(@NonNull Context context) {
        super(context);
    }

    public GiftDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GiftDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Stores the values first so afterOnCreate can apply them if the views have not been found
     * yet; giftView stays null until onFindView runs.
     */
    public void updateGift(String giftId, String giftImag, String price) {
        this.price = price;
        this.giftImage = giftImag;
        this.giftId = giftId;
        if (giftView != null) {
            GlideImageLoader.loadUrlPlaceholder(getActivity(), giftView, ApiUrls.imgUrl(giftImage));
            priceView.setText(price + TxtCache.getCache(getActivity().getApplication()).balance_name);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies whatever updateGift stored before the views existed.
        GlideImageLoader.loadUrlPlaceholder(getActivity(), giftView, ApiUrls.imgUrl(giftImage));
        priceView.setText(price + TxtCache.getCache(getActivity().getApplication()).balance_name);
    }

    public void setConfirmListener(GiftConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            dismiss();
        } else if (id == R.id.iv_ok) {
            // Confirm reports giftId and then dismisses, whether or not a listener is set.
            GiftConfirmListener listener = this.listener;
            if (listener != null) {
                listener.onConfirm(giftId);
            }
            dismiss();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        this.closeView = this.findViewById(R.id.iv_close);
        this.okView = (ImageView) this.findViewById(R.id.iv_ok);
        this.giftView = (ImageView) this.findViewById(R.id.iv_gift);
        this.priceView = (TextView) this.findViewById(R.id.tv_price);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The dialog is 70% of the screen width, and unit maps a 225-wide design grid onto it. On
        // a 1080 px screen: width 756, unit 3.36, close button 100 px, confirm 504 x 110, gift
        // image 201, price text 40.32 px, window height about 1025 px.
        float dialog_width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels * 0.7f;

        int bg_w = 225;
        // height follows the background image's aspect ratio
        initWindow(0.7f, dialog_width / 0.7373f / DisplayUtil.getScreenHeight(getContext()), Gravity.CENTER);
        float unit = dialog_width / (bg_w * 1f);

        ViewGroup.LayoutParams closeLP = this.closeView.getLayoutParams();
        closeLP.width = (int) (30 * unit);
        closeLP.height = closeLP.width;

        ViewGroup.LayoutParams okLP = this.okView.getLayoutParams();
        okLP.width = (int) (150 * unit);
        okLP.height = (int) (33 * unit);

        ViewGroup.LayoutParams giftLP = this.giftView.getLayoutParams();
        giftLP.width = (int) (60 * unit);
        giftLP.height = giftLP.width;

        // The text size is given in pixels so it scales with unit like the images.
        this.priceView.setTextSize(TypedValue.COMPLEX_UNIT_PX, unit * 12);

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_dashangtip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        this.closeView.setOnClickListener(this);
        this.okView.setOnClickListener(this);
    }

    /**
     * A class with a no-op onConfirm rather than an interface, so callers subclass it and override
     * only onConfirm.
     */
    public static class GiftConfirmListener {
        public void onConfirm(String giftId) {

        }
    }
}
