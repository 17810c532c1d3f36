// Stand-in for the Google Play billing wrapper (billing.google.pay; Google Play billing is not
// served here): no purchase can be made, so every purchase ends unpaid, told as a failed
// GooglePayStatusData event, and there is never a purchase to verify.
package billing.google.pay;

import android.app.Activity;

import com.bratetix.commonbase.event.GooglePayStatusData;

import org.greenrobot.eventbus.EventBus;

public class GooglePayHelper {
    private final Activity activity;

    public GooglePayHelper(Activity activity) {
        this.activity = activity;
    }

    /** Google Play billing is not available: the purchase fails at once. */
    public void startPurchase(String skuId) {
        GooglePayStatusData status = new GooglePayStatusData();
        status.success = false;
        EventBus.getDefault().post(status);
    }

    /** No purchase was ever made, so there is nothing to acknowledge. */
    public void onPurchaseVerified() {
    }
}
