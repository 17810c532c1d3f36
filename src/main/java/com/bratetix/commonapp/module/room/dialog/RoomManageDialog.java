/*
 * Bottom-anchored menu of moderation actions aimed at one room user. Callers supply state through
 * setters: user id, admin list, ban flag, jinbo flag and anchor flag. Most setters call
 * refreshViews, which chooses the visible rows, picks the toggle labels and hands the visible row
 * ids to a ConstraintLayout Flow for placement. refreshViews does nothing until the views have
 * been found, and afterOnCreate runs it again, so the setters may be called before the dialog is
 * shown. A row click forwards to the matching ManageListener callback and then cancels the dialog.
 */
package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.StringUtil;

public class RoomManageDialog extends CommonDialog {

    private TextView tvSetAdmin;//设置/取消管理员
    private TextView tvAdminList;//管理列表
    private TextView tvBlockList;//黑名单
    private TextView tvSwitchChat;//禁言/取消禁言
    private TextView tvKick;//踢出房间
    private TextView tvClose;//关闭房间

    private LinearLayout llSetAdmin;
    private LinearLayout llAdminList;
    private LinearLayout llBlackList;
    private LinearLayout llSwitchChat;
    private LinearLayout llKick;
    private LinearLayout llClose;

    private ArrayList<String> admins;//管理员的userid列表
    private String userId;//这次点击菜单的用户id
    /**
     * Derived inside refreshViews from admins and userId. No setter assigns it, and it is passed
     * on to onSetAdmin.
     */
    private boolean admin;//本次操作的用户 是否是管理员
    private boolean ban;//本次操作的用户 是否被禁言

    private ManageListener listener;
    /**
     * setAnchor does not refresh the views. A new value only shows after another setter call or
     * after creation.
     */
    private boolean anchor = false;
    private LinearLayout llJinbo;
    private boolean jinbo;
    private TextView tvJinbo;
    private Flow flow;

