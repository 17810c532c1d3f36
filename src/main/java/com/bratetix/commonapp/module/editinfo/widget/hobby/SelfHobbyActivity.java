/*
 * Shows a room's hobby names as colored tags the user can toggle, keeping at most three selected,
 * and saves the choice to the server. loadHobbies fetches the names for the room number taken from
 * the intent, wraps each in an unselected YXItem, and posts tagListData on EventBus. onTagChange
 * receives that event on the main thread and calls renderTags to build the rows. Tag clicks keep
 * three parallel lists in step: selected views, selected items and their color flags, all in
 * selection order. Submit sends the selected names as one comma-joined string and closes the
 * screen.
 */
package com.bratetix.commonapp.module.editinfo.widget.hobby;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.user.HobbyListResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 设置爱好
 */
public class SelfHobbyActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView submitButton;
    private LinearLayout tagContainer;
    /**
     * Selected tag views in selection order. Index k here matches index k in choiceItemList and
     * choiceTagList, and all three are created lazily.
     */
    private ArrayList<TextView> choiceViedList;
    /**
     * Selected items, in the same order; saveHobbies sends their names.
     */
    private ArrayList<YXItem> choiceItemList;
    /**
     * All hobby items from the last successful load, one tag per entry in renderTags.
     */
    private ArrayList<YXItem> yxItems;
    /**
     * Row that renderTags is currently filling; a new one starts at each index where i % 5 is 0 or
     * 3.
     */
    private LinearLayout leftLinearLayout;
    /**
     * Sent as roomnumber with both requests. parseIntent overwrites it, and it becomes null when
     * the intent has no ROOMNUMBER extra.
     */
    private String roomNumber = "";
    /**
     * Color flag, "1" to "12", of each selected tag, kept so a dropped tag can be repainted in its
     * own unselected colors.
     */
    private ArrayList<String> choiceTagList;
    /**
     * Event object this activity posts to itself so that rendering runs in onTagChange on the main
     * thread.
     */
    private TagListData tagListData = new TagListData();

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_self_hobby);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadHobbies();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                // finish() is called without waiting for the save callback, so its toasts and the
                // requestUserQuery call come while the screen is closing.
                saveHobbies();
                finish();
                break;
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        tagContainer = (LinearLayout) findViewById(R.id.tagsLL);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        roomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    private void loadHobbies() {
        // A fresh list on each call; on success it is cleared and refilled, so it holds only the
        // latest response's names.
        yxItems = new ArrayList<>();
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("roomnumber", roomNumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/hobby/list?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    // Any exception here, such as malformed JSON or a null object from an empty
                    // body, ends in showParseError.
                    HobbyListResponse listResponse = new Gson().fromJson(s, HobbyListResponse.class);
                    // A null api_code throws here and is reported through the catch via
                    // showParseError.
                    if (listResponse.getApi_code().equals("200")) {
                        ArrayList<String> data = listResponse.data;
                        ArrayList<YXItem> loadedItems = new ArrayList<YXItem>();
                        // A null or empty data list leaves yxItems empty and posts nothing, so no
                        // tags are drawn.
                        if (null != data && 0 != data.size()) {
                            yxItems.clear();
                            for (String e : data) {
                                YXItem yxItem = new YXItem();
                                yxItem.name = e;
                                yxItem.ischoose = "0";
                                loadedItems.add(yxItem);
                            }
                            yxItems.addAll(loadedItems);
                            // Delivered to onTagChange on the main thread, where renderTags reads
                            // yxItems.
                            EventBus.getDefault().post(tagListData);
                        }
                    } else {
                        showErrorToast(listResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                }
            }
        });
    }

    private void saveHobbies() {
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("roomnumber", roomNumber);
        // Example: selected names a and b build "a,b," and become "a,b" once the trailing comma is
        // cut. With nothing selected, the hobby parameter is an empty string.
        String haveChoicesStr = "";
        if (null != choiceItemList) {
            for (YXItem e : choiceItemList) {
                haveChoicesStr = haveChoicesStr + e.name + ",";
            }
            int len = haveChoicesStr.length();
            // 需要去掉最后一个“,”
            if (0 < len)
                haveChoicesStr = haveChoicesStr.substring(0, len - 1);
        }
        requestParam.addParam("hobby", haveChoicesStr);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/hobby/set?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    // The constant comes first, so a null api_code goes to the else branch instead
                    // of throwing.
                    if ("200".equals(result.getApi_code())) {
                        showSuccessToast(result.getApi_msg());
                        UserRemoteManager.requestUserQuery();
                        // 更新数据
                    } else {
                        showErrorToast(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                }
            }
        });
    }

    /**
     * Appends rows to tagContainer in a repeating 3-then-2 pattern: indexes with i % 5 of 0 to 2
     * share one row, and 3 to 4 the next. Zero-size spacer views with layout weights split the
     * free width, giving 1 T 1 T 1 T 1 for three tags and 4 T 1 T 4 for two, so each row's tags
     * sit centered. Example with 7 tags: the rows hold 0-2, 3-4 and 5-6, and tag 6 gets a trailing
     * weight-1 spacer as the last item.
     */
    private void renderTags() {
        int size = yxItems.size();
        for (int i = 0; i < size; i++) {
            // Java's % keeps the sign, so for i below 3 the value (i - 3) % 5 is negative, and
            // only i = 3, 8, 13 and so on start a two-tag row here.
            if (0 == i % 5 || 0 == (i - 3) % 5) {
                leftLinearLayout = new LinearLayout(this);
                leftLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
                leftLinearLayout.setPadding(10, 0, 10, 0);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(70, this));
                tagContainer.addView(leftLinearLayout, layoutParams);
            }
            if (null == leftLinearLayout) {
                continue;
            }
            // 取出当前标签项
            final YXItem st = yxItems.get(i);

            final TextView textView = new TextView(this);
            textView.setGravity(Gravity.CENTER);
            // The text is 16dp: the unit is COMPLEX_UNIT_DIP, not COMPLEX_UNIT_SP.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DisplayUtil.dip2px(50, this));
            int padingLeftRight = DisplayUtil.dip2px(25, this);
            textView.setPadding(padingLeftRight, 0, padingLeftRight, 0);
            // Leading spacer: weight 1 before each tag of a three-tag row, weight 4 before the
            // first tag of a two-tag row, and weight 1 before its second tag.
            if (0 == i % 5 || 1 == i % 5 || 2 == i % 5) {
                View space = new View(this);
                LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 1);
                leftLinearLayout.addView(space, spacaLp);
            } else {
                if (0 == (i - 3) % 5) {
                    View space = new View(this);
                    LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 4);
                    leftLinearLayout.addView(space, spacaLp);
                } else if (1 == (i - 3) % 5) {
                    View space = new View(this);
                    LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 1);
                    leftLinearLayout.addView(space, spacaLp);
                }
            }
            leftLinearLayout.addView(textView, layoutParams);
            // Trailing spacer, added only after a row's final tag: weight 1 after the third of
            // three or after a last tag in slot 0 or 1, and weight 4 after the second of two or
            // after a lone last tag in slot 3.
            if (2 == i % 5) {
                // 每行最后一项如果是有效游标，则外层加一个伸缩占位
                View space = new View(this);
                LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 1);
                leftLinearLayout.addView(space, spacaLp);
            } else if (1 == (i - 3) % 5) {
                View space = new View(this);
                LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 4);
                leftLinearLayout.addView(space, spacaLp);
            } else if (0 != i % 5 && 1 != i % 5) {
                if (0 == (i - 3) % 5 && i == size - 1) {
                    View space = new View(this);
                    LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 4);
                    leftLinearLayout.addView(space, spacaLp);
                }
            } else {
                if (i == size - 1) {
                    View space = new View(this);
                    LinearLayout.LayoutParams spacaLp = new LinearLayout.LayoutParams(0, 0, 1);
                    leftLinearLayout.addView(space, spacaLp);
                }
            }
            textView.setText(st.name);
            // Color slot 1 to 12, cycling by index; for example i = 13 gives 13 % 12 + 1 = 2. It
            // picks the shape_tag_N color and the shape_tag_N_on and _no drawables by name, and
            // getIdentifier returns 0 for a name it cannot find.
            final String flag = String.valueOf((i % 12) + 1);
            // Items already marked "1" are drawn selected and entered into the three lists, so
            // clicks and the three-tag limit count them.
            if ("1".equals(st.ischoose)) {
                // 初始选择项
                if (null == choiceViedList) choiceViedList = new ArrayList<>();
                if (null == choiceItemList) choiceItemList = new ArrayList<>();
                if (null == choiceTagList) choiceTagList = new ArrayList<>();
                textView.setTextColor(Color.parseColor("#ffffff"));
                textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + flag + "_on", "drawable", getPackageName()));
                if (!choiceItemList.contains(st)) {
                    choiceItemList.add(st);
                }
                if (!choiceViedList.contains(textView)) {
                    choiceViedList.add(textView);
                }
                choiceTagList.add(flag);
            } else {
                int textColorResId = getResources().getIdentifier("shape_tag_" + flag, "color", getPackageName());
                textView.setTextColor(getResources().getColor(textColorResId));
                textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + flag + "_no", "drawable", getPackageName()));
            }
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The lists may still be null here, because a click can come before any
                    // selected item was rendered.
                    if (null == choiceViedList) choiceViedList = new ArrayList<>();
                    if (null == choiceItemList) choiceItemList = new ArrayList<>();
                    if (null == choiceTagList) choiceTagList = new ArrayList<>();
                    if ("1".equals(st.ischoose)) {
                        st.ischoose = "0";
                        // 取消选择
                        if (choiceItemList.contains(st)) {
                            choiceItemList.remove(st);
                        }
                        if (choiceViedList.contains(textView)) {
                            // The flag is removed by the view's index before the view itself,
                            // since indexOf returns -1 once the view is gone.
                            choiceTagList.remove(choiceViedList.indexOf(textView));
                            choiceViedList.remove(textView);
                        }
                        int textColorResId = getResources().getIdentifier("shape_tag_" + flag, "color", getPackageName());
                        textView.setTextColor(getResources().getColor(textColorResId));
                        textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + flag + "_no", "drawable", getPackageName()));
                    } else {
                        st.ischoose = "1";
                        // 初次选择
                        if (!choiceItemList.contains(st)) {
                            choiceItemList.add(st);
                        }
                        if (!choiceViedList.contains(textView)) {
                            choiceViedList.add(textView);
                        }
                        choiceTagList.add(flag);
                        textView.setTextColor(Color.parseColor("#ffffff"));
                        textView.setBackgroundResource(getResources().getIdentifier("shape_tag_" + flag + "_on", "drawable", getPackageName()));
                        // 超过3项时取消最早选择的一项
                        if (choiceViedList.size() > 3) {
                            TextView first = choiceViedList.remove(0);
                            YXItem item = choiceItemList.remove(0);
                            item.ischoose = "0";
                            String firstClr = choiceTagList.remove(0);
                            int textColorResId = getResources().getIdentifier("shape_tag_" + firstClr, "color", getPackageName());
                            first.setTextColor(getResources().getColor(textColorResId));
                            first.setBackgroundResource(getResources().getIdentifier("shape_tag_" + firstClr + "_no", "drawable", getPackageName()));
                        }
                    }
                }
            });
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData data) {
        // ThreadMode.MAIN makes this run on the main thread whatever thread posted the event,
        // which the view creation in renderTags needs.
        renderTags();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscriber is in place before anything the base
        // onCreate starts can post a result.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // After unregistering, a late hobby-list response posts to no subscriber, so nothing
        // renders into a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
