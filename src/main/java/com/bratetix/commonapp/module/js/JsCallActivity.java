/*
 * Routes an incoming launch to another screen and then finishes itself. When the intent has no
 * "extraMap" string extra, the data URI's "action" query parameter picks the target: identity
 * results, user pages, group pages or product details. If "action" is absent, the "activity"
 * parameter is used instead. Otherwise "extraMap" is parsed as JSON, and its "jump_mode" picks a
 * web page, a live room or a user page. Targets are reached through ActivityRegistry keys or the
 * targets' own start helpers, and finish() follows every branch, including unknown actions and
 * JSON parse failures.
 */
package com.bratetix.commonapp.module.js;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.chatgroup.ChatGroupHomePageActivity;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.router.ActivityRegistry;

import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class JsCallActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();

        String extraMap = intent.getStringExtra("extraMap");
        // An empty or missing extraMap selects the URI path; any other value is treated as a JSON
        // payload in the else branch.
        if (StringUtil.isEmptyOrNull(extraMap)) {
            String scheme = intent.getScheme();
            Uri data = intent.getData();
            // With no data URI there is nothing to route, so the activity just finishes.
            if (data != null) {
                String path = data.getHost();
                String schemeString = intent.getDataString();
                String action = "";
                action = data.getQueryParameter("action");
                String activity = data.getQueryParameter("activity");
                // The activity parameter is used only when action is absent or empty, so
                // action=userpage&activity=grouppage still goes to the user page.
                if (!StringUtil.isEmptyOrNull(activity) && StringUtil.isEmptyOrNull(action)) {
                    action = activity;
                }
                if ("identity".equals(action)) {
                    String biz_content = data.getQueryParameter("biz_content");
                    boolean passed = false;
                    try {
                        // A missing biz_content becomes an empty string, which JSONObject rejects
                        // with JSONException, leaving passed false. passed becomes true only when
                        // the "passed" field reads "true" in any letter case, because optString
                        // gives "" for a missing field and Boolean.parseBoolean("") is false.
                        JSONObject jsonObject = new JSONObject(biz_content == null ? "" : biz_content);
                        String passString = jsonObject.optString("passed");
                        passed = Boolean.parseBoolean(passString);
                    } catch (JSONException e) {
                    }
                    Intent idIntent = new Intent();
                    idIntent.putExtra("ZIMARESULT", passed);
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").startActivity(this, idIntent);
                } else if ("userpage".equals(action)) {
                    // userid is null when the parameter is absent and is forwarded unchanged.
                    String userid = data.getQueryParameter("userid");
                    Intent userpageIntent = new Intent();
                    userpageIntent.putExtra("USERID", userid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, userpageIntent);
                } else if ("grouppage".equals(action)) {
                    openGroupPage(data);
                } else if ("product_detail".equals(action)) {
                    openProductDetail(data);
                }
            }
        } else {
            // optString returns an empty string for missing keys, so an absent or unknown
            // jump_mode matches no branch and no screen is started.
            try {
                JSONObject jsonObject = new JSONObject(extraMap);
                String jump_mode = jsonObject.optString("jump_mode");
                if ("web".equals(jump_mode)) {
                    String url = jsonObject.optString("url");
                    Intent webIntent = new Intent();
                    webIntent.putExtra("URL", url);
                    ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, webIntent);
                } else if ("room".equals(jump_mode)) {
                    String room = jsonObject.optString("roomnumber");
                    Intent roomIntent = new Intent();
                    roomIntent.putExtra("ROOMNUMBER", room);
                    WatchLiveActivity.start(this, roomIntent);
                } else if ("user".equals(jump_mode)) {
                    String userid = jsonObject.optString("who");
                    Intent userIntent = new Intent();
                    userIntent.putExtra("USERID", userid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, userIntent);
                }
            } catch (JSONException e) {
            }
        }
        // Runs whether or not a screen was started, so this routing screen never stays on the back
        // stack after dispatch.
        finish();
    }

    /**
     * Opens the group home page directly by class, passing the groupid query parameter, which may
     * be null.
     */
    private void openGroupPage(Uri data) {
        //群主页
        String groupid = data.getQueryParameter("groupid");
        Intent groupIntent = new Intent(this, ChatGroupHomePageActivity.class);
        groupIntent.putExtra("GROUPID", groupid);
        startActivity(groupIntent);
    }

    private void openProductDetail(Uri data) {
        String product_id = data.getQueryParameter("product_id");
        Intent goodIntent = new Intent();
        // The product URL is built from the product_id parameter together with the cached user's
        // token, then opened in YXTH5Activity under the URL extra.
        String user_token = UserCache.getInstance().getCache().token;
        String url = YuShangDataManager.getProductDetailUrl(product_id, user_token);
        goodIntent.putExtra("URL", url);
        YXTH5Activity.start(this, goodIntent);
    }
}
