/*
 * Shows a QR code over a full-screen background image; the code points at a deep link for the
 * current user or, when the intent carries a group id, for that group. initData starts two tasks
 * on a cached thread pool: one decodes the background drawable and the other encodes the share
 * URL. Each task stores its bitmap in the shared CodeBitmapData and posts that same object on
 * EventBus. onBitmapLoad runs on the main thread for each post and applies whichever bitmap is
 * present and not yet shown. Group details arrive later as a ChatGroupInfoEvent matched by this
 * activity's hash code.
 */
package com.bratetix.commonapp.module.qrcode;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupInfoEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;
import lib.zxing.QrCodeHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的二维码
 */
public class MyQRCodeActivity extends BaseRouterActivity {
    private ImageView backView;
    private ImageView codeView;
    private ImageView bgView;
    private ImageView avatarView;
    private TextView nicknameView;
    private TextView haomaView;

    /**
     * Set from the intent in readIntent; a non-empty value switches the screen from user mode to
     * group mode.
     */
    private String groupId;
    private String groupNumber;

    private ExecutorService executor;
    /**
     * One holder shared by both worker tasks: bitmap holds the background and bitmap1 holds the QR
     * code, so one posted event may carry one or both.
     */
    private CodeBitmapData codeBitmapData;
    /**
     * These flags ensure each bitmap is applied to its view once, even though the same holder is
     * posted twice.
     */
    private boolean bgLoaded = false;
    private boolean codeLoaded = false;

    private ChatGroupApi chatGroupHelper;
    private ChatGroupInfoData groupInfo;


    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_qrcode);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber exists before anything the
        // base onCreate triggers can post events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering before recycling keeps a late post from a worker from being delivered to
        // this activity after its bitmaps are recycled.
        EventBus.getDefault().unregister(this);
        recycleBitmaps();
        super.onDestroy();
    }

    private void recycleBitmaps() {
        if (codeBitmapData != null) {
            Bitmap bitmap = codeBitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            bitmap = codeBitmapData.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The holder is created here, before either task is submitted, so both tasks write into
        // the same instance.
        if (codeBitmapData == null) {
            codeBitmapData = new CodeBitmapData();
        }
        loadBackgroundBitmap();
        generateCodeBitmap();
        // In group mode the number text comes straight from the intent, while the avatar and name
        // wait for the group info request.
        if (!StringUtil.isEmptyOrNull(groupId)) {
            haomaView.setText(String.format(getString(R.string.qrscan_activity_haoma), groupNumber));
            initChatGroup();
        } else {
            GlideImageLoader.loadUrlPlaceholder(this, avatarView, ApiUrls.avatarUrl(UserCache.getInstance().getCache().userid, UserCache.getInstance().getCache().update_avatar_time));
            nicknameView.setText(UserCache.getInstance().getCache().nickname);
        }
    }

    /**
     * For example, with group id 42 this returns the deep link base followed by
     * ?action=grouppage&groupid=42; without a group it builds a userpage link with the cached user
     * id and a player role from User.genUserRole.
     */
    private String buildShareUrl() {
        if (!StringUtil.isEmptyOrNull(groupId)) {
            return ApiUrls.deepLinkUrl(this) + "?action=grouppage&groupid=" + groupId;
        }
        return ApiUrls.deepLinkUrl(this) + "?action=userpage&userid=" + UserCache.getInstance().getCache().userid + "&player=" + User.genUserRole(UserCache.getInstance().getCache().user_role);
    }

    private void loadBackgroundBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (codeBitmapData == null) {
                    codeBitmapData = new CodeBitmapData();
                }
                Bitmap bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.myqr_bg);
                codeBitmapData.bitmap = bitmap;
                EventBus.getDefault().post(codeBitmapData);

            }
        });
    }

    private void generateCodeBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (codeBitmapData == null) {
                    codeBitmapData = new CodeBitmapData();
                }
                Bitmap bitmap = QrCodeHelper.encode(buildShareUrl(), 500, StandardCharsets.UTF_8);
                codeBitmapData.bitmap1 = bitmap;
                EventBus.getDefault().post(codeBitmapData);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapLoad(CodeBitmapData data) {
        if (data == null) {
            return;
        }
        if (!bgLoaded) {
            Bitmap bitmap = data.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bgLoaded = true;
                float dispW = DisplayUtil.getDisplayMetrics(this).widthPixels;
                float dispH = DisplayUtil.getDisplayMetrics(this).heightPixels;
                float imgW = bitmap.getWidth();
                float imgH = bitmap.getHeight();

                // Scales the background to cover the whole screen while keeping its aspect ratio.
                // For example, on a 1080x1920 screen a 1000x1000 image fitted to the width is only
                // 1080 tall, so it is scaled by 1920/1000 = 1.92 to 1920x1920. An image whose
                // fitted height already reaches 1920 keeps width 1080 instead.
                float displayHeight = dispW / imgW * imgH;
                if (displayHeight < dispH) {
                    float scaleRatio = dispH / imgH;
                    int displayWidth = (int) (imgW * scaleRatio);
                    bgView.getLayoutParams().width = displayWidth;
                    bgView.getLayoutParams().height = (int) dispH;
                } else {
                    bgView.getLayoutParams().width = (int) dispW;
                    bgView.getLayoutParams().height = (int) displayHeight;
                }
                bgView.setImageBitmap(bitmap);
            }
        }
        if (!codeLoaded) {
            Bitmap bitmap = data.bitmap1;
            if (bitmap != null && !bitmap.isRecycled()) {
                codeLoaded = true;
                codeView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        codeView = findViewById(R.id.iv_code);
        bgView = findViewById(R.id.iv_bg);
        avatarView = findViewById(R.id.iv_avatar);
        nicknameView = findViewById(R.id.tv_nickname);
        haomaView = findViewById(R.id.tv_haoma);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * The intent extras use the keys GROUPID and group_number.
     */
    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        groupId = intent.getStringExtra("GROUPID");
        groupNumber = intent.getStringExtra("group_number");
    }

    private void initChatGroup() {
        if (chatGroupHelper == null) {
            chatGroupHelper = new ChatGroupApi(getApplication());
        }
        // Tagging the request with this activity's hash code lets onChatGroupInfoEvent ignore
        // replies meant for other screens.
        chatGroupHelper.setRequestCode(hashCode());
        chatGroupHelper.fetchGroupInfo(this, groupId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatGroupInfoEvent(ChatGroupInfoEvent event) {
        // Events with a different hash code, or with no data, leave the placeholder user-mode
        // fields untouched.
        if (event.hashCode == hashCode()) {
            if (event.data != null) {
                groupInfo = event.data;

                GlideImageLoader.loadUrlPlaceholder(this, avatarView, groupInfo.avatar);
                nicknameView.setText(groupInfo.name);
                haomaView.setText(String.format(getString(R.string.qrscan_activity_haoma), groupNumber));

            }
        }
    }
}
