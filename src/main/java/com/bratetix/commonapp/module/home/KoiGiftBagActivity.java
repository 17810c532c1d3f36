/*
 * Shows a vertical list of gift bag activities, each with an image and a title on a shadowed card.
 * The base activity drives the lifecycle: setContentLayout sets the layout, initViews finds the
 * list view, and loadData builds the adapter and then requests the data. The request callback
 * parses the reply and swaps the shared items list on the UI thread. A back tap finishes the page.
 */
package com.bratetix.commonapp.module.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.sxu.shadowdrawable.ShadowDrawable;

import java.io.Serializable;
import java.util.ArrayList;

import lib.annotations.nullness.NonNull;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;

public class KoiGiftBagActivity extends BaseTitleActivity {
    private RecyclerView listView;
    private ArrayList<ActItem> items;
    private GiftBagAdapter adapter;

    /**
     * 界面初始化
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        listView = findViewById(R.id.rvList);
    }

    /**
     * The adapter holds this same items list, so later clears and additions show through
     * notifyDataSetChanged.
     */
    private void initList() {
        items = new ArrayList<>();
        adapter = new GiftBagAdapter(items);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
        // The adapter shows this empty layout while items has no entries, including before the
        // first reply arrives.
        adapter.setEmptyView(R.layout.item_common_list_empty);
    }

    /**
     * 数据加载
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The list must exist before the request, because the callback writes into items and
        // adapter.
        initList();
        getData();
    }

    private void getData() {
        // No query parameters are sent with this request.
        RequestParam params = null;
        String url = ApiUrls.baseUrl + "v7/active/jinliGift";
        HttpManager manager = HttpManager.getInstance(App.getApp());
        manager.getAsync(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    ActGiftResponse response = new Gson().fromJson(string, ActGiftResponse.class);
                    // Any other code leaves the current list as it is; parse exceptions are only
                    // logged.
                    if ("200".equals(response.getApi_code())) {
                        // The list and adapter are updated on the UI thread because the callback's
                        // thread is not guaranteed to be that one.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                items.clear();
                                if (response.data != null) {
                                    items.addAll(response.data);
                                }
                                adapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(App.getApp()).logParseError(call, string);
                }
            }
        });
    }

    /**
     * 添加界面
     */
    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_koi_gift_bag);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The base handler runs first, and only the ivBack id closes the page.
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }

    private class GiftBagAdapter extends BaseQuickAdapter<ActItem, BaseViewHolder> {

        public GiftBagAdapter(ArrayList<ActItem> data) {
            super(R.layout.item_koi_gift_bag_list, data);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, ActItem act) {
            ImageView pic = (ImageView) holder.findView(R.id.ivPic);
            TextView name = (TextView) holder.findView(R.id.tvName);

            // The 10dp value is converted to pixels once per bind and passed as both radius
            // arguments, with offsets 0 and 4.
            int radius = DisplayUtil.dip2px(10.0f, getContext());
            ShadowDrawable.setShadowDrawable(holder.itemView, radius, getContext().getResources().getColor(R.color.black_10), radius, 0, 4);

            // The image comes from the item's URL, with a placeholder shown while it loads.
            GlideImageLoader.loadUrlPlaceholder(getContext(), pic, act.img);

            name.setText(act.title);


        }
    }

    /**
     * Gson fills data from the reply's data array; a missing array leaves it null, and the UI code
     * then keeps the list empty.
     */
    private class ActGiftResponse extends ResponseResult {
        public ArrayList<ActItem> data;
    }


    private class ActItem implements Serializable {
        public String img;//图片;
        public String title;//活动标题;
    }
}