    public RoomManageDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        refreshViews();
    }

    private void refreshViews() {
        // llClose stays null until onFindView has run. Setter calls made before that only store
        // their values.
        if (llClose == null) {
            return;
        }
        // Row ids are collected in the order the Flow should place them. Only rows added here are
        // laid out by it.
        ArrayList<Integer> ids = new ArrayList<>();

        // With no user id, every row except the admin list is made INVISIBLE and ids stays empty,
        // so the Flow references no rows.
        if (StringUtil.isEmptyOrNull(userId)) {
            llSetAdmin.setVisibility(View.INVISIBLE);
            llSwitchChat.setVisibility(View.INVISIBLE);
            llKick.setVisibility(View.INVISIBLE);
            llBlackList.setVisibility(View.INVISIBLE);
            llJinbo.setVisibility(View.INVISIBLE);
            llClose.setVisibility(View.INVISIBLE);
        } else {
            // Only the anchor gets the set-admin and admin-list rows in the Flow.
            if (anchor) {
                llSetAdmin.setVisibility(View.VISIBLE);
                ids.add(R.id.setadminLL);
                ids.add(R.id.adminlistLL);
            } else {
                llSetAdmin.setVisibility(View.INVISIBLE);
            }
            llSwitchChat.setVisibility(View.VISIBLE);
            ids.add(R.id.switchchatLL);
            llKick.setVisibility(View.VISIBLE);
            ids.add(R.id.kickLL);
            llBlackList.setVisibility(View.VISIBLE);ids.add(R.id.blacklistLL);

            // Only a root user gets the close-room row. The jinbo row is made invisible in both
            // branches and never added to ids, although its label is still set below.
            if (UserCache.getInstance().getCache().isRootUser()) {
                llJinbo.setVisibility(View.INVISIBLE);
                llClose.setVisibility(View.VISIBLE);
                ids.add(R.id.closeLL);
            } else {
                llJinbo.setVisibility(View.INVISIBLE);
                llClose.setVisibility(View.INVISIBLE);
            }

            llSetAdmin.setVisibility(anchor ? View.VISIBLE : View.INVISIBLE);
            llSwitchChat.setVisibility(View.VISIBLE);
            llKick.setVisibility(View.VISIBLE);

            // A null admin list counts as "not an admin". For example, with admins ["7"] and
            // userId "7", admin becomes true, the row shows GuanLi_txt_4, and a click calls
            // onSetAdmin("7", true).
            if (admins != null && admins.contains(userId)) {//是管理员
                admin = true;
                tvSetAdmin.setText(getContext().getResources().getString(R.string.GuanLi_txt_4));
            } else {
                admin = false;
                tvSetAdmin.setText(getContext().getResources().getString(R.string.GuanLi_txt_3));
            }

            // The mute row label flips on the ban flag, and the jinbo label flips the same way on
            // jinbo.
            if (ban) {
                tvSwitchChat.setText(getContext().getResources().getString(R.string.GuanLi_txt_6));
            } else {
                tvSwitchChat.setText(getContext().getResources().getString(R.string.GuanLi_txt_5));
            }

            if (jinbo) {
                tvJinbo.setText(getContext().getResources().getString(R.string.GuanLi_txt_9));
            } else {
                tvJinbo.setText(getContext().getResources().getString(R.string.GuanLi_txt_8));
            }


        }

        // The list is copied into an int[] for setReferencedIds. For example, an anchor who is not
        // root and has a user id set gives five ids: setadmin, adminlist, switchchat, kick and
        // blacklist.
        if (flow != null) {
            int[] ints = new int[ids.size()];
            for (int i = 0; i < ints.length; i++) {
                ints[i] = ids.get(i);
            }
            flow.setReferencedIds(ints);
        }

    }

    public void setAdmins(ArrayList<String> mAdmins) {
        this.admins = mAdmins;
        refreshViews();
    }

    public void setAnchor(boolean isAnchor) {
        this.anchor = isAnchor;
    }

    public void setBan(boolean mIsBan) {
        this.ban = mIsBan;
        refreshViews();
    }

    public void setJinbo(boolean mIsJinbo) {
        this.jinbo = mIsJinbo;
        refreshViews();
    }

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    public void setUserId(String mUserId) {
        this.userId = mUserId;
        refreshViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only kick, set-admin and switch-chat receive the user id. Each callback is skipped when
        // no listener is set.
        switch (v.getId()) {
            case R.id.adminlistLL:
                if (listener != null) {
                    listener.onAdminList();
                }
                break;
            case R.id.blacklistLL:
                if (listener != null) {
                    listener.onBlackList();
                }
                break;
            case R.id.closeLL:
                if (listener != null) {
                    listener.onClose();
                }
                break;
            case R.id.jinboLL:
                if (listener != null) {
                    listener.onJinbo();
                }
                break;
            case R.id.kickLL:
                if (listener != null) {
                    listener.onKick(userId);
                }
                break;
            case R.id.setadminLL:
                if (listener != null) {
                    listener.onSetAdmin(userId, admin);
                }
                break;
            case R.id.switchchatLL:
                if (listener != null) {
                    listener.onSwitchChat(userId);
                }
                break;
        }
        // Every click closes the menu after its callback, including clicks whose ids match no
        // case.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        flow = (Flow) findViewById(R.id.flow);
        tvSetAdmin = (TextView) findViewById(R.id.tv_setadmin);
        tvAdminList = (TextView) findViewById(R.id.tv_adminlist);
        tvBlockList = (TextView) findViewById(R.id.tv_blocklist);
        tvSwitchChat = (TextView) findViewById(R.id.tv_switchchat);
        tvKick = (TextView) findViewById(R.id.tv_kick);
        tvJinbo = (TextView) findViewById(R.id.tv_jinbo);
        tvClose = (TextView) findViewById(R.id.tv_close);

        llSetAdmin = (LinearLayout) findViewById(R.id.setadminLL);
        llAdminList = (LinearLayout) findViewById(R.id.adminlistLL);
        llSwitchChat = (LinearLayout) findViewById(R.id.switchchatLL);
        llKick = (LinearLayout) findViewById(R.id.kickLL);
        llBlackList = (LinearLayout) findViewById(R.id.blacklistLL);
        llJinbo = (LinearLayout) findViewById(R.id.jinboLL);
        llClose = (LinearLayout) findViewById(R.id.closeLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        initWindow(1.0f, 0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_guanli);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Listeners are attached to all seven rows regardless of visibility. refreshViews decides
        // which rows are shown.
        llSetAdmin.setOnClickListener(this);
        llAdminList.setOnClickListener(this);
        llBlackList.setOnClickListener(this);
        llSwitchChat.setOnClickListener(this);
        llKick.setOnClickListener(this);
        llClose.setOnClickListener(this);
        llJinbo.setOnClickListener(this);
    }


    public RoomManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoomManageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Every method has an empty default, so callers override only the actions they handle.
     */
    public static class ManageListener {

        public void onSetAdmin(String userid, boolean isAdmin) {
        }

        public void onAdminList() {
        }

        public void onBlackList() {
        }

        public void onJinbo() {
        }

        public void onSwitchChat(String userid) {
        }

        public void onKick(String userid) {
        }

        public void onClose() {
        }
    }
}
