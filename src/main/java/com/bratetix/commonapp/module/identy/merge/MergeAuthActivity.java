/*
 * Shows the signed-in user's verification statuses and lets them start or submit a combined
 * verification. The cached user record fills the status texts on each resume, then a status
 * request is sent if a submit button exists. Network replies arrive as EventBus events that carry
 * a hash code. Only events whose hash matches this activity's hashCode() are handled; they store
 * the returned status, refresh the progress, tip and submit views, and show the result dialog once
 * a submission reports back.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.module.identy.IdentityStatusData;
import com.bratetix.commonapp.module.identy.oto.OtoEditActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.iden.AuthStatusResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.dialog.ExplainTipDialog;
import com.bratetix.commonapp.widget.dialog.SubmitTipDialog;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MergeAuthActivity extends BaseRouterActivity {

    private ImageView backIcon;
    /**
     * Read from the "TITLE" extra and may be null; onInitData then leaves the layout's own title
     * text in place.
     */
    private String title;
    private TextView titleText;
    private RelativeLayout identityLayout;
    private TextView idStatusText;
    private LinearLayout otoLayout;
    private RelativeLayout pidLayout;
    private TextView pidStatusText;
    private LinearLayout helpLayout;
    private View authProgressLayout;
    private TextView goInviteView;
    private TextView goAnchorView;
    private ImageView inviteStatusIcon;
    private ImageView anchorStatusIcon;
    private TextView submitView;
    private IdentityHelper identityHelper;
    private SubmitTipDialog resultDialog;

    private ExplainTipDialog submitTipDialog;
    private TextView authProgressText;
    /**
     * Set from the user cache in showVerifyStatus; afterResume calls that before any request, so
     * click handlers and updateStatusViews read a loaded value.
     */
    private UserCache userCache;
    private UserRemoteManager userInfoRequest;
    private TextView jobStatusText;
    private TextView qiYeStatusText;
    private TextView daoShiStatusText;
    private TextView huiYiStatusText;
    private RelativeLayout daoShiLayout;
    /**
     * Stays null until the first matching AuthStatusData event; every method that reads it returns
     * early while it is null.
     */
    private AuthStatusResponse authStatus;

    /**
     * Each of the two items shows either its "go" link or its done icon, never both; INVISIBLE
     * keeps the row layout from shifting.
     */
    private void updateStatusViews() {
        if (authStatus == null) {
            return;
        }
        boolean anchor = false;
        if (goAnchorView != null) {
            anchor = authStatus.isAuthAnchorOk();
            if (anchor) {
                goAnchorView.setVisibility(View.INVISIBLE);
                anchorStatusIcon.setVisibility(View.VISIBLE);
            } else {
                goAnchorView.setVisibility(View.VISIBLE);
                anchorStatusIcon.setVisibility(View.INVISIBLE);
            }
        }


        // If the layout has no invite link, only the anchor result counts toward enabling submit.
        boolean ok = anchor;
        if (goInviteView != null) {
            boolean invite = authStatus.isAuthInviteOk();
            if (invite) {
                goInviteView.setVisibility(View.INVISIBLE);
                inviteStatusIcon.setVisibility(View.VISIBLE);
            } else {
                goInviteView.setVisibility(View.VISIBLE);
                inviteStatusIcon.setVisibility(View.INVISIBLE);
            }

            // Example: anchor true and invite false gives ok false, so submit stays disabled
            // whatever the user's verification state is.
            ok = invite && anchor;
        }
        if (submitView != null) {
            // Submission is also blocked while identity verification is pending or already
            // approved.
            boolean canSubmit = !userCache.isVerified() && !userCache.isVerifing();
            submitView.setEnabled(ok && canSubmit);
        }
    }

    private void goAnchorAuth() {
        if (authStatus == null) {

        }
    }

    private void goInviteAuth() {
        if (authStatus == null) {

        }
    }

    /**
     * Shares the lazily created manager with refreshUserData, so both requests carry this
     * activity's hash and their replies pass the hash filter in the event handlers.
     */
    private void loadUserInfo() {
        if (userInfoRequest == null) {
            userInfoRequest = new UserRemoteManager(getApplication());
            userInfoRequest.setRequestHash(hashCode());
        }
        userInfoRequest.requestAuthStatus(this);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_merge_auth);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backIcon.setOnClickListener(this);

        if (identityLayout != null) {
            identityLayout.setOnClickListener(this);
        }
        if (otoLayout != null) {
            otoLayout.setOnClickListener(this);
        }
        if (pidLayout != null) {
            pidLayout.setOnClickListener(this);
        }
        if (helpLayout != null) {
            helpLayout.setOnClickListener(this);
        }

        if (goAnchorView != null) {
            goAnchorView.setOnClickListener(this);
        }
        if (goInviteView != null) {
            goInviteView.setOnClickListener(this);
        }
        if (submitView != null) {
            submitView.setOnClickListener(this);
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Empty or null titles are skipped rather than clearing the text.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleText.setText(title);
        }
    }

    @Override
    protected void afterResume() {
        super.afterResume();
        // The status texts are filled from the cache first, so the screen shows something before
        // the fresh user data arrives.
        showVerifyStatus();
        refreshUserData();
    }

    private void refreshUserData() {
        if (userInfoRequest == null) {
            userInfoRequest = new UserRemoteManager(getApplication());
            userInfoRequest.setRequestHash(hashCode());
        }
        userInfoRequest.refreshUserInfo();
    }

    private void showVerifyStatus() {
        // Re-reads the cache on each call, so events handled after this point see the latest user
        // record.
        userCache = UserCache.getInstance().getCache();
        if (idStatusText != null) {
            idStatusText.setText(userCache.getVerify_Txt(getResources()));
        }
        if (jobStatusText != null) {
            jobStatusText.setText(userCache.getTeacherVerify_Txt(getResources()));
        }
        if (qiYeStatusText != null) {
            qiYeStatusText.setText(userCache.getQiYeVerify_Txt(getResources()));
        }
        if (pidStatusText != null) {
            pidStatusText.setText(userCache.getPverify_Txt(getResources()));
        }
        if (daoShiStatusText != null) {
            daoShiStatusText.setText(userCache.getDsVerify_Txt(getResources()));
        }
        if (huiYiStatusText != null) {
            huiYiStatusText.setText(userCache.getHyVerify_Txt(getResources()));
        }

        // The auth-status request is only needed on layouts that have a submit button, since that
        // button is what the reply enables or disables.
        if (submitView != null) {
            loadUserInfo();
        }
    }

    private void showAuthProgress() {
        if(authStatus==null){
            return;
        }
        if (authProgressLayout != null) {
            String anchorProgress = authStatus.getAnchorProgress();
            // A null or empty progress string hides the whole progress row; the text view is only
            // filled when there is something to show.
            if (StringUtil.isEmptyOrNull(anchorProgress)) {
                authProgressLayout.setVisibility(View.INVISIBLE);
            } else {
                authProgressLayout.setVisibility(View.VISIBLE);
                if (authProgressText != null) {
                    authProgressText.setText(anchorProgress);
                }
            }
        }
    }

    private void showSubmitTip() {
        if (authStatus == null) {
            return;
        }

        // The dialog is built once and reused, and it is shown again on every matching status
        // event for as long as hasSubmit() stays false.
        boolean canSubmit = authStatus.hasSubmit();
        if (canSubmit) {//已经申请过了

        } else {//还没有申请过，弹窗验证流程
            if (submitTipDialog == null) {
                submitTipDialog = new ExplainTipDialog(this);
            }
            submitTipDialog.show();
        }

    }

    private void showSubmitResult() {
        // The listener is attached only when the dialog is first built; pressing OK closes this
        // activity.
        if (resultDialog == null) {
            resultDialog = new SubmitTipDialog(this);
            resultDialog.setSubmitTipListener(new SubmitTipDialog.SubmitTipListener() {
                @Override
                public void onOk() {
                    super.onOk();
                    finish();//退出
                }
            });
        }
        resultDialog.show();
    }

    private void submitAuth() {
        // Submitting needs the server status first, so a tap that comes before the first status
        // event does nothing.
        if (authStatus == null) {
            return;
        }
        if (identityHelper == null) {
            // The helper is tagged with this activity's hash so that the IdentityStatusData it
            // produces passes the filter in onSubmitResult.
            identityHelper = new IdentityHelper(getApplication());
            identityHelper.setHashCode(hashCode());
        }
        identityHelper.submitVerify(this, null);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // findViewById returns null for ids missing from the inflated layout, which is why most of
        // these views are null-checked before use.
        backIcon = findViewById(R.id.iv_back);
        identityLayout = findViewById(R.id.idenRL);
        daoShiLayout = findViewById(R.id.dsRL);
        idStatusText = findViewById(R.id.tv_id_status);
        jobStatusText = findViewById(R.id.tv_job_status);
        qiYeStatusText = findViewById(R.id.tv_qy_status);
        otoLayout = findViewById(R.id.otoLL);
        pidLayout = findViewById(R.id.pidRL);
        pidStatusText = findViewById(R.id.tv_pid_status);
        titleText = findViewById(R.id.tv_title);
        helpLayout = findViewById(R.id.helpLL);
        authProgressLayout = findViewById(R.id.auth_progressCL);
        authProgressText = findViewById(R.id.tv_auth_progress);
        goInviteView = findViewById(R.id.tv_go_invite);
        goAnchorView = findViewById(R.id.tv_go_anchor);
        inviteStatusIcon = findViewById(R.id.iv_status_invite);
        anchorStatusIcon = findViewById(R.id.iv_status_anchor);
        daoShiStatusText = findViewById(R.id.tv_ds_status);
        huiYiStatusText = findViewById(R.id.tv_hy_status);
        submitView = findViewById(R.id.tv_submit);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before the base onCreate runs means the subscriber is active while the base
        // setup calls run; unregistering before super.onDestroy mirrors that order.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then the id switch runs; ids not listed here
        // fall through without action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_go_anchor:
                goAnchorAuth();
                break;
            case R.id.tv_go_invite:
                goInviteAuth();
                break;
            case R.id.tv_submit:
                submitAuth();
                break;
            case R.id.idenRL:
                // Identity verification opens only when nothing is pending or approved; otherwise
                // the tap is ignored.
                if (!userCache.isVerifing() && !userCache.isVerified()) {
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").navigate(this, null);
                }
                break;
            case R.id.otoLL:
                Intent otoEditIntent = new Intent(this, OtoEditActivity.class);
                startActivity(otoEditIntent);
                break;
            case R.id.pidRL:
                if (!userCache.isPVerifing() && !userCache.isPVerified()) {
                    Intent pintent = new Intent();
                    // The same identity screen is reused for this row, with ISALIAUTH set to true
                    // to select its other mode.
                    pintent.putExtra("ISALIAUTH", true);
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").navigate(this, pintent);
                }
                break;
            case R.id.helpLL:
                Intent intent = new Intent();
                // The help page path comes from a string resource and is resolved against the API
                // base URL before being passed to the web screen.
                String web = getResources().getString(R.string.flav_auth_help);
                intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, web));
                ActivityRegistry.createActivity("WEBACTIVITY").navigate(this, intent);
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }


    /***************************************************************************************************************************
     //工作认证
     */

    public void goJobAuth(View view) {
        // Opens JobAuthActivity only when teacher verification is neither pending nor approved;
        // the other two states do nothing.
        if (userCache.isTeacherVerifing()) {//已经有待审核的了，不只能再去认证

        } else if (userCache.isTeacherVerified()) {//已经认证通过。不能再去认证

        } else {//未验证，可以去认证
            Intent intent = new Intent(this, JobAuthActivity.class);
            startActivity(intent);
        }
    }

    /***************************************************************************************************************************
     //导师认证
     */

    public void goDaoShiAuth(View view) {
    }

    /***************************************************************************************************************************
     //会议师认证
     */

    public void goHuiYiAuth(View view) {
    }

    /***************************************************************************************************************************
     //企业认证
     */

    public void goQyAuth(View view) {
        // Same rule as goJobAuth, using the enterprise verification flags to gate
        // QiYeAuthActivity.
        if (userCache.isQyVerifing()) {//已经有待审核的了，不只能再去认证

        } else if (userCache.isQyVerified()) {//已经认证通过。不能再去认证

        } else {//未验证，可以去认证
            Intent intent = new Intent(this, QiYeAuthActivity.class);
            startActivity(intent);
        }
    }


    /***************************************************************************************************************************
     //执行结果处理
     */


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatus(AuthStatusData event) {
        // Replies to requests made by other screens carry a different hash and are ignored here.
        if (event.hashCode == hashCode()) {
            authStatus = event.status;
            // The status must be stored before these three calls, since each of them reads
            // authStatus and returns early on null.
            showSubmitTip();
            showAuthProgress();
            updateStatusViews();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(IdentityStatusData event) {
        if (event.hashCode == hashCode()) {
            showSubmitResult();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData event) {
        // No hash filter here, so any user-data change refreshes the texts and, when a submit
        // button exists, sends another auth-status request.
        showVerifyStatus();
    }
}
