/*
 * Shows a paged list of share records fetched from the invite list endpoint, with pull-to-refresh
 * and pull-to-load-more. The pull listener sets pageIndex and loadMode and then calls
 * loadShareRecords. Its callback clears the shared list on refresh or appends on load-more,
 * enables the footer pull only after a full page, and posts the empty marker listData.
 * onListDataChange then ends the pull animations on the main thread and adds or removes a null
 * placeholder row. The single hasData flag picks data rows or one full-size empty row for the
 * whole adapter.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.pojo.shouyi.ShareDetailResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTuiGuangDetailActivity extends BaseTitleActivity {
    private RelativeLayout leftLayout;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private ShareRecordListData listData;
    private ShareRecordAdapter adapter;
    private static final int VIEW_TYPE_DATA = 0;
    private static final int VIEW_TYPE_EMPTY = 1;
    private ArrayList<ShareRecordItem> shareRecords;
    /**
     * Decides layout and view type for every row at once; while false the list holds exactly one
     * null entry that renders as the empty view.
     */
    private boolean hasData = false;
    private int loadMode = 0;//0刷新，1加载
    /**
     * Zero-based page sent as "page", with pageSize sent as "num".
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    private TxtCache txtCache;

    @Override
    protected void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_tuiguang_detail);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        leftLayout.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Derives the next page from what is loaded: 30 records give page 2, the third
                // page. Load-more is only enabled after a whole page, so the size is a multiple of
                // 15 here.
                pageIndex = shareRecords.size() / pageSize;
                loadMode = 1;
                loadShareRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                pageIndex = 0;
                loadMode = 0;
                loadShareRecords();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.leftRL) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Both pull states are finished because either gesture may have triggered the load. The
     * placeholder is removed before the emptiness check, so a list that had only the placeholder
     * counts as empty and gets exactly one null again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ShareRecordListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        if (shareRecords != null) {
            // drop an empty-view placeholder left over from an earlier empty result
            shareRecords.remove(null);
        }
        if (shareRecords == null || shareRecords.size() == 0) {
            hasData = false;
            shareRecords.add(null);
        } else {
            hasData = true;
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The adapter is given this same list instance, so the callback's clear and addAll calls and
     * the placeholder changes are what it displays.
     */
    private void initRecycler() {
        txtCache = TxtCache.getCache(getApplication());
        shareRecords = new ArrayList<>();
        adapter = new ShareRecordAdapter(this, shareRecords);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, 1, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * initRecycler must run before the first load because the response callback uses shareRecords;
     * the first request uses page 0 in refresh mode.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        pullLayout.setDelayDist(150.0F);
        initRecycler();
        loadShareRecords();
    }

    /**
     * loadMode is read when the response arrives: any value but 1 clears the list before adding. A
     * non-"200" code or a parse failure adds nothing, so a refresh in that case ends empty.
     */
    public void loadShareRecords() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageIndex));
        params.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/invite/list?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {

                if (loadMode != 1) {
                    shareRecords.clear();
                }
                try {
                    ShareDetailResponse response = new Gson().fromJson(result, ShareDetailResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<ShareRecordItem> data = response.data;
                        if (data == null == false && data.size() != 0) {
                            shareRecords.addAll(data);
                        }
                    }
                } catch (Exception e) {
                }
                // Footer pull is allowed only after a full page: 15 or 30 records enable it, while
                // 22 or 0 disable it.
                if (shareRecords.size() % pageSize == 0 && shareRecords.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                // On a network error the list is left as it was, but the footer rule is reapplied
                // and the marker is still posted so the pull indicators stop.
                if (shareRecords.size() % pageSize == 0 && shareRecords.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listData);
            }
        });
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        leftLayout = (RelativeLayout) findViewById(R.id.leftRL);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_share_record);
        // The same content-less marker instance is posted on every load; only its type routes it
        // to onListDataChange.
        listData = new ShareRecordListData();
    }

    public class ShareRecordAdapter extends AbsDataAdapter<ShareRecordAdapter.ShareRecordViewHolder, ShareRecordItem> {
        public ShareRecordAdapter(Context context, ArrayList<ShareRecordItem> datas) {
            super(context, datas);
        }

        /**
         * The layout comes from hasData, not from viewType, matching getItemViewType's use of the
         * same flag.
         */
        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_share_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        /**
         * The when field is treated as seconds and multiplied by 1000 for milliseconds, so 60
         * becomes 60000. The reward is money joined directly to balance_name and then inserted
         * into the format string. The empty row is sized to the RecyclerView so it fills the list.
         */
        @Override
        protected void afterBindViewHolder(ShareRecordViewHolder holder, int position) {
            if (hasData) {
                ShareRecordItem item = getItem(position);
                holder.nicknameView.setText(item.nickname);
                String id = String.format(getContext().getResources().getString(R.string.my_share_number_name), txtCache.usernumber_name);
                holder.userIdView.setText(id + item.usernumber);
                String time = DateUtil.formatDate(Long.parseLong(item.when) * 1000, "yyyy-MM-dd HH:mm:ss");
                holder.timeView.setText(time);
                String reward = String.format(getContext().getResources().getString(R.string.my_share_money), item.money + txtCache.balance_name);
                holder.rewardView.setText(reward);
            } else {
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected ShareRecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ShareRecordViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            if (hasData) {
                return VIEW_TYPE_DATA;
            } else {
                return VIEW_TYPE_EMPTY;
            }
        }

        /**
         * The four text fields are read only for data rows, that is only while hasData is true.
         */
        public class ShareRecordViewHolder extends QuestionItemHolder {
            public TextView nicknameView;
            public TextView userIdView;
            public TextView timeView;
            public TextView rewardView;

            public ShareRecordViewHolder(View itemView) {
                super(itemView);
                nicknameView = (TextView) itemView.findViewById(R.id.tv_nickname);
                userIdView = (TextView) itemView.findViewById(R.id.tv_user_id);
                timeView = (TextView) itemView.findViewById(R.id.tv_time);
                rewardView = (TextView) itemView.findViewById(R.id.tv_share_reword);
            }

        }
    }

    /**
     * Carries no data; it only tells the subscriber that the list has changed.
     */
    private class ShareRecordListData implements Serializable {
    }
}
