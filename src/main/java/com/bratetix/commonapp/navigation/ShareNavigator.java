/*
 * Starts sharing, chat and permission flows. The three share methods fill an Intent with extras
 * keyed MODE, SHARETITLE, SHAREDES and others, then hand it to the activity that ActivityRegistry
 * resolves for "SHARECHOOSEACTIVITY"; MODE 9 is used for the report share and MODE 3 for the
 * custom and QR shares. The static chat methods choose between the group home page and the chat
 * screen based on the group type. requestLocationPermission resets AmapLocator once location
 * access is granted.
 */
package com.bratetix.commonapp.navigation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.bratetix.amap.AmapLocator;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.chatgroup.ChatGroupHomePageActivity;
import com.bratetix.commonapp.module.message.chat.ChatActivity;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import lib.util.StringUtil;

public class ShareNavigator {


    public void shareDefault(Activity context) {
        // Passes a null reportId, which is stored as a null report_id extra.
        shareWithReport(context, null);
    }

    public void shareWithReport(Activity context, String reportId) {
        String nickname = UserCache.getInstance().nickname;
        String des = context.getString(R.string.default_share_des_project_1);
        // String.format fills the current nickname into the format specifiers of the localised
        // template.
        String desf = String.format(des, nickname);
        Intent shareintent = new Intent();
        shareintent.putExtra("MODE", 9);
        shareintent.putExtra("NICKNAME", nickname);
        shareintent.putExtra("SHAREDES", desf);
        shareintent.putExtra("report_id", reportId);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(context, shareintent);
    }

    public void shareCustom(Activity context, String title, String description) {
        Intent shareintent = new Intent();
        shareintent.putExtra("MODE", 3);
        shareintent.putExtra("SHARETITLE", title);
        shareintent.putExtra("SHAREDES", description);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(context, shareintent);
    }

    public void shareQrCode(Activity context) {
        String title = context.getString(R.string.app_name);
        String description = context.getString(R.string.default_share_des_qr);
        Intent shareintent = new Intent();
        shareintent.putExtra("MODE", 3);
        shareintent.putExtra("SHARETITLE", title);
        shareintent.putExtra("SHAREDES", description);
        // The QR share reads its link and image straight from UserCache fields.
        shareintent.putExtra("SHAREURL", UserCache.getInstance().qr_link);
        shareintent.putExtra("SHAREPIC", UserCache.getInstance().qr_code);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(context, shareintent);
    }

    public static void openGroupChat(Context context, String groupid, String groupname, String group_avatar, String chatgrouptype) {
        // Delegates with a null master, so no group master id is passed on.
        openChatWithMaster(context, groupid, groupname, group_avatar, chatgrouptype, null);
    }

    public static void openChatWithMaster(Context context, String groupid, String groupname,
                                          String group_avatar, String chatgrouptype, String master) {
        Intent intent = new Intent();
        // A null, empty or "0" type opens the group home page with the raw id; any other value
        // opens the chat screen.
        if (StringUtil.isEmptyOrNull(chatgrouptype) || (chatgrouptype.equals("0"))) {
            intent.putExtra("GROUPID", groupid);
            intent.setClass(context, ChatGroupHomePageActivity.class);
        } else {
            // The chat screen receives the group id prefixed with "G", so groupid "42" becomes
            // USERID "G42", and CHATGROUPTYPE is fixed to 1.
            intent.putExtra("USERID", "G" + groupid);
            intent.putExtra("NICKNAME", groupname);
            intent.putExtra("group_avatar", group_avatar);
            intent.putExtra("group_master_id", master);
            intent.putExtra("CHATGROUPTYPE", 1);
            intent.setClass(context, ChatActivity.class);
        }
        context.startActivity(intent);
    }

    public static void requestLocationPermission(FragmentActivity context) {
        RxPermissions permissionClient = new RxPermissions(context);
        // RxPermissions emits one Boolean for the combined request, true only when both fine and
        // coarse location are granted.
        permissionClient.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // A denial, errors and completion are all ignored; nothing is reset unless
                        // access was granted.
                        if (granted) {
                            // All requested permissions are granted
                            AmapLocator.reset();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
