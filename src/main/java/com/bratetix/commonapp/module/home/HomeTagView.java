/*
 * Shows a horizontal strip of tags from the post tag endpoint and draws the selected tag larger,
 * stroked and underlined. The load starts when setSelectListener is called. The parsed reply comes
 * back through EventBus to onMyTagResponse on the main thread, which refills the shared tags list
 * that the adapter reads, marks one tag selected and tells the listener. The constructor registers
 * the view on the default EventBus, so its owner must call unregisterBus when done with it. Taps
 * go through selectTag, which clears every flag and then sets one.
 */
package com.bratetix.commonapp.module.home;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

import lib.annotations.nullness.NonNull;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeTagView extends MyRecyclerView {
    /**
     * The same list instance is handed to the adapter, so it is cleared and refilled in place and
     * never replaced.
     */
    private ArrayList<MyTag> tags;
    private int smallTextSize;
    private int bigTextSize;
    private TagAdapter tagAdapter;
    private TagSelectListener selectListener;
    /**
     * Starts at 1, so the second tag is selected by default once tags arrive.
     */
    private int selectedIndex = 1;

    public HomeTagView(Context context) {
        super(context);
        initView();
    }

    public HomeTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Registration happens once per construction, and each constructor leads here.
        EventBus.getDefault().register(this);
        smallTextSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        bigTextSize = getResources().getDimensionPixelSize(R.dimen.dp_18);
        tags = new ArrayList<>();
        tagAdapter = new TagAdapter(getContext(), tags);
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        setAdapter(tagAdapter);
    }

    /**
     * Setting the listener is what triggers the network load, so each call sends a new request.
     */
    public void setSelectListener(TagSelectListener selectListener) {
        this.selectListener = selectListener;
        getTags();
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * The position must be within the tags list or ArrayList.get throws; no listener is told from
     * here.
     */
    public void selectTag(int position) {
        for (MyTag myTag : tags) {
            myTag.selected = false;
        }
        this.selectedIndex = position;
        tags.get(position).selected = true;
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * This type is posted on the default EventBus, which delivers it to every registered
     * subscriber of this type, so every live HomeTagView refreshes from one reply.
     */
    private class MyTagResponse extends ResponseResult {
        public ArrayList<MyTag> data;
    }

    public class MyTag implements Serializable {
        public String id, name, url, type, city, orderby;
        public boolean selected;
    }

    private void getTags() {
        RequestParam params = new HttpManager.ActionParams();
        String url = ApiUrls.baseUrl + "v7/post/indexTag?";
        HttpManager manager = HttpManager.getInstance(App.getApp());
        manager.getAsync(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    MyTagResponse response = new Gson().fromJson(string, MyTagResponse.class);
                    // The message toast below is shown whether or not the code is "200".
                    if (response.getApi_code().equals("200")) {
                        EventBus.getDefault().post(response);
                    }
                    if (!StringUtil.isEmptyOrNull(response.getApi_msg())) {
                        Toast.makeText(getContext(), response.getApi_msg(), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
            }
        });
    }

    /**
     * Runs on the main thread, so the list and adapter are only touched there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyTagResponse(MyTagResponse response) {
        if (response == null) {
            return;
        }
        tags.clear();
        if (response.data != null) {
            tags.addAll(response.data);
        }

        // If selectedIndex is past the end, the first tag is chosen instead; for example, with one
        // tag and selectedIndex 1, the check 1 > 1 fails and tag 0 is selected. selectedIndex
        // itself is not changed.
        if (!ListUtil.isEmptyOrNull(tags)) {
            if (tags.size() > selectedIndex) {
                tags.get(selectedIndex).selected = true;
            } else {
                tags.get(0).selected = true;
            }

        }

        // The listener gets the live list, so changes it makes show up in the strip.
        if (selectListener != null) {
            selectListener.onTagsLoaded(tags);
        }
        tagAdapter.notifyDataSetChanged();
    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, MyTag> {

        public TagAdapter(Context context, ArrayList<MyTag> datas) {
            super(context, datas);
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TagViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder holder, int position) {
            MyTag tag = getItem(position);
            holder.nameView.setText(tag.name);
            holder.nameView.setSelected(tag.selected);
            // the stroke gives the selected tag a bold look
            if (tag.selected) {
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, bigTextSize);
                holder.nameView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                holder.nameView.getPaint().setStrokeWidth(0.5f);
            } else {
                // Holders are recycled, so the stroke width is reset to 0 here or a reused row
                // would keep the bold look.
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, smallTextSize);
                holder.nameView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
                holder.nameView.getPaint().setStrokeWidth(0f);
            }

            holder.underline.setVisibility(tag.selected ? View.VISIBLE : View.INVISIBLE);
            // The listener is told first, with the position captured at bind time, before
            // selectTag rebinds every row.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectListener != null) {
                        selectListener.onTagSelected(position);
                    }
                    selectTag(position);
                }
            });
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_home_tag_list, parent, false);
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public TagViewHolder(@androidx.annotation.NonNull @NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tvName);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Both methods are empty, so callers override only the one they need.
     */
    public static class TagSelectListener {
        public void onTagSelected(int position) {

        }

        public void onTagsLoaded(ArrayList<MyTag> tags) {

        }
    }
}
