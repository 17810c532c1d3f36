/*
 * Loads the laba message list and delivers it as a LabaListData event on EventBus instead of
 * returning it. loadList fills the XmppManager's in-memory laBaItems from LaBaListCache when that
 * list is empty or null, then posts it, so a subscriber must be registered before the call.
 * openItem is a static helper that opens either the item's room or its sender's profile.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.laba.LaBaListCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.XmppManager;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LaBaListManager {


    public Application application;
    /**
     * The same event object is reused: each load overwrites its list and posts the same instance
     * again.
     */
    private LabaListData cachedList;

    public LaBaListManager(Application application) {
        this.application = application;
    }

    public static void openItem(Activity act, LaBaItemData item) {
        // Without a room number the sender's profile opens; if user is also null the tap does
        // nothing.
        if (StringUtil.isEmptyOrNull(item.roomnumber)) {//没有房间号，打开用户主页
            if (item.user != null) {
                Intent intent = new Intent();
                intent.putExtra("USERID", item.user.id);
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(act, intent);
            }
        } else {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.roomnumber);
            intent.putExtra("VIEWERSOURCE", act.getResources().getString(R.string.viewer_source_laba));
            // act must be a BaseActivity, or these casts throw a ClassCastException.
            RoomActionHelper roomHelper = new RoomActionHelper((BaseActivity) act);

            // toroom stays null when the item has no user, and is handed to checkRoomOnMic
            // together with the room intent.
            Intent toroom = null;
            if (item.user != null) {
                toroom = new Intent();
                toroom.putExtra("USERID", item.user.id);
            }
            roomHelper.checkRoomOnMic((BaseActivity) act, item.roomnumber, toroom, intent);
        }
    }

    /**
     * 通过事件发送列表数据
     */
    private void publishList(ArrayList<LaBaItemData> itemlist) {
        // Does nothing until loadList has created cachedList.
        if (cachedList != null) {
            cachedList.list = itemlist;
            EventBus.getDefault().post(cachedList);
        }
    }


    public void loadList() {
        if (cachedList == null) {
            cachedList = new LabaListData();
        }

        // 内存中没有数据时先加载缓存
        if (ListUtil.isEmptyOrNull(XmppManager.getInstance(application).laBaItems)) {
            // The cached list replaces the in-memory one, so later loads reuse it without reading
            // the cache again.
            XmppManager.getInstance(application).laBaItems = LaBaListCache.getCache(application);
        }

        publishList(XmppManager.getInstance(application).laBaItems);

    }


}
