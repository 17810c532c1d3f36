/*
 * Dialog shown at the left or right edge that lets the user pick either a room mode from a
 * built-in list or a tag, and reports the choice through a TagSelectListener before dismissing.
 * The liveType flag is set only by the boolean constructor and picks the layout, the side and
 * where the list comes from. Tags live in one ArrayList that is refilled in onShow for room mode,
 * or by onTagListChanged, which is subscribed to EventBus only between onShow and onDismiss. The
 * mingShi and pid setters must be called before showing to affect which tags loadTags requests.
 */
package com.bratetix.commonapp.module.room.tagpick;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 开播标签选择弹窗。
 *
 * 列表数据来自 StartShowTagStatus 事件，liveType 为 true 时使用内置的模式列表。
 */
public class StartShowTagDialog extends CommonDialog implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener {
    @Override
    public void onClick(View v) {
        // parentLayout is wired to this listener in onSetListener, so tapping it cancels the
        // dialog.
        super.onClick(v);
        cancel();
    }

    private LinearLayout parentLayout;

    private boolean mingShi;

    private boolean liveType; //为 true 时选择房间模式，否则选择标签
    private String pid;

    private ArrayList<TagItem> tags;
    private TagAdapter adapter;

    private MyRecyclerView tagRecycler;

    private TagListController tagPresenter;
    private TagSelectListener tagListener;

    public StartShowTagDialog(@NonNull Context context) {
        super(context);
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView tagName;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagName = itemView.findViewById(R.id.tv_topic);
        }
    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

        public TagAdapter(Context context, ArrayList<TagItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_startshow_taglist, parent, false);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder holder, final int position) {
            TagItem item = getItem(position);
            holder.tagName.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is captured when the row is bound and indexes tags directly in
                    // onTagClicked.
                    onTagClicked(position);
                }
            });
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TagViewHolder(itemView);
        }

    }

    /**
     * Returns a fresh list on each call with three fixed items, so in room mode onTagSelected
     * receives the id type_normal, type_ming_shi or type_hui_yi.
     */
    private ArrayList<TagItem> buildDefaultTags() {
        ArrayList<TagItem> tagItems = new ArrayList<>();
        TagItem tagItem = new TagItem();
        tagItem.id = "type_normal";
        tagItem.name = "直播";
        tagItems.add(tagItem);

        TagItem tagItem1 = new TagItem();
        tagItem1.id = "type_ming_shi";
        tagItem1.name = "名师点评";
        tagItems.add(tagItem1);


        TagItem tagItem2 = new TagItem();
        tagItem2.id = "type_hui_yi";
        tagItem2.name = "会议模式";
        tagItems.add(tagItem2);
        return tagItems;
    }

    private void loadTags() {
        if (tagPresenter == null) {
            // Created lazily on the first load and reused across later shows.
            tagPresenter = new TagListController(getActivity().getApplication());
        }
        if (mingShi) {
            tagPresenter.loadStartShowAnchorTags();
        } else {
            // pid is passed as set, and is null if setPid was never called. Neither call returns
            // data here; the list only changes when a StartShowTagStatus event reaches
            // onTagListChanged.
            tagPresenter.loadStartShowTagsByParent(pid);
        }

    }

    private void setupRecycler() {
        // onShow and onTagListChanged mutate this list in place and then notify the adapter,
        // rather than assigning a new list.
        tags = new ArrayList<>();
        adapter = new TagAdapter(getActivity(), tags);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        tagRecycler.setLayoutManager(manager);
        tagRecycler.setAdapter(adapter);
    }

    private void onTagClicked(int position) {
        if (tagListener != null) {
            // The name and id go to the listener before dismiss, which also triggers onDismiss and
            // its EventBus unregister.
            TagItem selectedTag = tags.get(position);
            tagListener.onTagSelected(selectedTag.name, selectedTag.id);
        }
        dismiss();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // onShow and onTagListChanged use tags and adapter, which exist only after this runs.
        setupRecycler();
    }

    public void setMingShi(boolean mingShi) {
        this.mingShi = mingShi;
    }

    public void setTagListener(TagSelectListener tagListener) {
        this.tagListener = tagListener;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Pairs with the register in onShow so events are received only while the dialog is
        // visible; showing it again registers again after this unregister.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentLayout = findViewById(R.id.parentLL);
        tagRecycler = findViewById(R.id.rv_taglist);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        if (liveType) {
            // Room mode sits on the left and tag mode on the right; the other arguments are the
            // same for both.
            initWindow(0.0f, 0.45f, Gravity.LEFT);
        } else {
            initWindow(0.0f, 0.45f, Gravity.RIGHT);
        }

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        // Both layouts must contain rv_taglist, which setupRecycler dereferences; parentLL is
        // optional because onSetListener checks it for null.
        if (liveType) {
            setContentView(R.layout.dialog_startshow_room_mode);
        } else {
            setContentView(R.layout.dialog_startshow_taglist);
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        setOnShowListener(this);
        setOnDismissListener(this);
        if (parentLayout != null) {
            parentLayout.setOnClickListener(this);
        }

    }


    @Override
    public void onShow(DialogInterface dialog) {
        EventBus.getDefault().register(this);
        if (liveType) {
            // Room mode ignores mingShi and pid and shows the three built-in items instead of
            // loading.
            tags.clear();
            tags.addAll(buildDefaultTags());
            adapter.notifyDataSetChanged();
        } else {
            loadTags();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListChanged(StartShowTagStatus tagStatus) {
        tags.clear();
        // A null or empty tag list from the event clears the list rather than leaving old items;
        // in room mode an event arriving while shown also replaces the built-in items.
        if (!ListUtil.isEmptyOrNull(tagStatus.tags)) {
            tags.addAll(tagStatus.tags);
        }
        adapter.notifyDataSetChanged();
    }

    public StartShowTagDialog(@NonNull Context context, boolean liveType) {
        super(context);
        this.liveType = liveType;
    }

    public StartShowTagDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected StartShowTagDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


}
