/*
 * Decides whether the cached user may start a live show. checkAnchorPermission tests a play ban
 * first, then verified status, then a pending review, then the config flag for person
 * verification. When verification is required, it shows a dialog that is built lazily and then
 * reused. Confirming that dialog opens the identity screen through the activity registry, and
 * dismissing it closes this activity.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.room.dialog.GoToVerifyDialog;

public abstract class BaseStartShowActivity extends BaseRouterActivity {
    /**
     * Built on first need and kept, so the listener is attached only once however often the check
     * fails.
     */
    private GoToVerifyDialog verifyDialog;

    private void showVerifyDialog() {
        if (verifyDialog == null) {
            verifyDialog = new GoToVerifyDialog(this);
            verifyDialog.setListener(new GoToVerifyDialog.VerifyListener() {

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").startActivity(BaseStartShowActivity.this, null);
                }

                @Override
                public void onDismiss2() {
                    super.onDismiss2();
                    BaseStartShowActivity.this.finish();
                }
            });
        }
        verifyDialog.show();

    }

    /**
     * Returns true if the current user may start a live show; otherwise shows a tip or the verify dialog.
     */
    protected final boolean checkAnchorPermission(boolean needNotify) {
        UserCache cache = UserCache.getInstance().getCache();
        // A ban is checked before anything else, so even a verified user sees the tip and the
        // screen closes.
        if (cache.isNoPlay()) {
            String msg = getResources().getString(R.string.plusfunction_txt_jinbo);
            showToastShort(msg);
            finish();
            return false;
        }
        if (cache.isVerified()) {
            return true;
        }
        // A pending review ends the screen with a tip instead of offering the verify dialog again.
        if (cache.isVerifing()) {
            String msg = getResources().getString(R.string.plusfunction_txt_verifing);
            showToastShort(msg);
            finish();
            return false;
        }
        ConfigCache configCache = ConfigCache.getCache(getApplication());
        // Unverified users are stopped only when the config demands person verification; otherwise
        // the check falls through to true.
        if (configCache.need_person_verify) {
            showVerifyDialog();
            return false;
        }
        return true;
    }
}
