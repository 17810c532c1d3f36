/*
 * Lets the user pick up to three impression tags for a room and send them to the server. Tags for
 * the room number in the intent are fetched first. On success the activity posts a TagListData
 * event to itself, and its main-thread subscriber renders the tags as coloured rows in tagsLayout,
 * as a checklist in the recycler, or both, depending on which views the layout has. Both views
 * keep the selection in click order, and picking a fourth tag drops the oldest. Users can add
 * their own tags through a dialog; these carry CUSTOM_ID and are submitted by name, while server
 * tags are submitted by id.
 */
package com.bratetix.commonapp.module.room.extra.yingxiang;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.room.ZhuboYXResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.dialog.EditInfoDialog;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddZhuBoTagActivity extends BaseTitleActivity {

    /**
     * Id given to tags the user types in; submitTags sends these by name instead of by id.
     */
    private static final int CUSTOM_ID = -1;
    private String roomNumber = "";
    private TagAdapter adapter;
    private ImageView backView;
    private TextView submitView;
    private LinearLayout tagsLayout;
    private ConstraintLayout customLayout;
    private MyRecyclerView recyclerView;
    private EditInfoDialog editDialog;

    /**
     * Created in loadTags. The dialog, both renderers and the list click handler assume it is
     * non-null.
     */
    private ArrayList<YXItem> allItems;//存储全部标签
    /**
     * One instance is reused as the signal that allItems has been filled.
     */
    private TagListData tagListData = new TagListData();
    /**
     * In the tag-row view, selectedItems, selectedViews and selectedColors run in parallel, with
     * index 0 holding the oldest pick; an entry must be removed at the same index in all three to
     * keep them aligned. The list view uses only selectedItems.
     */
    private ArrayList<YXItem> selectedItems;//存储选中的标签
    private ArrayList<TextView> selectedViews;//存储选中的标签控件
    private ArrayList<String> selectedColors;//存储选中的标签颜色
    /**
     * The row that refreshTagViews is currently filling.
     */
    private LinearLayout currentLayout;

    /**
     * ASCII characters count 1 and every other char counts 2, and the total is compared with
     * maxlen. With maxlen 15, seven Chinese characters give 14 and pass, eight give 16 and fail,
     * and "ab" plus seven Chinese characters gives 16 and fails. A character outside the Basic
     * Multilingual Plane is two chars, so it counts 4.
     */
    private boolean isTooLong(String what, int maxlen) {
        int lenByte = 0;
        int strLen = what.length();
        for (int i = 0; i < strLen; i++) {
            if (what.charAt(i) < 128) //ASCII字符计1
            {
                lenByte++;
            } else {
                lenByte = lenByte + 2;//其他字符计2
            }
        }
        return lenByte > maxlen;
    }

    /**
     * Adds the item only if absent, so repeated clicks never duplicate an entry. It does not
     * change ischoose or enforce the limit of three.
     */
    private void selectTag(YXItem item) {
        if (!selectedItems.contains(item)) {
            selectedItems.add(item);
        }
    }

    private void deselectTag(YXItem item) {
        if (selectedItems.contains(item)) {
            selectedItems.remove(item);
        }
    }

    /**
     * An empty or missing list leaves allItems empty and posts nothing, so no tags are drawn. A
     * non-200 api_code shows the server message. Any exception while reading the response,
     * including a null parse result, shows the JSON error.
     */
    private void loadTags() {
        allItems = new ArrayList<>();
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("roomnumber", roomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/zhuboyingxiang?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ZhuboYXResponse response = gson.fromJson(string, ZhuboYXResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<YXItem> list = response.data;
                        if (list != null && list.size() != 0) {
                            allItems.clear();
                            allItems.addAll(list);
                            EventBus.getDefault().post(tagListData);
                        }
                    } else {
                        showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showJsonError();
                }
            }
        });
    }

    /**
     * Server tags are joined by id and custom tags by name, both comma-separated. For example,
     * server ids 4 and 7 plus custom tags A and B give yinxiang "4,7" and diy_name "A,B,"; only
     * yinxiang has its trailing comma stripped. yinxiang is always sent, even empty when nothing
     * is chosen, while diy_name is omitted when empty.
     */
    private void submitTags() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("roomnumber", roomNumber);
        String yinxiang = "";
        String diy_name = "";
        if (selectedItems != null) {
            for (YXItem item : selectedItems) {
                if (item.id == CUSTOM_ID) {
                    diy_name += item.name + ",";
                } else {
                    yinxiang += item.id + ",";
                }
            }
            int count = yinxiang.length();
            if (count > 0) {
                yinxiang = yinxiang.substring(0, count - 1);
            }
        }
        params.addParam("yinxiang", yinxiang);
        if (!StringUtil.isEmptyOrNull(diy_name)) {
            params.addParam("diy_name", diy_name);
        }

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/zhuboyingxiang_set?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(string, ResponseResult.class);
                    // The event is posted after any response that parses, whatever its api_code,
                    // and it hands listeners the selectedItems list object itself.
                    showApiSuccess(result.getApi_msg());

                    AddZhuBoTagEvent event = new AddZhuBoTagEvent();
                    event.yxList = selectedItems;
                    EventBus.getDefault().post(event);
                } catch (Exception e) {
                    showJsonError();
                }
            }
        });

    }

    /**
     * The dialog is created once and reused. Empty input or input over 15 by isTooLong shows a
     * toast and keeps the dialog open; the dialog closes only after a valid tag is added.
     */
    private void showAddTagDialog() {
        if (editDialog == null) {
            editDialog = new EditInfoDialog(this);
            editDialog.setTitle(getResources().getString(R.string.Dialog_edit_tag_title));
            editDialog.setHint(getResources().getString(R.string.Dialog_edit_tag_et_hint));
            editDialog.setListener(new EditInfoDialog.EditInfoListener() {
                @Override
                public void onConfirm(String content) {
                    super.onConfirm(content);
                    if (StringUtil.isEmptyOrNull(content)) {
                        showToastShort(getResources().getString(R.string.Dialog_edit_tag_null_hint));
                    } else {
                        if (isTooLong(content,15)) {
                            showToastShort(getResources().getString(R.string.Dialog_edit_tag_et_hint));
                        } else {
                            YXItem item = new YXItem();
                            item.name = content;
                            item.ischoose = "0";
                            item.id = CUSTOM_ID;
                            // New custom tags are appended unselected and show up in the list
                            // through notifyDataSetChanged, or through refreshList if no adapter
                            // exists yet.
                            allItems.add(item);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            } else if (recyclerView != null) {
                                refreshList();
                            }
                            editDialog.cancel();
                        }

                    }
                }
            });
        }

        editDialog.show();

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_zhubo_tag);


    }

    @Override
    protected void onLastLoad(Bundle savedInstanceState) {
        // backView and submitView are dereferenced without checks, so initEvent must have looked
        // them up already; customLayout may be absent from the layout.
        super.onLastLoad(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        if (customLayout != null) {
            customLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadTags();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Submit does not wait for the server. The request is queued, the result code -1
        // (Activity.RESULT_OK) is set and the activity finishes at once, leaving the callback to
        // report the outcome.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cl_add_tag_custom:

                showAddTagDialog();
                break;
            case R.id.tv_submit:
                submitTags();
                setResult(-1);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the activity is already subscribed while the
        // base class runs its setup, so a TagListData posted from then on reaches it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData eventData) {

        if (tagsLayout != null) {
            refreshTagViews();
        }
        if (recyclerView != null) {
            refreshList();
        }
    }

    @Override
    protected void initEvent(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        tagsLayout = (LinearLayout) findViewById(R.id.tagsLL);
        customLayout = (ConstraintLayout) findViewById(R.id.cl_add_tag_custom);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The room number comes only from the ROOMNUMBER extra, and loadTags and submitTags send
        // it unchanged.
        roomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    /**
     * Lays tags out in a repeating pattern of a three-tag row followed by a two-tag row, spaced by
     * zero-size weighted spacer views. A three-tag row has weight-1 spacers before each tag and
     * after the third, which spreads the tags evenly. A two-tag row uses spacer 4, tag, spacer 1,
     * tag, spacer 4, which keeps the pair close in the middle. New rows are appended to
     * tagsLayout.
     */
    private void refreshTagViews() {
        //allItems->tagsLayout
        int count = allItems.size();
        for (int i = 0; i < count; i++) {
            // i % 5 == 0 starts a three-tag row and i % 5 == 3 starts a two-tag row. In Java, (i -
            // 3) % 5 is negative for i below 3, so those indices never start a two-tag row. With 7
            // tags the rows are indices 0-2, 3-4, then 5-6 in a three-tag layout.
            if (i % 5 == 0 || (i - 3) % 5 == 0) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(70, this));
                LinearLayout layout = new LinearLayout(this);
                currentLayout = layout;
                currentLayout.setGravity(Gravity.CENTER_VERTICAL);
                currentLayout.setPadding(10, 0, 10, 0);
                tagsLayout.addView(currentLayout, layoutParams);
            }

            if (currentLayout != null) {

                final YXItem item = allItems.get(i);

                final TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(50, this));
                int right = DisplayUtil.dip2px(25, this);
                textView.setPadding(right, 0, right, 0);

                if (i % 5 == 0 || i % 5 == 1 || i % 5 == 2) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
                    currentLayout.addView(viewPro, vLayoutParams);
                } else if ((i - 3) % 5 == 0) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 4);
                    currentLayout.addView(viewPro, vLayoutParams);

                } else if ((i - 3) % 5 == 1) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
                    currentLayout.addView(viewPro, vLayoutParams);

                }
                currentLayout.addView(textView, layoutParams);
                if (i % 5 == 2) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
                    currentLayout.addView(viewPro, vLayoutParams);
                } else if ((i - 3) % 5 == 1) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 4);
                    currentLayout.addView(viewPro, vLayoutParams);
                } else if (i % 5 == 0 || i % 5 == 1) {
                    // When the list ends partway through a row, a closing spacer with the row's
                    // weight keeps the last tags placed as usual. With 7 tags, index 6 gets a
                    // trailing weight-1 spacer.
                    if (i == count - 1) {
                        View viewPro = new View(this);
                        LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 1);
                        currentLayout.addView(viewPro, vLayoutParams);
                    }
                } else if ((i - 3) % 5 == 0 && i == count - 1) {
                    View viewPro = new View(this);
                    LinearLayout.LayoutParams vLayoutParams = new LinearLayout.LayoutParams(0, 0, 4);
                    currentLayout.addView(viewPro, vLayoutParams);
                }


                // The colour slot cycles from 1 to 12 by position; for example, index 13 gives
                // "2". The slot picks the shape_tag_N colour and the shape_tag_N_on and
                // shape_tag_N_no drawables, looked up by name at run time.
                final String mapIndex = String.valueOf((i % 12) + 1);
                textView.setText(item.name);
                // Tags the server already marks as chosen are recorded in all three lists here
                // without applying the limit of three; the limit takes effect only on the next
                // click.
                if ("1".equals(item.ischoose)) {
                    if (selectedViews == null) {
                        selectedViews = new ArrayList<>();
                    }
                    if (selectedItems == null) {
                        selectedItems = new ArrayList<>();
                    }
                    if (selectedColors == null) {
                        selectedColors = new ArrayList<>();
                    }
                    textView.setTextColor(Color.parseColor("#ffffff"));
                    int resId = getResources().getIdentifier("shape_tag_" + mapIndex + "_on", "drawable", getPackageName());
                    textView.setBackgroundResource(resId);
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item);
                    }
                    if (!selectedViews.contains(textView)) {
                        selectedViews.add(textView);
                    }
                    selectedColors.add(mapIndex);
                } else {
                    int cResId = getResources().getIdentifier("shape_tag_" + mapIndex, "color", getPackageName());
                    textView.setTextColor(getResources().getColor(cResId));
                    int resId = getResources().getIdentifier("shape_tag_" + mapIndex + "_no", "drawable", getPackageName());
                    textView.setBackgroundResource(resId);
                }

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (selectedViews == null) {
                            selectedViews = new ArrayList<>();
                        }
                        if (selectedItems == null) {
                            selectedItems = new ArrayList<>();
                        }
                        if (selectedColors == null) {
                            selectedColors = new ArrayList<>();
                        }
                        if ("1".equals(item.ischoose)) {
                            //删除
                            item.ischoose = "0";
                            if (selectedItems.contains(item)) {
                                selectedItems.remove(item);
                            }
                            if (selectedViews.contains(textView)) {
                                // The colour is removed at the view's index before the view itself
                                // is removed, because indexOf needs the view still in
                                // selectedViews to find the matching slot.
                                selectedColors.remove(selectedViews.indexOf(textView));
                                selectedViews.remove(textView);
                            }
                            int cResId = getResources().getIdentifier("shape_tag_" + mapIndex, "color", getPackageName());
                            textView.setTextColor(getResources().getColor(cResId));

                            int resId = getResources().getIdentifier("shape_tag_" + mapIndex + "_no", "drawable", getPackageName());
                            textView.setBackgroundResource(resId);
                        } else {
                            //添加
                            item.ischoose = "1";
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item);
                            }
                            if (!selectedViews.contains(textView)) {
                                selectedViews.add(textView);
                            }
                            selectedColors.add(mapIndex);

                            textView.setTextColor(Color.parseColor("#ffffff"));
                            int resId = getResources().getIdentifier("shape_tag_" + mapIndex + "_on", "drawable", getPackageName());
                            textView.setBackgroundResource(resId);

                            // A fourth pick evicts the oldest: index 0 is removed from all three
                            // lists together, and that tag is restyled as unselected with its own
                            // saved colour slot. Picking A, B, C and then D leaves B, C, D.
                            if (selectedViews.size() > 3) {
                                TextView delView = selectedViews.remove(0);
                                YXItem removeItem = selectedItems.remove(0);
                                removeItem.ischoose = "0";
                                String colorIndex = selectedColors.remove(0);
                                int delresId = getResources().getIdentifier("shape_tag_" + colorIndex, "color", getPackageName());
                                delView.setTextColor(getResources().getColor(delresId));
                                int coresId = getResources().getIdentifier("shape_tag_" + colorIndex + "_no", "drawable", getPackageName());
                                delView.setBackgroundResource(coresId);
                            }
                        }
                    }
                });
            }

        }
    }

    /**
     * Rebuilds the selection from the ischoose flags in list order and keeps at most three; each
     * extra preselected tag evicts the earliest one and clears its flag. With five preselected
     * tags, the first two end up unselected and selectedItems holds the last three. The adapter is
     * built only once, but the layout manager and adapter are set again on every call.
     */
    private void refreshList() {
        if (adapter == null) {
            adapter = new TagAdapter(this, allItems);
        }
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        for (YXItem item : allItems) {
            if ("1".equals(item.ischoose)) {
                selectTag(item);
                if (selectedItems.size() > 3) {
                    YXItem yxItem = selectedItems.remove(0);
                    yxItem.ischoose = "0";
                }
            }
        }


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }


    /**
     * checkView may be missing from the row layout, and afterBindViewHolder allows for that.
     */
    private class TagViewHolder extends QuestionItemHolder {
        public TextView nameView;
        public ImageView checkView;

        public TagViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            checkView = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, YXItem> {

        public TagAdapter(Context context, ArrayList<YXItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_add_zhubo_tag_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder viewHolder, final int position) {
            final YXItem item = getItem(position);
            viewHolder.nameView.setText(item.name);
            if (viewHolder.checkView != null) {
                if ("1".equals(item.ischoose)) {
                    viewHolder.checkView.setSelected(true);
                } else {
                    viewHolder.checkView.setSelected(false);
                }
            }
            // The listener captures the position at bind time and uses it to refresh this row
            // after a toggle.
            viewHolder.itemView.setOnClickListener(new TagItemClickListener(item, position));

        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new TagViewHolder(convertView);
        }

    }

    private class TagItemClickListener implements View.OnClickListener {
        private YXItem item;
        private int position;

        public TagItemClickListener(YXItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            v.getId();
            // Needs selectedItems to exist, which refreshList guarantees before it attaches the
            // adapter. A fourth pick removes the oldest selection and refreshes that tag's row,
            // found through allItems; the clicked row is then refreshed as well.
            if (item.ischoose.equals("1")) {
                item.ischoose = "0";
                deselectTag(item);
            } else {
                item.ischoose = "1";
                selectTag(item);
                if (selectedItems.size() > 3) {
                    YXItem yxItem = selectedItems.remove(0);
                    int removePosition = allItems.indexOf(yxItem);
                    allItems.get(removePosition).ischoose = "0";
                    adapter.notifyItemChanged(removePosition);
                }
            }

            adapter.notifyItemChanged(position);
        }
    }

}
