/*
 * Binds owned horse items into a grid of fixed-size cards showing the name, active state, image,
 * days left and expiry date. Taps go either to activation or, for the renew button, to a
 * confirmation dialog whose yes button asks the helper to buy the horse. The card width is worked
 * out once from the anchor or screen width divided by the column count, then cached. A position
 * without an item becomes a full-width load-more row that triggers the listener once until
 * setLoadingMore(false) resets it. The owner sets the activity, helper, columns and listener
 * through the setters.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.horse;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseHelper;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.VipTipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class MyHorseAdapter extends AbsDataAdapter<MyHorseViewHolder, MyHorseItem> {

    private BaseActivity activity;
    private int columns;

    private LoadMoreListener loadMoreListener;
    private int module = 12;
    private boolean loadingMore = false;
    private View anchorView;
    private int itemWidth;
    private MyHorseHelper horseHelper;

    public MyHorseAdapter(Context context, ArrayList<MyHorseItem> datas) {
        super(context, datas);
    }

    /**
     * Both helper calls are skipped until setHorseHelper has been called.
     */
    private void openHorse(String horseid) {
        if (horseHelper != null) {
            horseHelper.activateHorse(activity, horseid);
        }
    }

    private void renewHorse(String horseid) {
        if (horseHelper != null) {
            horseHelper.buyHorse(activity, horseid);
        }
    }

    /**
     * Keeps the text before the first run of whitespace, so a value in the yyyy-MM-dd HH:mm:ss
     * pattern yields just its yyyy-MM-dd part.
     */
    private String datePart(String datetime) {
        return datetime.split("\\s+")[0];
    }

    /**
     * Shared by every card: one dialog instance, and the item it will renew when confirmed.
     */
    private VipTipDialog renewDialog;
    private MyHorseItem renewTarget;

    /**
     * The dialog is built once and then reused on later calls; the listener reads renewTarget, so
     * it renews the horse tapped last.
     */
    private void showRenewDialog(MyHorseItem horse) {
        renewTarget = horse;
        if (renewDialog == null) {
            renewDialog = new VipTipDialog(activity);
            renewDialog.setTipText(activity.getString(R.string.mydaoju_item_renew_tip));
            renewDialog.setYesText(activity.getString(R.string.mydaoju_item_renew));
            renewDialog.setVipTipListener(new VipTipDialog.VipTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    renewHorse(renewTarget.id);
                }
            });
        }
        renewDialog.show();
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_myhorselist, parent, false);
    }


    @Override
    protected void afterBindViewHolder(MyHorseViewHolder vh, int position) {
        MyHorseItem horse = getItem(position);
        if (horse != null) {
            // This is computed only while itemWidth is 0, and columns must already be positive or
            // the division throws. If the anchor has not been laid out yet its width is 0, so
            // itemWidth stays 0 and is tried again on the next bind.
            if (itemWidth == 0) {
                if (anchorView == null) {
                    itemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / columns;
                } else {
                    itemWidth = anchorView.getWidth() / columns;
                }
            }
            vh.itemView.getLayoutParams().width = itemWidth;
            // Cards are 1.12 times as tall as they are wide: a 1080 px width over 3 columns gives
            // 360 px wide and (int) 403.2 = 403 px high.
            vh.itemView.getLayoutParams().height = (int) (itemWidth * 1.12);
            vh.nameText.setText(horse.horse.name);
            // The optional views are null-checked because the holder leaves a field null when the
            // layout lacks that id.
            if (vh.validIcon != null) {
                if (horse.active == 1) {
                    vh.validIcon.setVisibility(View.VISIBLE);
                } else {
                    vh.validIcon.setVisibility(View.INVISIBLE);
                }
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), vh.carImage, ApiUrls.imgUrl(horse.horse.images));
            String date = horse.expiration;
            if (TextUtils.isEmpty(date)) {
                date = DateUtil.formatDate(0L, "yyyy-MM-dd HH:mm:ss");
            }
            long expiration = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
            long currentMS = DateUtil.getCurrentMS();
            long differ = expiration - currentMS;
            long dayMS = 24 * 3600 * 1000;
            // Truncating division: 2.9 days left shows 2, and the clamp below turns a past expiry
            // into 0.
            long day = differ / dayMS;
            if (day < 0) {
                day = 0;
            }
            if (vh.dayText != null) {
                vh.dayText.setText(String.valueOf(day));
            }

            // This uses date after the empty fallback, so a missing expiry shows the date part of
            // the formatted epoch.
            if (vh.indateText != null) {
                String des = getContext().getResources().getString(R.string.my_daoju_indate) + datePart(date);
                vh.indateText.setText(des);
            }

            // One listener serves the equip button, the renew button and the whole card; onClick
            // tells them apart by view id.
            HorseClickListener clickListener = new HorseClickListener(horse);
            if (vh.equipText != null) {
                vh.equipText.setOnClickListener(clickListener);
            }
            if (vh.renewText != null) {
                vh.renewText.setOnClickListener(clickListener);
            }
            vh.itemView.setOnClickListener(clickListener);
        } else {
            // With no item here the row spans the anchor or screen width instead of the cached
            // card width, and paging is requested once.
            if (anchorView == null) {
                vh.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                vh.itemView.getLayoutParams().width = anchorView.getWidth();
            }
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }
    @Override
    protected MyHorseViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MyHorseViewHolder(itemView);
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }


    public void setHorseHelper(MyHorseHelper myLiangHaoListHelper) {
        this.horseHelper = myLiangHaoListHelper;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setModule(int module) {
        this.module = module;
    }



    public void setColumns(int columns) {
        this.columns = columns;
    }

    private class HorseClickListener implements View.OnClickListener {
        private MyHorseItem horse;


        public HorseClickListener(MyHorseItem horse) {
            this.horse = horse;
        }

        @Override
        public void onClick(View v) {
            if (horse != null) {
                // Only the renew button opens the dialog; the equip button and the card body both
                // activate the horse.
                if (v.getId() == R.id.tv_renew) {
                    showRenewDialog(horse);
                } else {
                    openHorse(horse.id);
                }
            }
        }
    }
}
