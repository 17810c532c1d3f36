/*
 * Intercepts URLs about to load in a web view and acts on those containing known markers. It
 * returns true when a URL was handled and must not be loaded, and false otherwise, including for
 * empty or null URLs. Markers are matched with contains in a fixed order, so a URL holding several
 * markers is handled by the first check. Values after a marker are taken by splitting the URL on
 * the marker or on a dash. Some markers notify the WebCallback; others start screens from the
 * supplied activity through ActivityRegistry or an external browser intent.
 */
package com.bratetix.commonapp.module.js;

import android.app.Activity;
import android.content.Intent;

import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.helper.UrlCheckHelper;

import lib.util.IntentUtil;
import lib.util.StringUtil;

public class JsUrlHandler extends UrlCheckHelper {

    private Activity activity;
    private WebCallback jsAct;

    public JsUrlHandler(Activity activity, WebCallback jsAct) {
        this.activity = activity;
        this.jsAct = jsAct;
    }

    /**
     * @param url
     * @return true 表示已经处理 无需再加载url， false 表示没处理 可以继续加载url
     */
    @Override
    public boolean handleUrl(String url) {
        if (StringUtil.isEmptyOrNull(url)) {
            return false;
        }
        // The type 0 to 3 markers are swallowed without further action so they never load as
        // pages.
        if (url.contains("jscallnative_type_0")) {
            return true;
        }
        if (url.contains("jscallnative_type_1")) {
            return true;
        }
        if (url.contains("jscallnative_type_2")) {
            return true;
        }
        if (url.contains("jscallnative_type_3_")) {
            String musicurl = url.split("jscallnative_type_3_", -1)[1];
            return true;
        }
        if (url.contains("loadComplete")) {
            jsAct.onReload();
            return true;
        }
        if (url.contains("jscallnative_refresh_balance")) {
            try {
                // split("-")[1] is the text between the first and second dash, so ...-12.7 gives
                // "12.7", which is then run through StringUtil.formatDecimal with pattern "0". A
                // non-numeric value is passed on unformatted. A URL with no dash throws before the
                // callback, but true is still returned.
                String jinbi = url.split("-")[1];
                try {
                    double jb = Double.valueOf(jinbi);
                    jinbi = StringUtil.formatDecimal(jb, "0");
                } catch (Exception e) {
                }
                jsAct.onBalanceUpdate(jinbi);
            } catch (Exception e) {
            }
            return true;
        }
        if (url.contains("jscallnative_touserpage_")) {
            try {
                // The text after _touserpage_ becomes USERID and is reported through
                // onActivityResultReceived with code 0; the room branch below uses code 1, so the
                // callback tells them apart by that code.
                String userid = url.split("_touserpage_")[1];
                Intent intent = new Intent();
                intent.putExtra("USERID", userid);
                jsAct.onActivityResultReceived(0, intent);
            } catch (Exception e) {
            }
            return true;
        }
        if (url.contains("jscallnative_toroom_")) {
            try {
                String roomid = url.split("_toroom_")[1];
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", roomid);
                jsAct.onActivityResultReceived(1, intent);
            } catch (Exception e) {
            }
            return true;
        }
        if (url.contains("jscallnative_close")) {
            jsAct.onRefresh();
            return true;
        }
        if (url.contains("jscallnative_pay")) {
            Intent intent = new Intent();
            // PAY_FROM_GAME comes from isPayFromGame, so a subclass can change it without touching
            // this dispatch.
            intent.putExtra("PAY_FROM_GAME",isPayFromGame());
            ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, intent);
            return true;
        }
        if (url.contains("jscallnative_recharge")) {
            Intent intent = new Intent();
            // A recharge URL containing money3 preselects index 2 on the balance screen; any other
            // recharge URL preselects index 0.
            if (url.contains("money3")) {
                intent.putExtra("BALANCE_DEFAULT_INDEX",2);
            } else {
                intent.putExtra("BALANCE_DEFAULT_INDEX",0);
            }
            ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, intent);
            return true;
        }
        if (url.contains("jscallnative_openurl_")) {
            try {
                // Everything after the marker is taken as the page to open in the in-app web
                // screen; if the marker appears twice, only the text between the two occurrences
                // is kept.
                String openUrl = url.split("jscallnative_openurl_")[1];
                Intent intent = new Intent();
                intent.putExtra("URL", openUrl);
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
            } catch (Exception e) {
            }
            return true;
        }
        if (url.contains("jscallnative_SendGift")) {
            try {
                String giftid = url.split("-")[1];
                jsAct.onGiftSelected(giftid);
            } catch (Exception e) {
            }
            return true;
        }
        // #inner keeps the whole URL in the in-app web screen, and #outer hands it to an external
        // browser intent; both are checked only after every jscallnative marker.
        if (url.contains("#inner")) {
            Intent intent = new Intent();
            intent.putExtra("URL", url);
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
            return true;
        }
        if (url.contains("#outer")) {
            activity.startActivity(IntentUtil.getExplorerIntent(url));
            return true;
        }
        return false;
    }

    /**
     * Override point for subclasses; this base handler reports false.
     */
    public boolean isPayFromGame() {
        return false;
    }
}
