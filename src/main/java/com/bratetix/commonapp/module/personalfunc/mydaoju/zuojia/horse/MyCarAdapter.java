/*
 * Binds a list of owned car items into rows showing the name, an active flag, an image and the
 * whole days left before expiry, and turns a tap on a row into an activation request through the
 * helper. A position with no item becomes a load-more row that asks the listener for the next
 * page. The owning screen supplies the activity, helper and load-more listener through the setters
 * before taps and paging do anything. The loadingMore flag blocks repeat page requests until it is
 * reset.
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
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class MyCarAdapter extends AbsDataAdapter<MyHorseViewHolder, MyHorseItem> {

    private BaseActivity activity;
    private int columns;

    private LoadMoreListener loadMoreListener;
    private int module = 12;
    private boolean loadingMore = false;
    private View anchorView;
    private int itemWidth;
    private MyHorseHelper helper;

    public MyCarAdapter(Context context, ArrayList<MyHorseItem> datas) {
        super(context, datas);
    }

    /**
     * Does nothing until setHelper has been called; the activity passed along is whatever
     * setActivity stored.
     */
    private void openCar(String carid) {
        if (helper != null) {
            helper.activateHorse(activity, carid);
        }
    }


    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_my_car_list, parent, false);
    }


    @Override
    protected void afterBindViewHolder(MyHorseViewHolder vh, int position) {
        MyHorseItem car = getItem(position);
        if (car != null) {
            vh.nameText.setText(car.horse.name);
            // The icon's selected state, not its visibility, marks the car as active.
            if (car.active == 1) {
                vh.validIcon.setSelected(true);
            } else {
                vh.validIcon.setSelected(false);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), vh.carImage, ApiUrls.imgUrl(car.horse.images));
            String date = car.expiration;
            // An empty expiry is replaced by the epoch formatted in the same pattern, so the parse
            // below gets a value in the expected pattern and the day count ends up clamped to 0.
            if (TextUtils.isEmpty(date)) {
                date = DateUtil.formatDate(0L, "yyyy-MM-dd HH:mm:ss");
            }
            long expiration = DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss");
            long currentMS = DateUtil.getCurrentMS();
            long differ = expiration - currentMS;
            long dayMS = 24 * 3600 * 1000;
            // Integer division truncates toward zero: 3.5 days left is 302,400,000 ms, giving 3,
            // and anything under one day left, or past by less than a day, gives 0.
            long day = differ / dayMS;
            // Expiries more than a day in the past would give negative days, so they are shown as
            // 0.
            if (day < 0) {
                day = 0;
            }
            vh.dayText.setText(String.valueOf(day));
            vh.itemView.setOnClickListener(new CarClickListener(car));
        } else {
            // With no item at this position the row is sized to the anchor view's width, or to the
            // screen width when no anchor was set, so it spans the list.
            if (anchorView == null) {
                vh.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                vh.itemView.getLayoutParams().width = anchorView.getWidth();
            }
            // Fires onLoadMore at most once until setLoadingMore(false) clears the flag, even if
            // this row binds again.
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


    public void setHelper(MyHorseHelper myLiangHaoListHelper) {
        this.helper = myLiangHaoListHelper;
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

    private class CarClickListener implements View.OnClickListener {
        private MyHorseItem car;


        public CarClickListener(MyHorseItem car) {
            this.car = car;
        }

        @Override
        public void onClick(View v) {
            openCar(car.id);
        }
    }
}
