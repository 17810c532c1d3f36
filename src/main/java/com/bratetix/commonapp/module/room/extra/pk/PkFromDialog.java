/*
 * Shows an incoming PK request and reports the user's accept or refuse choice through
 * PkFromListener. bindApplyInfo stores the request and fills whichever views already exist. When
 * the PK level image is present, it also asks UserRemoteManager for the sender's profile and PK
 * level, and the answers come back as EventBus events on the main thread. Only answers matching
 * the request's sender are kept, and afterOnCreate replays them for calls made before the views
 * were found. Event registration happens at most once and is undone on every dismissal.
 */
package com.bratetix.commonapp.module.room.extra.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.OtherUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.pk.PKLevelInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.live.entity.PKApplyInfo;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PkFromDialog extends CommonDialog implements DialogInterface.OnDismissListener {
    // 0 = not registered on the event bus, 1 = registered
    private int eventRegistered = 0;
    private TextView titleText;
    private TextView timeText;
    private TextView numberText;
    private TextView refuseText;
    private TextView okText;
    private TextView desText;
    private ImageView closeImage;
    private PkFromListener listener;
    /**
     * Set only by the OK button, so that onDismiss can tell an acceptance from a refusal;
     * onDismiss clears it again.
     */
    private boolean okClicked = false;
    private PKApplyInfo applyInfo;
    private boolean autoRefuse;
    private UserRemoteManager userInfoLoader;
    private OtherUserData otherUser;
    private LevelView levelView;
    private ImageView avatarImage;
    private ImageView pkLevelImage;
    private PKLevelData pkLevelData;

    public PkFromDialog(@NonNull Context context) {
        super(context);
    }

    public PkFromDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PkFromDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Replays state that arrived before the views were found. bindApplyInfo fills the texts and
     * starts loading, then any cached profile or PK level result is applied again now that the
     * avatar, level and PK level views exist.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (applyInfo != null) {
            bindApplyInfo(applyInfo);
        }
        if (pkLevelImage != null) {
            if (pkLevelData != null) {
                onUserInfoResult(pkLevelData);
            }
            if (otherUser != null) {
                onUserInfoResult(otherUser);
            }
        }
    }

    /**
     * Can be called before or after the dialog is created: each block is skipped while its view is
     * still null, and afterOnCreate calls it again. pk_type 2 selects the second title and every
     * other value the first; the description has three cases: 1, 2 and anything else.
     */
    public void bindApplyInfo(PKApplyInfo from) {
        applyInfo = from;
        if (titleText != null) {
            if (from.pk_type == 2) {
                titleText.setText(getContext().getString(R.string.PK_title_2));
            } else {
                titleText.setText(getContext().getString(R.string.PK_title_1));
            }
        }
        if (numberText != null) {
            numberText.setText(applyInfo.from_nickname);
            timeText.setText(applyInfo.time);
        }
        if (desText != null) {
            if (from.pk_type == 1) {
                desText.setText(getContext().getResources().getString(R.string.PK_txt_luandou_2));
            } else if (from.pk_type == 2) {
                desText.setText(getContext().getResources().getString(R.string.PK_txt_11));
            } else {
                desText.setText(getContext().getResources().getString(R.string.PK_txt_2));
            }
        }
        // Before the views exist this is skipped; afterOnCreate's second call to this method
        // starts the load.
        if (pkLevelImage != null) {
            loadUserInfo(applyInfo.from);
        }
    }

    public void setAutoRefuse(boolean autoRefuse) {
        this.autoRefuse = autoRefuse;
    }

    public void setListener(PkFromListener listener) {
        this.listener = listener;
    }

    /**
     * Every button closes the dialog. Only OK first reports onConfirm and sets okClicked, so the
     * dismiss that cancel() triggers does not also report onCancel. Refuse and close reach
     * onCancel through onDismiss.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_ok) {
            okClicked = true;
            if (listener != null) {
                listener.onConfirm(applyInfo);
            }
        }
        cancel();
        unregisterEvents();
    }

    /**
     * Runs on every dismissal, including the one cancel() starts, so event registration is always
     * undone here.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        unregisterEvents();
        if (okClicked) {
            okClicked = false;
            return;
        }
        PkFromListener pkcancellistener = listener;
        if (pkcancellistener != null) {
            pkcancellistener.onCancel(applyInfo);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleText = findViewById(R.id.tv_title);
        timeText = findViewById(R.id.tv_time);
        numberText = findViewById(R.id.tv_number);
        refuseText = findViewById(R.id.tv_refuse);
        okText = findViewById(R.id.tv_ok);
        desText = findViewById(R.id.tv_des);
        closeImage = findViewById(R.id.iv_close);
        avatarImage = findViewById(R.id.iv_avatar);
        levelView = findViewById(R.id.levelView);
        pkLevelImage = findViewById(R.id.iv_pklevel);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_from);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (closeImage != null) {
            closeImage.setOnClickListener(this);
        }
        okText.setOnClickListener(this);
        refuseText.setOnClickListener(this);
        setOnDismissListener(this);
    }

    /**
     * The flag keeps EventBus from receiving a second register call for this dialog, which it
     * would reject.
     */
    private void registerEvents() {
        if (eventRegistered == 0) {
            EventBus.getDefault().register(this);
            eventRegistered = 1;
        }
    }

    private void unregisterEvents() {
        if (eventRegistered == 1) {
            EventBus.getDefault().unregister(this);
            eventRegistered = 0;
        }
    }

    /**
     * Registers for results before issuing both requests. The loader is built on first use and
     * reused for later binds.
     */
    private void loadUserInfo(String usernumber) {
        registerEvents();
        if (userInfoLoader == null) {
            userInfoLoader = new UserRemoteManager(getActivity().getApplication());
        }
        userInfoLoader.loadUserByNumber(usernumber);
        userInfoLoader.loadPkLevel(null, usernumber);
    }

    /**
     * Profile results for other users also arrive here, and only the one whose usernumber equals
     * the request sender is kept and shown. applyInfo is set before registration, inside
     * bindApplyInfo, so it is non-null whenever events reach this method.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(OtherUserData data) {
        if (!StringUtil.isEmptyOrNull(data.usernumber) && data.usernumber.equals(applyInfo.from)) {
            otherUser = data;
            User user = data.user;
            if (user != null) {
                if (avatarImage != null) {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), avatarImage, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                }
                if (levelView != null) {
                    levelView.setLevelOrAnchor(user.rank_id, user.anchor_rank_id);
                }
            }
        }
    }

    /**
     * Matches roomnumber against the sender number. On a match, a non-empty level shows level_img,
     * while a missing info or an empty level hides the view. Results for other rooms leave both
     * the cache and the view unchanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoResult(PKLevelData data) {
        PKLevelInfo info = data.pkLevelInfo;
        boolean catched = false;
        if (!StringUtil.isEmptyOrNull(data.roomnumber) && data.roomnumber.equals(applyInfo.from)) {
            pkLevelData = data;
            catched = true;
        }
        if (catched) {
            if (info != null) {
                if (!StringUtil.isEmptyOrNull(info.level)) {
                    showPkLevel(info.level_img);
                } else {
                    hidePkLevel();
                }
            } else {
                hidePkLevel();
            }
        }
    }

    private void showPkLevel(String img) {
        if (pkLevelImage != null) {
            pkLevelImage.setVisibility(View.VISIBLE);

            GlideImageLoader.loadUrlPlaceholder(getContext(), pkLevelImage, ApiUrls.imgUrl(img));
        }
    }

    private void hidePkLevel() {
        if (pkLevelImage != null) {
            pkLevelImage.setVisibility(View.GONE);
        }
    }

    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class PkFromListener {
        public void onConfirm(PKApplyInfo applyInfo) {

        }

        public void onCancel(PKApplyInfo applyInfo) {

        }
    }
}
