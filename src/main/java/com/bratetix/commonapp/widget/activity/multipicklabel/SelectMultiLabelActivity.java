/*
 * Shows a set of text tags, lets the user pick up to a limit, and returns the picks to the calling
 * screen as the activity result. readIntent takes the limit, the names to preselect, the title and
 * a type code. initData builds the labels either from built-in arrays or from a server response,
 * and both paths post a TagListData event. onTagChange receives that event and lays the tags out
 * in rows. Each tap clears all highlights and then repaints them from chosenIndexes, and the
 * submit button returns selectedId and the comma-joined chosen names.
 */
package com.bratetix.commonapp.widget.activity.multipicklabel;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectMultiLabelActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView submitButton;
    private LinearLayout tagsContainer;

    /**
     * Upper bound on chosenIndexes, read from "max_num" with a default of 1; it is enforced only
     * when a tag is tapped, not when preselected names are first rendered.
     */
    private int maxNum;
    private String selectedNames = "";
    /**
     * Stays "" until the first tap; resetTags then sets it to "0", and selectTag overwrites it
     * with the id of the last chosen item.
     */
    private String selectedId = "";
    private ArrayList<LabelItem> labelItems;
    private ArrayList<TextView> tagViews;
    /**
     * Label positions in pick order, oldest first, so trimming from index 0 drops the earliest
     * pick; created lazily in markChosen and not cleared by resetTags.
     */
    private ArrayList<Integer> chosenIndexes;
    private LinearLayout currentRow;
    /**
     * One reused event object; posting it makes onTagChange render whatever labelItems currently
     * holds.
     */
    private TagListData tagEvent = new TagListData();
    private int labelType;
    private String pageTitle;
    private TextView titleView;
    private String typeText;
    private ConstraintLayout rootLayout;

    String[] typeOptions = new String[]{"全部", "网络电影", "网剧", "电影", "电视剧", "广告脚本", "其他"};
    String[] genres = new String[]{"喜剧", "歌舞", "武侠", "科幻", "动作", "爱情", "伦理", "惊悚", "悬疑", "其他", "当代-都市", "当代-农村", "当代-青少", "当代-涉案", "当代-其他", "近代-都市", "近代-传记", "近代-革命", "近代-其他", "古代-传奇", "古代-其他"};
    String[] dramaGenres = new String[]{"当代-都市", "当代-农村", "当代-青少", "当代-涉案", "当代-其他", "近代-都市", "近代-传记", "近代-革命", "近代-其他", "古代-传奇", "古代-其他"};
    String[] movieGenres = new String[]{"喜剧", "歌舞", "武侠", "科幻", "动作", "爱情", "伦理", "惊悚", "悬疑", "其他"};
    String[] cooperationModes = new String[]{"合作", "出售"};
    /**
     * Same array object as typeOptions, as are categoryOptions and styleOptions, so types 1, 4, 9
     * and 15 all show the identical list.
     */
    String[] defaultTypes = typeOptions;
    String[] themes = new String[]{"喜剧", "爱情", "动作", "枪战", "犯罪", "惊悚", "恐怖", "悬疑", "动画", "家庭", "奇幻", "魔幻", "科幻", "战争", "青春", "搞笑", "热血", "催泪", "励志", "校园", "历史", "都市", "武侠", "穿越", "其他"};
    String[] productionStages = new String[]{"概念阶段", "策划与剧本阶段", "筹备剧组", "拍摄阶段", "后期制作阶段"};
    String[] placementTypes = new String[]{"文化植入", "题材植入", "音效植入", "场景植入", "剧情植入", "台词植入", "道具植入"};
    String[] productCategories = new String[]{"食品", "饮品", "电子设备", "家用电器", "美妆", "汽车", "服装", "母婴", "VI", "品牌名称", "场地", "企业业务", "企业标识", "其他"};
    String[] categoryOptions = typeOptions;
    String[] themeList = themes;
    String[] visibilityOptions = new String[]{"公开", "匿名"};
    String[] videoFormats = new String[]{"广告", "宣传片", "MV", "短视频", "剧情短片", "纪录", "特殊摄影", "动画", "创意混剪", "影视", "Vlog"};
    String[] crewRoles = new String[]{"全部职业", "导演", "摄影师", "剪辑师", "制片人", "编剧", "创意策划", "设计师", "演员", "美术", "特效师", "动画师", "出品人", "监制", "调色师", "制片师", "航拍", "录音师", "声音制作", "配乐师", "统筹", "武术指导", "化妆师", "配音演员", "道具", "服装师", "分镜师", "短视频博主", "DIT", "其他"};
    String[] licenseTypes = new String[]{"原创", "署名-非商业使用-\n相同方式共享", "署名-\n非商业性使用", "署名-\n禁止演绎", "署名-\n相同方式共享", "署名"};
    String[] styleOptions = typeOptions;
    String[] genreOptions = new String[]{"喜剧", "歌舞", "武侠", "科幻", "动作", "爱情", "伦理", "惊悚", "悬疑", "其他", "当代-都市", "当代-农村", "当代-青少", "当代-涉案", "当代-其他", "近代-都市", "近代-传记", "近代-革命", "近代-其他", "古代-传奇", "古代-其他"};
    String[] companyTypes = new String[]{"央企", "国企", "民营", "外企"};
    String[] companyBusiness = new String[]{"投资公司", "基金公司", "剧本公司", "制作公司", "后期特效公司", "摄影设备租赁公司", "宣发公司", "艺人经纪公司", "影视特殊道具公司", "配音公司", "广告公司", "其他"};


    /**
     * Adds the clicked index, or removes it if already chosen, and drops the oldest picks until at
     * most maxNum remain. With maxNum 2 and clicks on 4, 7, 1, the list ends as [7, 1]. A maxNum of
     * 0 removes the new index at once and nothing is highlighted.
     */
    private void selectTag(int selectedIndex) {
        // The index is boxed so List.remove(Object) removes it by value; remove(int) would instead
        // delete whatever sits at that position.
        if (!chosenIndexes.remove(Integer.valueOf(selectedIndex))) {
            chosenIndexes.add(selectedIndex);
        }
        while (chosenIndexes.size() > maxNum) {
            chosenIndexes.remove(0);
        }
        // resetTags has just cleared every highlight, so this repaints all surviving picks. Every
        // LabelItem built by toLabelItems has id -1, so selectedId ends as "-1" whenever at least
        // one tag is chosen.
        for (int i = 0; i < chosenIndexes.size(); i++) {
            labelItems.get(chosenIndexes.get(i)).ischoose = true;
            selectedId = Integer.toString(labelItems.get(chosenIndexes.get(i)).id);
            tagViews.get(chosenIndexes.get(i)).setTextColor(Color.parseColor("#ffffff"));
            tagViews.get(chosenIndexes.get(i)).setBackgroundResource(getResources().getIdentifier("shape_tag_on", "drawable", this.getPackageName()));
        }
    }

    /**
     * Server-supplied names win whenever the array is non-empty. Otherwise labelType picks a
     * built-in array, and null comes back for a type with no case.
     */
    private ArrayList<LabelItem> buildLabels(String[] serverOptions) {
        if (ListUtil.isEmptyOrNull(serverOptions)) {
            switch (labelType) {
                case 1:
                    return toLabelItems(typeOptions);
                case 2:
                case 5:
                case 10:
                case 16:
                    // Types 2, 5, 10 and 16 follow typeText. Null or empty gives movieGenres, "全部"
                    // gives genres (the movie list followed by the drama list), "网剧" or "电视剧"
                    // gives dramaGenres, and any other text gives movieGenres again.
                    if (StringUtil.isEmptyOrNull(typeText)) {
                        return toLabelItems(movieGenres);
                    }
                    if (typeText.equals("全部")) {
                        return toLabelItems(genres);
                    }
                    if (typeText.equals("网剧") || typeText.equals("电视剧")) {
                        return toLabelItems(dramaGenres);
                    }
                    return toLabelItems(movieGenres);
                case 3:
                    return toLabelItems(cooperationModes);
                case 4:
                    return toLabelItems(defaultTypes);
                case 6:
                    return toLabelItems(productionStages);
                case 7:
                    return toLabelItems(placementTypes);
                case 8:
                    return toLabelItems(productCategories);
                case 9:
                    return toLabelItems(categoryOptions);
                case 11:
                    return toLabelItems(visibilityOptions);
                case 12:
                    return toLabelItems(videoFormats);
                case 13:
                    return toLabelItems(crewRoles);
                case 14:
                    return toLabelItems(licenseTypes);
                case 15:
                    return toLabelItems(styleOptions);
                case 17:
                    return toLabelItems(companyTypes);
                case 18:
                    return toLabelItems(companyBusiness);
                default:
                    return null;
            }
        } else {
            return toLabelItems(serverOptions);
        }
    }

    /**
     * Wraps each name in a LabelItem with id -1 and keeps the array order, which the tag positions
     * and chosenIndexes later rely on.
     */
    private ArrayList<LabelItem> toLabelItems(String[] names) {
        ArrayList<LabelItem> items = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            LabelItem item = new LabelItem();
            item.id = -1;
            item.name = names[i];
            items.add(item);
        }
        return items;
    }

    /**
     * labelItems is set to an empty list before the request, so renderTags has a list even before
     * any server data arrives. Labels are rendered only once onSuccess posts the event.
     */
    private void loadLabels(int type) {
        labelItems = new ArrayList<>();
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Type 2 requests the theme endpoint; every other type requests the type endpoint under
        // the same "v7/" prefix.
        String path = (type == 2) ? "play/theme?" : "play/type?";
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/" + path, params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable ex) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String result) {
                try {
                    LabelResponse response = new Gson().fromJson(result, LabelResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<LabelItem> items = buildLabels(response.data);
                        // An empty or null result leaves labelItems empty and posts no event, so
                        // no tags are drawn.
                        if (items != null && items.size() != 0) {
                            labelItems.clear();
                            labelItems.addAll(items);
                            EventBus.getDefault().post(tagEvent);
                        }
                    } else {
                        showToastShort(response.getApi_msg());
                    }
                } catch (Exception e) {
                    // Any exception while parsing or handling the response, including a null
                    // response or api_code, ends up here rather than crashing the callback.
                    showParseException();
                }
            }
        });
    }


    /**
     * Builds the list in label order, not tap order. With chosen items at positions 5 and 2, the
     * names come out as name2,name5. Returns null when nothing is chosen.
     */
    private String joinSelectedNames() {
        String names = null;
        for (int j = 0; j < labelItems.size(); j++) {
            if (labelItems.get(j).ischoose) {
                if (StringUtil.isEmptyOrNull(names)) {
                    names = labelItems.get(j).name;
                } else {
                    names = names + "," + labelItems.get(j).name;
                }
            }
        }
        return names;
    }

    // Types 1 to 18 use the built-in label lists instead of loading them from the server.
    private boolean isLocalType() {
        return labelType == 1
                || labelType == 2
                || labelType == 3
                || labelType == 4
                || labelType == 5
                || labelType == 6
                || labelType == 7
                || labelType == 8
                || labelType == 9
                || labelType == 10
                || labelType == 11
                || labelType == 12
                || labelType == 13
                || labelType == 14
                || labelType == 15
                || labelType == 16
                || labelType == 17
                || labelType == 18;
    }

    /**
     * Called once per label during rendering. If the label's name appears in the comma-separated
     * selectedNames, its position is recorded and it is marked chosen. It returns early and leaves
     * the item untouched when StringUtil reports selectedNames empty or null.
     */
    private void markChosen(LabelItem item, int position) {
        if (chosenIndexes == null) {
            chosenIndexes = new ArrayList<>();
        }
        if (StringUtil.isEmptyOrNull(selectedNames)) {
            return;
        }
        String[] parts = selectedNames.split(",");
        for (int i = 0; i < parts.length; i++) {
            // The flag is cleared before each comparison and set again only on a match, so a label
            // matching no part ends unchosen.
            item.ischoose = false;
            if (item.name.equals(parts[i])) {
                chosenIndexes.add(position);
                item.ischoose = true;
                return;
            }
        }
    }

    // Rows alternate between three and two tags, separated by weighted spacer views.
    private void renderTags() {
        int itemCount = labelItems.size();
        tagViews = new ArrayList<>();
        for (int i = 0; i < itemCount; i++) {
            View spacer;
            LinearLayout.LayoutParams spacerParams;
            // Rows start at i%5 == 0 and at i%5 == 3. For i below 3, Java's remainder makes
            // (i-3)%5 negative (-3, -2, -1), so those indexes never start a row or match the
            // two-tag branches.
            int column = i % 5;
            if (column == 0 || (i - 3) % 5 == 0) {
                LinearLayout row = new LinearLayout(this);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(10, DisplayUtil.dip2px(15.0f, this), 10, 0);
                LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                tagsContainer.addView(row, rowParams);
                currentRow = row;
            }
            if (currentRow == null) {
                continue;
            }
            LabelItem item = labelItems.get(i);
            TextView tagView = new TextView(this);
            markChosen(item, i);
            tagViews.add(tagView);
            tagView.setGravity(Gravity.CENTER);
            // Using DIP rather than SP keeps the tag text size independent of the system font
            // scale.
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int hPadding = DisplayUtil.dip2px(20.0f, this);
            int vPadding = DisplayUtil.dip2px(8.0f, this);
            tagView.setPadding(hPadding, vPadding, hPadding, vPadding);
            // A three-tag row gets a weight-1 spacer before each tag and one more after column 2,
            // giving four equal gaps. A two-tag row gets weights 4, 1, 4 around its tags, which
            // centres the pair.
            if (column == 0 || column == 1 || column == 2) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 1.0f);
                currentRow.addView(spacer, spacerParams);
            } else if ((i - 3) % 5 == 0) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 4.0f);
                currentRow.addView(spacer, spacerParams);
            } else if ((i - 3) % 5 == 1) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 1.0f);
                currentRow.addView(spacer, spacerParams);
            }
            currentRow.addView(tagView, tagParams);
            // Trailing spacers close rows that end early. With 7 labels, items 5 and 6 sit in a
            // new row as 1, tag, 1, tag, 1. With 4 labels, item 3 sits alone between two weight-4
            // spacers.
            if (column == 2) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 1.0f);
                currentRow.addView(spacer, spacerParams);
            } else if ((i - 3) % 5 == 1) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 4.0f);
                currentRow.addView(spacer, spacerParams);
            } else if ((column == 0 || column == 1) && i == itemCount - 1) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 1.0f);
                currentRow.addView(spacer, spacerParams);
            } else if ((i - 3) % 5 == 0 && i == itemCount - 1) {
                spacer = new View(this);
                spacerParams = new LinearLayout.LayoutParams(0, 0, 4.0f);
                currentRow.addView(spacer, spacerParams);
            }
            tagView.setText(item.name);
            if (item.ischoose) {
                tagView.setTextColor(Color.parseColor("#ffffff"));
                // The drawable is looked up by name at runtime; an unknown name yields resource id
                // 0, which leaves the view with no background.
                tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_on", "drawable", this.getPackageName()));
            } else {
                tagView.setTextColor(Color.parseColor("#535353"));
                tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_off", "drawable", this.getPackageName()));
            }

            // The loop variable is not effectively final, so a copy is captured for the anonymous
            // listener.
            int index = i;
            tagView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every tag first lets selectTag redraw the full selection from
                    // chosenIndexes, so a deselected or trimmed tag loses its highlight.
                    resetTags();
                    selectTag(index);
                }
            });
        }
    }

    /**
     * Resets colours, ischoose flags, selectedNames and selectedId, but keeps chosenIndexes so
     * that selectTag can toggle and trim the existing picks.
     */
    private void resetTags() {
        selectedId = "0";
        selectedNames = "";
        int tagCount = tagViews.size();
        for (int i = 0; i < tagCount; i++) {
            TextView tagView = tagViews.get(i);
            tagView.setTextColor(Color.parseColor("#535353"));
            tagView.setBackgroundResource(getResources().getIdentifier("shape_tag_off", "drawable", this.getPackageName()));
        }
        int labelCount = labelItems.size();
        for (int i = 0; i < labelCount; i++) {
            labelItems.get(i).ischoose = false;
        }
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_label);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both branches post the event. The local branch posts it immediately; the server branch
        // posts only after a successful, non-empty response.
        if (isLocalType()) {
            labelItems = buildLabels(null);
            EventBus.getDefault().post(tagEvent);
        } else {
            loadLabels(labelType);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Finishing without setResult gives the caller RESULT_CANCELED.
            finish();
        } else if (id == R.id.tv_submit) {
            Intent data = new Intent();
            // Without a tap, the id extra is "" while the names still reflect the preselected
            // labels marked by markChosen.
            data.putExtra("select_label_id", selectedId);
            data.putExtra("select_label_name", joinSelectedNames());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means an event posted while the base class sets the
        // screen up is already delivered here.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * MAIN mode lets the server callback's post build views on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagChange(TagListData event) {
        // If the container has not been found yet, this event renders nothing and the tags stay
        // missing until another event is posted.
        if (tagsContainer != null) {
            renderTags();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        tagsContainer = findViewById(R.id.tagsLL);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Defaults: one pick allowed and type 1. The preselected names, title and type_txt may be
        // null when the caller omits them.
        maxNum = intent.getIntExtra("max_num", 1);
        selectedNames = intent.getStringExtra("select_label_name");
        pageTitle = intent.getStringExtra("TITLE");
        labelType = intent.getIntExtra("TYPE", 1);
        typeText = intent.getStringExtra("type_txt");
    }

    @Override
    protected void showTitle(Bundle savedInstanceState) {
        super.showTitle(savedInstanceState);
        // The title view is changed only when a title is supplied; otherwise whatever the base
        // class showed stays.
        if (!StringUtil.isEmptyOrNull(pageTitle)) {
            titleView.setText(pageTitle);
        }
    }
}
