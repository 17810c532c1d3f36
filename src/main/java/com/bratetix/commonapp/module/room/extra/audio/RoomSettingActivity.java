/*
 * Manages a room's settings screen. Starting values arrive as intent extras and are shown in text
 * views. They are changed in place through the tag and room type dialogs, or in a separate
 * text-edit activity whose result comes back as a RoomTxtEditData bus event. Submitting reads the
 * current view text, packs it into a ChangeRoomSettingData, posts it on the default EventBus and
 * closes the screen. The blacklist row instead posts an OpenBlacklistClickData and closes. The
 * activity stays registered on the bus from onCreate to onDestroy so that onTxtChange can receive
 * edits.
 */
package com.bratetix.commonapp.module.room.extra.audio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.show.ShowCateCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.dialog2.StartShowTagDialog;
import com.bratetix.commonapp.module.room.extra.audio.edit.RoomTxtEditData;
import com.bratetix.commonapp.module.room.extra.audio.edit.VoiceRoomTypeDialog;
import com.bratetix.commonapp.module.room.extra.audio.setting.VoiceRoomTypeConfig;
import com.bratetix.commonapp.module.room.tagpick.TagSelectListener;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomSettingActivity extends BaseRouterActivity {

    private ImageView backView;
    private TextView submitView;
    private EditText titleEdit;
    private TextView titleView;
    private EditText profileEdit;
    private TextView profileView;
    private LinearLayout blacklistLayout;
    private SwitchButton recommendSwitch;
    private LinearLayout roomTitleLayout;
    private LinearLayout roomProfileLayout;

    /**
     * These values keep what the intent gave. Edits only change the views, so the edit activity
     * always opens with the intent value, while submit reads the views.
     */
    private String showTitle;
    private String roomProfile;
    private LinearLayout biaoqianLayout;
    private String cateId;
    private String roomType;
    private TextView roomTypeView;
    private LinearLayout roomTypeLayout;
    private String roomNumber;
    private LinearLayout changeBgLayout;
    private String fileShare;
    private LinearLayout fileShareLayout;
    private TextView fileShareView;
    private TextView biaoqianView;

    /**
     * Type picked in the dialog. It stays null until a pick, and submit compares it with roomType
     * to decide whether the type changed.
     */
    private String selectedRoomType;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        titleEdit = (EditText) findViewById(R.id.et_room_title);
        titleView = (TextView) findViewById(R.id.tv_roomtitle);
        profileEdit = (EditText) findViewById(R.id.et_room_profile);
        profileView = (TextView) findViewById(R.id.tv_roomprofile);
        blacklistLayout = (LinearLayout) findViewById(R.id.blacklistLL);
        recommendSwitch = (SwitchButton) findViewById(R.id.sb_tuijian);
        biaoqianView = (TextView) findViewById(R.id.tv_biaoqian);
        biaoqianLayout = (LinearLayout) findViewById(R.id.biaoqianLL);
        roomTitleLayout = (LinearLayout) findViewById(R.id.roomtitleLL);
        roomProfileLayout = (LinearLayout) findViewById(R.id.roomprofileLL);
        roomTypeView = (TextView) findViewById(R.id.tv_roomtype);
        roomTypeLayout = (LinearLayout) findViewById(R.id.roomtypeLL);
        changeBgLayout = (LinearLayout) findViewById(R.id.changebgLL);
        fileShareLayout = (LinearLayout) findViewById(R.id.fileshareLL);
        fileShareView = (TextView) findViewById(R.id.tv_fileshare);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        showTitle = intent.getStringExtra("SHOWTITLE");
        roomProfile = intent.getStringExtra("ROOMPROFILE");
        fileShare = intent.getStringExtra("ROOMFILESHARE");
        roomType = intent.getStringExtra("ROOMTYPE");
        cateId = intent.getStringExtra("CATEID");
        roomNumber = intent.getStringExtra("ROOMNUMBER");
        // A missing extra counts as no password, which makes submit call clearPwd.
        hasPassword = intent.getBooleanExtra("ROOM_HAS_PWD", false);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        // Every row except back and submit is null-checked, so a layout without that row simply
        // gets no handler.
        if (blacklistLayout != null) {
            blacklistLayout.setOnClickListener(this);
        }

        if (roomTitleLayout != null) {
            roomTitleLayout.setOnClickListener(this);
        }

        if (roomProfileLayout != null) {
            roomProfileLayout.setOnClickListener(this);
        }

        if (fileShareLayout != null) {
            fileShareLayout.setOnClickListener(this);
        }

        if (biaoqianLayout != null) {
            biaoqianLayout.setOnClickListener(this);
        }

        if (roomTypeLayout != null) {
            roomTypeLayout.setOnClickListener(this);
        }
        if (changeBgLayout != null) {
            changeBgLayout.setOnClickListener(this);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onSetLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_setting);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Both the display view and the edit field get the value. An empty or missing extra leaves
        // the layout's own text in place.
        if (!StringUtil.isEmptyOrNull(showTitle)) {
            if (titleView != null) {
                titleView.setText(showTitle);
            }
            if (titleEdit != null) {
                titleEdit.setText(showTitle);
            }
        }

        if (!StringUtil.isEmptyOrNull(roomProfile)) {
            if (profileView != null) {
                profileView.setText(roomProfile);
            }
            if (profileEdit != null) {
                profileEdit.setText(roomProfile);
            }
        }
        if (roomTypeView != null) {
            // Turns the raw type code into a label. The roomtypeLL click later compares this
            // label, not the code.
            roomTypeView.setText(VoiceRoomTypeConfig.filtterTypeName(getResources(), roomType));
        }
        refreshCateName();
    }


    private void refreshCateName() {
        // With no cateId the tag label keeps its layout text.
        if (StringUtil.isEmptyOrNull(cateId)) {
            return;
        }
        if (biaoqianView != null) {
            ArrayList<TagItem> list = ShowCateCache.getCateCache(getApplication());
            if (!ListUtil.isEmptyOrNull(list)) {
                for (TagItem item : list) {
                    // The first id match wins. With no match the label is left unchanged, while an
                    // empty or null cache clears it.
                    if (item.id.equals(cateId)) {
                        biaoqianView.setText(item.name);
                        return;
                    }
                }
            } else {
                biaoqianView.setText("");
            }
        }
    }

    private StartShowTagDialog cateDialog;

    private void showCateDialog() {
        // The dialog and its listener are built once and reused, so every later opening writes
        // into the same cateId field.
        if (cateDialog == null) {
            cateDialog = new StartShowTagDialog(this);
            cateDialog.setListener(new TagSelectListener() {
                @Override
                public void onTagSelected(String name, String id) {
                    if (biaoqianView != null) {
                        biaoqianView.setText(name);
                    }
                    // Only the id is sent on submit; the name is just displayed.
                    cateId = id;
                }
            });
        }
        cateDialog.show();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
            case R.id.blacklistLL:
                // Opening the blacklist is left to whoever listens for this event. This screen
                // closes without posting any settings.
                EventBus.getDefault().post(new OpenBlacklistClickData());
                finish();
                break;
            case R.id.roomtitleLL:
                Intent title_intent = new Intent();
                // One shared RoomTxtEditData is overwritten for each row: edit_type 0 means title,
                // 1 profile and 2 file share. The same number comes back in onTxtChange and picks
                // the view to update.
                getTxtEditData().edit_content = showTitle;
                getTxtEditData().edit_type = 0;
                title_intent.putExtra("ROOMTXTEDIT", getTxtEditData());
                ActivityRegistry.createActivity("ROOMTXTEDITACTIVITY").startActivity(this, title_intent);
                break;
            case R.id.roomprofileLL:
                Intent profile_intent = new Intent();
                getTxtEditData().edit_content = roomProfile;
                getTxtEditData().edit_type = 1;
                profile_intent.putExtra("ROOMTXTEDIT", getTxtEditData());
                ActivityRegistry.createActivity("ROOMTXTEDITACTIVITY").startActivity(this, profile_intent);
                break;
            case R.id.fileshareLL:
                Intent fileshare_intent = new Intent();
                getTxtEditData().edit_content = fileShare;
                getTxtEditData().edit_type = 2;
                fileshare_intent.putExtra("ROOMTXTEDIT", getTxtEditData());
                ActivityRegistry.createActivity("ROOMTXTEDITACTIVITY").startActivity(this, fileshare_intent);
                break;
            case R.id.biaoqianLL:
                showCateDialog();
                break;
            case R.id.roomtypeLL:
                // a dispatch-type room cannot switch its type
                if (roomTypeView.getText().equals(getResources().getString(R.string.roomtype_txt_paidan))) {
                    showToast(getResources().getString(R.string.roomtype_txt_paidan_hint));
                } else {
                    showRoomTypeDialog();
                }
                break;
            case R.id.changebgLL:
                Intent webIntent = new Intent();
                // The room number and the cached user's token are appended unencoded as query
                // parameters; a null roomNumber becomes the text null.
                webIntent.putExtra("URL", ApiUrls.baseUrl + "/iumobile/h5/templates/roombg.html?roomnumber=" + roomNumber + "&token=" + UserCache.getInstance().getCache().token);
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, webIntent);
                break;
        }
    }

    private RoomTxtEditData txtEditData;

    /**
     * Created lazily and reused, so each edit row overwrites the fields set by the previous one.
     */
    private RoomTxtEditData getTxtEditData() {
        if (txtEditData == null) {
            txtEditData = new RoomTxtEditData();
        }
        return txtEditData;
    }

    private VoiceRoomTypeDialog roomTypeDialog;

    private void showRoomTypeDialog() {
        if (roomTypeDialog == null) {
            roomTypeDialog = new VoiceRoomTypeDialog(this);
            roomTypeDialog.setListener(new VoiceRoomTypeDialog.TypeChangeListener() {
                @Override
                public void onTypeChanged(VoiceRoomTypeConfig item) {
                    super.onTypeChanged(item);
                    // Only the label and selectedRoomType change here; nothing is sent until
                    // submit.
                    roomTypeView.setText(item.typename);
                    selectedRoomType = item.voice_type;
                }
            });
        }
        roomTypeDialog.show();

    }


    private void submit() {
        // When both exist, the display view wins over the edit field because it is read second,
        // and onTxtChange writes returned edits into that view.
        String showtitle = null;
        if (titleEdit != null) {
            showtitle = titleEdit.getText().toString();
        }

        if (titleView != null) {
            showtitle = titleView.getText().toString();
        }

        // an empty title is rejected; a missing title view leaves it null and passes
        if (StringUtil.isEmptyOrNull(showtitle)) {
            if (showtitle != null) {
                showToast(getResources().getString(R.string.roomsetting_showtitle_notip));
                return;
            }
        }

        String profile = null;
        if (profileEdit != null) {
            profile = profileEdit.getText().toString();
        }

        if (profileView != null) {
            profile = profileView.getText().toString();
        }

        // An empty profile is allowed and is sent as an empty string rather than null.
        if (StringUtil.isEmptyOrNull(profile)) {
            profile = "";
        }


        // This local shadows the field. It is read from the view, so the file share text returned
        // by onTxtChange is what gets sent.
        String fileShare = "";

        if (fileShareView != null) {
            fileShare = fileShareView.getText().toString();
        }
        if (StringUtil.isEmptyOrNull(fileShare)) {
            fileShare = "";
        }

        ChangeRoomSettingData data = new ChangeRoomSettingData();
        data.roomprofile = profile;
        data.fileshare = fileShare;
        data.showtitle = showtitle;
        // The intent flag picks keepPwd or clearPwd; this screen has no password control of its
        // own.
        if (hasPassword) {
            data.keepPwd();
        } else {
            data.clearPwd();
        }
        // Example: roomType 2 with selectedRoomType 2 gives roomtypechanged false. A pick of 3
        // gives true with roomtype 3. With no pick, roomtype stays unset.
        if (StringUtil.isEmptyOrNull(selectedRoomType)) {
            data.roomtypechanged = false;
        } else {
            if (selectedRoomType.equals(roomType)) {
                data.roomtypechanged = false;
            } else {
                data.roomtypechanged = true;
                data.roomtype = selectedRoomType;
            }
        }
        // This is the intent value unless the tag dialog replaced it, so it may be null.
        data.cateid = cateId;
        EventBus.getDefault().post(data);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is paired with unregister in onDestroy. Without that pairing the default
        // bus would keep holding this activity and delivering events to it after it is destroyed.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread because it writes to views. edit_type values other than 0, 1 and 2
     * are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTxtChange(RoomTxtEditData data) {
        if (data.edit_type == 0) {
            titleView.setText(data.edit_content);
        } else if (1 == data.edit_type) {
            profileView.setText(data.edit_content);
        } else if (2 == data.edit_type) {
            fileShareView.setText(data.edit_content);
        }
    }

    /**
     * Read from ROOM_HAS_PWD and used only by submit.
     */
    private boolean hasPassword;
}
