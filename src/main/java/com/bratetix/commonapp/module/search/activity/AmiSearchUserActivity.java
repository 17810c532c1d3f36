/*
 * Edits the saved user-search filter and publishes it when the user saves. initData loads
 * SearchParams from SearchParamCache and shows them in the switches, role buttons and text fields.
 * While the screen is open, the three switches and the range and tag dialogs write their values
 * into that same object at once. Role buttons only toggle their selected state, and
 * saveSearchParams gathers them into a comma-joined string. Saving writes the object back to the
 * cache, posts it on EventBus inside a SearchSubmitData and closes the screen. The back button
 * closes without writing the cache. Several views are optional in the layout, so the code
 * null-checks them every time it touches them.
 */
package com.bratetix.commonapp.module.search.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.search.SearchParamCache;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchSubmitData;
import com.bratetix.commonapp.module.search.dialog.AgeRangeDialog;
import com.bratetix.commonapp.module.search.dialog.EmotionDialog;
import com.bratetix.commonapp.module.search.dialog.HeightRangeDialog;
import com.bratetix.commonapp.module.search.dialog.RangePickerDialog;
import com.bratetix.commonapp.module.search.dialog.TagMultiSelectAltDialog;
import com.bratetix.commonapp.module.search.dialog.TagMultiSelectDialog;
import com.kyleduo.switchbutton.SwitchButton;

import org.greenrobot.eventbus.EventBus;

import lib.util.StringUtil;

