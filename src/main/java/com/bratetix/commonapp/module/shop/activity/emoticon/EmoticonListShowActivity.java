/*
 * Shows one emoticon pack, received in the intent under "data": its cover, name and title, a
 * four-column grid of its images, and a buy button whose label reflects whether the pack is
 * bought. Tapping buy starts BuyEmoticonActivity for a result with the same item. A RESULT_OK
 * reply marks the item as bought locally and relabels the button without reloading anything. The
 * grid adapter builds each image path by prefixing the pack's dir to a file name, and spaces cells
 * using the same spanCount as the grid manager.
 */
package com.bratetix.commonapp.module.shop.activity.emoticon;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AbsBaseAdapter;
import lib.recyclerview.GridLayoutManager;
import lib.util.StringUtil;

public class EmoticonListShowActivity extends BaseTitleActivity {

    private EmoticonItem emoticonItem;
    private ImageView backView;
    private TextView titleText;
    private ImageView coverView;//封面图
    private TextView nameText;//名称
    private TextView emoticonTitleText;//title
    private TextView buyText;//购买
    private MyRecyclerView listView;
    private EmoticonAdapter adapter;
    /**
     * Read by both the adapter's spacing step and the GridLayoutManager in initList, so cell
     * spacing follows the actual column count.
     */
    private int spanCount = 4;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_emoticon_list_show);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        buyText.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 102 must match the request code used when onClick starts BuyEmoticonActivity.
        if (requestCode == 102) {
            if (resultCode == RESULT_OK) {
                //购买成功
                emoticonItem.setIs_buy("1");
                // Only the in-memory item and the button label change; nothing is fetched again.
                updateBuyState(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy:
                Intent intent = new Intent();
                // The whole item is passed because BuyEmoticonActivity reads its cover, price and
                // id from it.
                intent.putExtra("data", emoticonItem);
                intent.setClass(this, BuyEmoticonActivity.class);
                startActivityForResult(intent, 102);
                // Fades in the same way BuyEmoticonActivity fades out when it finishes.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        nameText = (TextView) findViewById(R.id.tv_name);
        emoticonTitleText = (TextView) findViewById(R.id.tv_emoticon_title);
        buyText = (TextView) findViewById(R.id.tv_buy);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);

        emoticonItem = (EmoticonItem) intent.getSerializableExtra("data");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // A missing item closes the screen. Title and name are set only when name is non-empty,
        // otherwise they keep whatever the layout shows.
        if (emoticonItem == null) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(emoticonItem.name)) {
            titleText.setText(emoticonItem.name);
            nameText.setText(emoticonItem.name);
        }
        GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(emoticonItem.cover));
        emoticonTitleText.setText(emoticonItem.title);
        updateBuyState(emoticonItem.getIsBuy());
    }

    private void initList() {
        // The adapter is built once; later calls reuse it but still reattach it with a new grid
        // manager.
        if (adapter == null) {
            adapter = new EmoticonAdapter(this, emoticonItem.files, emoticonItem.dir);
        }
        adapter.setParentView(listView);
        adapter.setSpanCount(spanCount);
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        listView.setLayoutManager(manager);
        listView.setAdapter(adapter);
    }

    private void updateBuyState(boolean isBuy) {
        if (isBuy) {
            buyText.setText(getString(R.string.Shop_item_buy_ok));
        } else {
            buyText.setText(getString(R.string.Shop_item_buy));
        }
    }

    /**
     * Grid adapter over the pack's file names, which are relative to dir.
     */
    public class EmoticonAdapter extends AbsBaseAdapter<EmoticonViewHolder> {

        private ArrayList<String> files;
        private String dir;
        private View parentView;
        private int spanCount;

        public EmoticonAdapter(Context context, ArrayList<String> datas, String dir) {
            super(context);
            this.files = datas;
            this.dir = dir;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_emoticon_show_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(EmoticonViewHolder holder, int position) {
            // Spacing is adjusted only when the cell layout exists, declares item space and
            // reports a positive item width; otherwise the spacer views stay as inflated.
            boolean isAtlasAttr = holder.attrLayout != null ? holder.attrLayout.getAttrs().hasItemSpace() : false;
            if (isAtlasAttr) {
                int height = -1;
                int width = -1;
                if (holder.attrLayout != null) {
                    width = holder.attrLayout.getAttrs().getItemWidth();
                    height = holder.attrLayout.getAttrs().getItemHeight();
                }
                if (width > 0) {
                    mesureItemSpace(height, width, holder.leftSpace, holder.topSpace, holder.rightSpace, holder.bottomSpace, position, spanCount, 0);
                }
            }


            String s = files.get(position);

            // The click listener and the image load use the same path; for example, dir "p/" and
            // file "1.png" give "p/1.png", which ApiUrls.imgUrl then resolves.
            ShowItemClickListener listener = new ShowItemClickListener(dir + s);
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.coverView, ApiUrls.imgUrl(dir + s));
            holder.itemView.setOnClickListener(listener);

        }

        @Override
        protected EmoticonViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return new EmoticonViewHolder(v);
        }


        @Override
        public int getItemCount() {
            return this.files.size();
        }

        public void setParentView(View parentView) {
            this.parentView = parentView;
        }

        public void setSpanCount(int spanCount) {
            this.spanCount = spanCount;
        }

        private class ShowItemClickListener implements View.OnClickListener {

            private String url;

            public ShowItemClickListener(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View v) {
            }
        }
    }


    /**
     * Holds the cell's views; attrLayout can be null, which afterBindViewHolder checks before
     * reading its attributes.
     */
    public class EmoticonViewHolder extends RecyclerView.ViewHolder {
        public AttrConstraintLayout attrLayout;
        public View bottomSpace;
        public View rightSpace;
        public View leftSpace;
        public View topSpace;
        public ImageView coverView;

        public EmoticonViewHolder(@NonNull View itemView) {
            super(itemView);
            attrLayout = (AttrConstraintLayout) itemView.findViewById(R.id.attrCL);
            bottomSpace = itemView.findViewById(R.id.v_bottom_space);
            rightSpace = itemView.findViewById(R.id.v_right_space);
            leftSpace = itemView.findViewById(R.id.v_left_space);
            topSpace = itemView.findViewById(R.id.v_top_space);
            coverView = (ImageView) itemView.findViewById(R.id.iv_cover);
        }
    }
}
