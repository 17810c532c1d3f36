/*
 * Shows two vertical lists of activity banners, filled from the in_arr and over_arr arrays of one
 * GET to v7/active/list. initData builds each adapter on an empty list, then getData fetches,
 * parses with Gson and, only on api_code "200", refills both lists on the UI thread. Tapping a
 * banner that has an open_url opens the web screen with the user token and activity id appended,
 * unless the item reports that it has ended. A tap on an item whose isEnd() is true refetches both
 * lists instead.
 */
package com.bratetix.commonapp.module.adv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.util.ThrottledClickListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

public class ActListActivity extends BaseTitleActivity {

    private MyRecyclerView inList;
    private MyRecyclerView overList;

    /**
     * Backing list owned by inAdapter, as overItems is by overAdapter; refreshes clear and refill
     * this same instance, so reassigning the field would leave the adapter showing the old list.
     */
    private ArrayList<AdvItem> inItems;
    private AdvAdapter inAdapter;

    private ArrayList<AdvItem> overItems;
    private AdvAdapter overAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_act_list);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        inList = (MyRecyclerView) findViewById(R.id.rvList);
        overList = (MyRecyclerView) findViewById(R.id.rvList1);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both adapters must exist before getData, because its success path clears and notifies
        // them; initInList also needs inList from initView, or setLayoutManager is called on null.
        initInList();
        initOverList();
        getData();
    }

    private void initInList() {
        inItems = new ArrayList<>();
        inAdapter = new AdvAdapter(inItems);
        inList.setLayoutManager(new LinearLayoutManager(this));
        inList.setAdapter(inAdapter);
    }

    private void initOverList() {
        overItems = new ArrayList<>();
        overAdapter = new AdvAdapter(overItems);
        overList.setLayoutManager(new LinearLayoutManager(this));
        overList.setAdapter(overAdapter);
    }

    private void getData() {
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/active/list", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                // A null result from Gson (for example on an empty body), a missing api code or a
                // bad body ends in the catch and is only logged; on any code other than "200" both
                // lists keep their previous items.
                try {
                    ActListResponse response = new Gson().fromJson(string, ActListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        // Clearing, refilling and notifyDataSetChanged run together on the UI
                        // thread, where the adapters read these lists.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                inItems.clear();
                                // A missing in_arr or over_arr leaves that list empty rather than
                                // keeping its old items.
                                if (response.in_arr != null) {
                                    inItems.addAll(response.in_arr);
                                }
                                overItems.clear();
                                if (response.over_arr != null) {
                                    overItems.addAll(response.over_arr);
                                }
                                inAdapter.notifyDataSetChanged();
                                overAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(App.getApp()).logParseError(call, string);
                }
            }

        });

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
        }
    }

    private class ActListResponse extends ResponseResult {
        /**
         * Gson fills these from JSON keys of the same names; each stays null when its key is
         * absent.
         */
        public ArrayList<AdvItem> in_arr;
        public ArrayList<AdvItem> over_arr;
    }

    private class AdvAdapter extends BaseQuickAdapter<AdvItem, BaseViewHolder> {

        public AdvAdapter(ArrayList<AdvItem> datas) {
            super(R.layout.item_act_adv_list, datas);
        }

        @Override
        protected void convert(@NotNull BaseViewHolder holder, AdvItem item) {
            ImageView ivPic = (ImageView) holder.findView(R.id.ivPic);
            GlideImageLoader.loadUrlPlaceholder(getContext(), ivPic, item.bannerSrc);

            // The else branch clears the listener because a recycled holder would otherwise keep
            // the listener of the item it showed before.
            if (item.open_url != null) {
                holder.itemView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    protected void onThrottledClick(View v) {
                        // isEndAct ignores the tap silently, while isEnd() shows a toast and
                        // reloads both lists from the server.
                        if (item.isEndAct) {
                            return;
                        }
                        if (item.isEnd()) {
                            showToast("活动已结束");
                            getData();
                            return;
                        }

                        Intent intent = new Intent();
                        // With open_url "p", token "t" and id 5 the extra becomes
                        // "p?token=t&active_id=5".
                        intent.putExtra("URL", item.open_url+"?token="+ UserCache.getInstance().getCache().token+"&active_id="+item.id);
                        intent.putExtra("TITLE", item.title);
                        ActivityRegistry.createActivity("WEBACTIVITY").start(ActListActivity.this, intent);

                    }
                });
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }
}