public class AmiSearchUserActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView saveButton;
    private SwitchButton filterSwitch;
    private SwitchButton onlineSwitch;
    /**
     * Optional group: when present, the four role buttons are assumed present too, and role
     * handling is skipped entirely when it is null.
     */
    private LinearLayout roleLayout;
    /**
     * Optional group; when it is null, helookText is neither bound nor read.
     */
    private LinearLayout helookLayout;
    private TextView roleButton0;
    private TextView roleButton05;
    private TextView roleButton1;
    private TextView roleButtonOther;
    private TextView heisText;
    private TextView heightText;
    private TextView weightText;
    private TextView emotionText;
    /**
     * The one filter object shared by all handlers; initData assigns it, so every listener and
     * afterInit depend on that having happened first.
     */
    private SearchParams searchParams;
    private TextView filterStateText;
    private TextView helookText;
    private TextView ageText;
    /**
     * Created lazily on the first save; it only carries searchParams to EventBus subscribers.
     */
    private SearchSubmitData submitData;
    private LinearLayout filterLayout2;
    private LinearLayout filterLayout3;
    private LinearLayout filterLayout5;
    private LinearLayout filterLayout7;
    private LinearLayout filterLayout8;
    private LinearLayout filterLayout9;
    private LinearLayout filterLayout10;
    private View shadowView1;
    private View shadowView2;
    private View shadowView3;
    private View shadowView4;
    private View lineView1;
    private View lineView2;
    private View lineView3;
    private View lineView4;
    private View lineView5;
    private View lineView6;
    private View lineView7;
    private SwitchButton avatarSwitch;
    /**
     * Each dialog is built on its first use and then reused while the activity lives, so its
     * listener is attached only once.
     */
    private AgeRangeDialog ageDialog;
    private TagMultiSelectDialog heisDialog;
    private HeightRangeDialog heightDialog;
    private RangePickerDialog weightDialog;
    private TagMultiSelectAltDialog helookDialog;
    private EmotionDialog emotionDialog;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_amisearch);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Listeners need the fields set in findViews; the optional groups guard their child views
        // with the group's null check.
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        if (roleLayout != null) {
            roleButton0.setOnClickListener(this);
            roleButton05.setOnClickListener(this);
            roleButton1.setOnClickListener(this);
            roleButtonOther.setOnClickListener(this);
        }
        if (heisText != null) {
            heisText.setOnClickListener(this);
        }
        if (helookLayout != null) {
            helookText.setOnClickListener(this);
        }
        emotionText.setOnClickListener(this);
        ageText.setOnClickListener(this);
        weightText.setOnClickListener(this);
        heightText.setOnClickListener(this);

        // Each switch writes straight into searchParams, so the change is kept only if the user
        // later saves.
        filterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                searchParams.isFilterOn = b;
                // The filter switch also shows or hides the filter rows at once.
                updateFilterVisibility(b);
            }
        });
        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                searchParams.isonline = b;
            }
        });
        avatarSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                searchParams.hasavatar = b;
            }
        });
    }

    /**
     * Shows the filter rows, the first three shadows and the divider lines when isChecked is true,
     * and hides shadowView4. When isChecked is false, it does the exact opposite and sets the
     * filter-off label. The optional views are skipped whenever they are null.
     */
    public void updateFilterVisibility(boolean isChecked) {
        if (isChecked) {
            filterStateText.setText(R.string.filter_on);
            filterLayout2.setVisibility(View.VISIBLE);
            filterLayout3.setVisibility(View.VISIBLE);
            if (roleLayout != null) {
                roleLayout.setVisibility(View.VISIBLE);
            }
            if (filterLayout5 != null) {
                filterLayout5.setVisibility(View.VISIBLE);
            }
            if (helookLayout != null) {
                helookLayout.setVisibility(View.VISIBLE);
            }
            filterLayout7.setVisibility(View.VISIBLE);
            filterLayout8.setVisibility(View.VISIBLE);
            filterLayout9.setVisibility(View.VISIBLE);
            filterLayout10.setVisibility(View.VISIBLE);

            shadowView1.setVisibility(View.VISIBLE);
            if (shadowView2 != null) {
                shadowView2.setVisibility(View.VISIBLE);
            }
            shadowView3.setVisibility(View.VISIBLE);
            // shadowView4 is always the opposite of the other shadows: hidden when the filter is
            // on, shown when it is off.
            shadowView4.setVisibility(View.GONE);

            lineView1.setVisibility(View.VISIBLE);
            if (lineView2 != null) {
                lineView2.setVisibility(View.VISIBLE);
            }
            if (lineView3 != null) {
                lineView3.setVisibility(View.VISIBLE);
            }
            lineView4.setVisibility(View.VISIBLE);
            lineView5.setVisibility(View.VISIBLE);
            lineView6.setVisibility(View.VISIBLE);
            lineView7.setVisibility(View.VISIBLE);
        } else {
            filterStateText.setText(R.string.filter_off);
            filterLayout2.setVisibility(View.GONE);
            filterLayout3.setVisibility(View.GONE);
            if (roleLayout != null) {
                roleLayout.setVisibility(View.GONE);
            }
            if (filterLayout5 != null) {
                filterLayout5.setVisibility(View.GONE);
            }
            if (helookLayout != null) {
                helookLayout.setVisibility(View.GONE);
            }
            filterLayout7.setVisibility(View.GONE);
            filterLayout8.setVisibility(View.GONE);
            filterLayout9.setVisibility(View.GONE);
            filterLayout10.setVisibility(View.GONE);

            shadowView1.setVisibility(View.GONE);
            if (shadowView2 != null) {
                shadowView2.setVisibility(View.GONE);
            }
            shadowView3.setVisibility(View.GONE);
            shadowView4.setVisibility(View.VISIBLE);

            lineView1.setVisibility(View.GONE);
            if (lineView2 != null) {
                lineView2.setVisibility(View.GONE);
            }
            if (lineView3 != null) {
                lineView3.setVisibility(View.GONE);
            }
            lineView4.setVisibility(View.GONE);
            lineView5.setVisibility(View.GONE);
            lineView6.setVisibility(View.GONE);
            lineView7.setVisibility(View.GONE);
        }
    }

    @Override
    protected void afterInit(Bundle savedInstanceState) {
        // Sets the search mode on every save from this screen; searchParams must already be loaded
        // or this throws NullPointerException.
        searchParams.search_mode = 1;
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {
        super.initViewState(savedInstanceState);
        // initData sets the switch with setCheckedNoEvent, which does not call the listener, so
        // the row visibility has to be synced here by hand.
        updateFilterVisibility(filterSwitch.isChecked());
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                saveSearchParams();
                break;

            // Role buttons only flip their selected state; the role string is rebuilt from these
            // states in saveSearchParams.
            case R.id.tv_role_0:
                roleButton0.setSelected(!roleButton0.isSelected());
                break;
            case R.id.tv_role_0_5:
                roleButton05.setSelected(!roleButton05.isSelected());
                break;
            case R.id.tv_role_1:
                roleButton1.setSelected(!roleButton1.isSelected());
                break;
            case R.id.tv_role_other:
                roleButtonOther.setSelected(!roleButtonOther.isSelected());
                break;


            case R.id.tv_heis:
                showHeisDialog();
                break;
            case R.id.tv_helook:
                showHelookDialog();
                break;
            case R.id.tv_emotion:
                showEmotionDialog();
                break;
            case R.id.tv_age:
                showAgeDialog();
                break;
            case R.id.tv_shengao:
                showHeightDialog();
                break;
            case R.id.tv_tizhong:
                showWeightDialog();
                break;
        }
    }

    /**
     * Stores the raw min and max values in searchParams and shows the display strings joined by a
     * dash, e.g. "18" and "30" show as 18-30.
     */
    private void showAgeDialog() {
        if (ageDialog == null) {
            ageDialog = new AgeRangeDialog(this);
            ageDialog.setOnAgeRangeListener(new AgeRangeDialog.OnAgeRangeListener() {
                @Override
                public void onAgeRangeSelected(String min, String max, String minStr, String maxStr) {
                    super.onAgeRangeSelected(min, max, minStr, maxStr);
                    searchParams.age_min = min;
                    searchParams.age_max = max;
                    ageText.setText(minStr + "-" + maxStr);
                }
            });
        }
        ageDialog.show();
    }

    /**
     * The tag dialog returns one ready-made string, which is stored and shown unchanged.
     */
    private void showHeisDialog() {
        if (heisDialog == null) {
            heisDialog = new TagMultiSelectDialog(this);
            heisDialog.setOnTagsSelectedListener(new TagMultiSelectDialog.OnTagsSelectedListener() {
                @Override
                public void onTagsSelected(String selected) {
                    super.onTagsSelected(selected);
                    searchParams.heis = selected;
                    heisText.setText(selected);
                }
            });
        }
        heisDialog.show();
    }

    /**
     * Same pattern as the age dialog: raw bounds go into shengao_min and shengao_max, and the
     * display strings go into the text view.
     */
    private void showHeightDialog() {
        if (heightDialog == null) {
            heightDialog = new HeightRangeDialog(this);
            heightDialog.setOnHeightSelectedListener(new HeightRangeDialog.OnHeightSelectedListener() {
                @Override
                public void onHeightSelected(String min, String max, String minStr, String maxStr) {
                    super.onHeightSelected(min, max, minStr, maxStr);
                    searchParams.shengao_min = min;
                    searchParams.shengao_max = max;
                    heightText.setText(minStr + "-" + maxStr);
                }
            });
        }
        heightDialog.show();
    }

    /**
     * Same pattern for the weight range, stored in tizhong_min and tizhong_max.
     */
    private void showWeightDialog() {
        if (weightDialog == null) {
            weightDialog = new RangePickerDialog(this);
            weightDialog.setRangeListener(new RangePickerDialog.OnRangeSelectListener() {
                @Override
                public void onRangeSelected(String min, String max, String minStr, String maxStr) {
                    super.onRangeSelected(min, max, minStr, maxStr);
                    searchParams.tizhong_min = min;
                    searchParams.tizhong_max = max;
                    weightText.setText(minStr + "-" + maxStr);
                }
            });
        }
        weightDialog.show();
    }

    private void showHelookDialog() {
        if (helookDialog == null) {
            helookDialog = new TagMultiSelectAltDialog(this);
            helookDialog.setOnTagsSelectedListener(new TagMultiSelectAltDialog.OnAltTagsSelectedListener() {
                @Override
                public void onTagsSelected(String selected) {
                    super.onTagsSelected(selected);
                    searchParams.helook = selected;
                    helookText.setText(selected);
                }
            });
        }
        helookDialog.show();
    }

    private void showEmotionDialog() {
        if (emotionDialog == null) {
            emotionDialog = new EmotionDialog(this);
            emotionDialog.setOnEmotionListener(new EmotionDialog.OnEmotionSelectedListener() {
                @Override
                public void onEmotionSelected(String selected) {
                    super.onEmotionSelected(selected);
                    searchParams.emotion = selected;
                    emotionText.setText(selected);
                }
            });
        }
        emotionDialog.show();
    }

    /**
     * Rebuilds role from scratch, so buttons that were deselected drop out. A comma goes only
     * before the second and later entries: with roleButton05 and roleButtonOther selected the
     * result is their two texts joined by one comma, and with none selected it stays empty.
     */
    private void saveSearchParams() {
        searchParams.role = "";
        if (roleLayout != null) {
            if (roleButton0.isSelected()) {
                searchParams.role = searchParams.role + (StringUtil.isEmptyOrNull(searchParams.role) ? "" : ",") + roleButton0.getText().toString();
            }
            if (roleButton05.isSelected()) {
                searchParams.role = searchParams.role + (StringUtil.isEmptyOrNull(searchParams.role) ? "" : ",") + roleButton05.getText().toString();
            }
            if (roleButton1.isSelected()) {
                searchParams.role = searchParams.role + (StringUtil.isEmptyOrNull(searchParams.role) ? "" : ",") + roleButton1.getText().toString();
            }
            if (roleButtonOther.isSelected()) {
                searchParams.role = searchParams.role + (StringUtil.isEmptyOrNull(searchParams.role) ? "" : ",") + roleButtonOther.getText().toString();
            }
        }
        // heis, helook and emotion are read back from the text views, so a field never picked in a
        // dialog saves whatever text the view shows at the time.
        if (heisText != null) {
            searchParams.heis = heisText.getText().toString();
        }
        if (helookLayout != null) {
            searchParams.helook = helookText.getText().toString();
        }
        searchParams.emotion = emotionText.getText().toString();
        if (submitData == null) {
            submitData = new SearchSubmitData();
        }
        // The cache is written before the event is posted; the age, height and weight ranges come
        // only from the dialogs or the loaded cache.
        SearchParamCache.saveCache(getApplication(), searchParams);
        submitData.searchParams = searchParams;
        EventBus.getDefault().post(submitData);
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // Views missing from the layout come back null here; the optional ones are the views later
        // guarded by null checks.
        backButton = (ImageView) findViewById(R.id.iv_back);
        saveButton = (TextView) findViewById(R.id.tv_save);

        filterStateText = (TextView) findViewById(R.id.tv_sb_on_off);
        filterSwitch = (SwitchButton) findViewById(R.id.sb_on_off);
        onlineSwitch = (SwitchButton) findViewById(R.id.sb_online);
        avatarSwitch = (SwitchButton) findViewById(R.id.sb_avatar);

        roleButton0 = (TextView) findViewById(R.id.tv_role_0);
        roleButton05 = (TextView) findViewById(R.id.tv_role_0_5);
        roleButton1 = (TextView) findViewById(R.id.tv_role_1);
        roleButtonOther = (TextView) findViewById(R.id.tv_role_other);

        heisText = (TextView) findViewById(R.id.tv_heis);
        helookText = (TextView) findViewById(R.id.tv_helook);
        emotionText = (TextView) findViewById(R.id.tv_emotion);
        ageText = (TextView) findViewById(R.id.tv_age);
        heightText = (TextView) findViewById(R.id.tv_shengao);
        weightText = (TextView) findViewById(R.id.tv_tizhong);


        filterLayout2 = (LinearLayout) findViewById(R.id.ll_ami_search_2);
        filterLayout3 = (LinearLayout) findViewById(R.id.ll_ami_search_3);
        roleLayout = (LinearLayout) findViewById(R.id.ll_ami_search_4);
        filterLayout5 = (LinearLayout) findViewById(R.id.ll_ami_search_5);
        helookLayout = (LinearLayout) findViewById(R.id.ll_ami_search_6);
        filterLayout7 = (LinearLayout) findViewById(R.id.ll_ami_search_7);
        filterLayout8 = (LinearLayout) findViewById(R.id.ll_ami_search_8);
        filterLayout9 = (LinearLayout) findViewById(R.id.ll_ami_search_9);
        filterLayout10 = (LinearLayout) findViewById(R.id.ll_ami_search_10);

        shadowView1 = findViewById(R.id.view_shadow1);
        shadowView2 = findViewById(R.id.view_shadow2);
        shadowView3 = findViewById(R.id.view_shadow3);
        shadowView4 = findViewById(R.id.view_shadow4);

        lineView1 = findViewById(R.id.view_line_1);
        lineView2 = findViewById(R.id.view_line_2);
        lineView3 = findViewById(R.id.view_line_3);
        lineView4 = findViewById(R.id.view_line_4);
        lineView5 = findViewById(R.id.view_line_5);
        lineView6 = findViewById(R.id.view_line_6);
        lineView7 = findViewById(R.id.view_line_7);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Loads the saved filter; setCheckedNoEvent restores the switches without calling their
        // listeners, so searchParams is not rewritten while it is being loaded.
        searchParams = SearchParamCache.getCache(App.getApp());
        filterSwitch.setCheckedNoEvent(searchParams.isFilterOn);
        onlineSwitch.setCheckedNoEvent(searchParams.isonline);
        avatarSwitch.setCheckedNoEvent(searchParams.hasavatar);

        // An empty or null role clears all four buttons; otherwise each button is selected when
        // its text appears in the stored string.
        if (StringUtil.isEmptyOrNull(searchParams.role)) {
            if (roleLayout != null) {
                roleButton0.setSelected(false);
                roleButton05.setSelected(false);
                roleButton1.setSelected(false);
                roleButtonOther.setSelected(false);
            }
        } else {
            if (roleLayout != null) {
                // "0.5" is removed before this check so that a stored 0.5 entry cannot select
                // roleButton0 when that button's text is contained in "0.5".
                roleButton0.setSelected(searchParams.role.replace("0.5", "").contains(roleButton0.getText().toString()));
                roleButton05.setSelected(searchParams.role.contains(roleButton05.getText().toString()));
                roleButton1.setSelected(searchParams.role.contains(roleButton1.getText().toString()));
                roleButtonOther.setSelected(searchParams.role.contains(roleButtonOther.getText().toString()));
            }
        }
        // Empty tag values leave the layout's default text in place.
        if (!StringUtil.isEmptyOrNull(searchParams.heis)) {
            if (heisText != null) {
                heisText.setText(searchParams.heis);
            }
        }
        if (!StringUtil.isEmptyOrNull(searchParams.helook)) {
            if (helookLayout != null) {
                helookText.setText(searchParams.helook);
            }
        }
        if (!StringUtil.isEmptyOrNull(searchParams.emotion)) {
            emotionText.setText(searchParams.emotion);
        }
        // Each missing bound shows a fixed placeholder: age_min "20" with an empty age_max shows
        // 20, a dash and the placeholder.
        String ageMin = StringUtil.isEmptyOrNull(searchParams.age_min) ? "不限" : searchParams.age_min;
        String ageMax = StringUtil.isEmptyOrNull(searchParams.age_max) ? "不限" : searchParams.age_max;
        ageText.setText(ageMin + "-" + ageMax);
        String heightMin = StringUtil.isEmptyOrNull(searchParams.shengao_min) ? "不限" : searchParams.shengao_min;
        String heightMax = StringUtil.isEmptyOrNull(searchParams.shengao_max) ? "不限" : searchParams.shengao_max;
        heightText.setText(heightMin + "-" + heightMax);
        String weightMin = StringUtil.isEmptyOrNull(searchParams.tizhong_min) ? "不限" : searchParams.tizhong_min;
        String weightMax = StringUtil.isEmptyOrNull(searchParams.tizhong_max) ? "不限" : searchParams.tizhong_max;
        weightText.setText(weightMin + "-" + weightMax);
    }
}
