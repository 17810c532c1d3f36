// Stand-in for the Google Play billing wrapper (pay.google.billing; Google Play billing is not
// served here): no purchase can be made, so every payment ends unpaid, told as a failed
// GooglePayStatusData event, and there is never a purchase to consume.
package pay.google.billing;

import android.app.Activity;

import com.bratetix.commonbase.event.GooglePayStatusData;

import org.greenrobot.eventbus.EventBus;

public class GooglePayHelper {
    private final Activity activity;

    public GooglePayHelper(Activity activity) {
        this.activity = activity;
    }

    /** Google Play billing is not available: the payment fails at once. */
    public void startPay(String skuId) {
        GooglePayStatusData status = new GooglePayStatusData();
        status.success = false;
        EventBus.getDefault().post(status);
    }

    /** No purchase was ever made, so there is nothing to consume. */
    public void consumePurchase() {
    }
}
