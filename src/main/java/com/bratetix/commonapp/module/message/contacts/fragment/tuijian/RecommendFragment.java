/*
 * Shows recommended users built from the device's address book inside a sheet fragment. The flow
 * matches the contacts list, except that the contacts read on a worker thread go to
 * ContactsLoader.loadRecommend. Results arrive as TuiJianListData events on the main thread and
 * replace the shared items list through the adapter. Follow events update one item's flag, and
 * add-friend events schedule a reload for the next resume. The fragment stays registered on the
 * default EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.message.contacts.fragment.tuijian;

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

public class RecommendFragment extends ClickableSheetFragment {


    private ExecutorService executor;
    private ArrayList<ContactsItem> items;
    private ContactsListManager adapter;
    private boolean needReload;
    private ContactsLoader mobileHelper;

    /**
     * Builds the list and adapter lazily and only once, sharing one list instance with the adapter
     * so that later replacements and flag edits show up. recyclerView must already be set by
     * initViews.
     */
    private void ensureAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }

        if (adapter == null) {
            adapter = new ContactsListManager(getHostActivity());
            adapter.setModule(28);
            adapter.setItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.initAdapters();
        }
    }

    private void pushMobileUsers(ArrayList<ContactUser> mobiles) {
        if (mobileHelper == null) {
            mobileHelper = new ContactsLoader(getHostActivity().getApplication());
        }
        mobileHelper.loadRecommend(mobiles);
    }

    /**
     * Prepares the adapter before queuing work so that a TuiJianListData event never finds it
     * missing. The pool is reused, and each call submits one more query.
     */
    private void loadMobileContacts(){
        ensureAdapter();
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread; the recommend request in pushMobileUsers starts from
                // this worker as well.
                ArrayList<ContactUser> list = ContactsHelper.queryMobileUsers(App.getApp());
                pushMobileUsers(list);
            }
        });
    }

    /**
     * Filled in by initViews before any load touches the adapter.
     */
    private MyRecyclerView recyclerView;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // The flag is set only by onGoAddFriendEvent and cleared right after scheduling, so
        // several events lead to a single reload.
        if(needReload){
            loadMobileContacts();
            needReload = false;
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_contacts_tuijian);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUsersResult(TuiJianListData event) {
        // Copies the event's list into the shared items through the adapter; adapter is expected
        // to exist from an earlier load.
        adapter.replaceList(items, event.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }


    @Override
    public void onDestroy() {
        // Interrupts any running query and clears the field, so a later load would create a fresh
        // pool.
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
                // The loop stops at the first matching userid, so a duplicate id further down
                // keeps its old flag.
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
        // Defers the reload to onFragmentResume instead of querying at once.
        needReload=true;
    }
    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadMobileContacts();
    }


}
