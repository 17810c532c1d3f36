/*
 * Lists the device's address-book contacts inside a sheet fragment. The first load comes from
 * loadData, and later reloads happen on resume after an add-friend event. A load reads the
 * contacts on a pooled worker thread and passes them to ContactsLoader.loadContacts.
 * ContactsListData events, delivered on the main thread, then replace the contents of the shared
 * items list through the adapter. Follow events change one item's favourite flag in place, and the
 * EventBus registration made in onCreate is undone in onDestroy.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.contacts;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.message.contacts.ContactsListManager;
import com.bratetix.commonapp.module.message.contacts.ContactsLoader;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.ListUtil;
import lib.util.contacts.ContactsHelper;
import lib.util.contacts.entity.ContactUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContactsListFragment extends ClickableSheetFragment {

    private ExecutorService executor;
    private ArrayList<ContactsItem> items;
    private ContactsListManager adapter;
    private boolean needReload;
    private ContactsLoader mobileHelper;

    /**
     * Creates the item list and adapter only once and hands the adapter that same list instance,
     * so replaceList and in-place edits of items are seen by it. It relies on initViews having
     * already set recyclerView.
     */
    private void ensureAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new ContactsListManager(getHostActivity());
            adapter.setModule(27);
            adapter.setItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.initAdapters();
        }
    }

    private void pushMobileUsers(ArrayList<ContactUser> mobiles) {
        if (mobileHelper == null) {
            mobileHelper = new ContactsLoader(getHostActivity().getApplication());
        }
        mobileHelper.loadContacts(mobiles);
    }

    /**
     * ensureAdapter runs on the calling thread before the task is queued, so items and adapter
     * already exist when a result event arrives. Each call queues a new query, so close reloads
     * can overlap.
     */
    private void loadMobileContacts(){
        ensureAdapter();
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Both the contact query and pushMobileUsers run on the worker thread, which means
                // mobileHelper may first be created there.
                ArrayList<ContactUser> list = ContactsHelper.queryMobileUsers(App.getApp());
                pushMobileUsers(list);
            }
        });
    }

    /**
     * Assigned in initViews and passed to the adapter when ensureAdapter first runs.
     */
    private MyRecyclerView recyclerView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Reloads once per run of add-friend events; for example, two events before a single
        // resume still give one load, because the flag is cleared here.
        if(needReload){
            loadMobileContacts();
            needReload = false;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_contacts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUsersResult(ContactsListData event) {
        // Uses adapter without a check, so it depends on ensureAdapter having run in an earlier
        // load.
        adapter.replaceList(items, event.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        // shutdownNow also interrupts a running query, and clearing the field lets a later load
        // build a new pool.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData event) {
        if (ListUtil.isEmptyOrNull(items)) {
            return;
        }

        for (ContactsItem item : items) {
            try {
                // Only the first item with a matching id is updated, and the list is refreshed
                // once per event.
                if (event.userid.equals(item.userid)) {
                    item.is_fav = event.isfollow;
                    adapter.refresh();
                    break;

                }
            } catch (Exception e) {
                // skip items that fail to compare and keep searching
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoAddFriendEvent(GoAddFriendEvent event) {
        // Only marks the list as stale; the query runs at the next onFragmentResume.
        needReload=true;
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadMobileContacts();
    }


}
