/*
 * Shows a list of recommended contacts inside a sheet fragment. loadData goes through
 * loadContacts, which builds the list helper over the shared contactsItems list and then asks a
 * ContactsLoader for recommendations. The loader does not return the result: it arrives as a
 * TuiJianListData event on the main thread, and the helper swaps it into the list. FollowUserData
 * events flip the is_fav flag on the matching item. Both handlers run only while the fragment is
 * registered on the default EventBus, which is from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.user.friend.contacts;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.contacts.ContactsListManager;
import com.bratetix.commonapp.module.message.contacts.ContactsLoader;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.TuiJianListData;
import com.bratetix.commonapp.module.user.FollowUserData;
import com.bratetix.commonapp.pojo.contacts.ContactsItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

import lib.util.ListUtil;
import lib.util.contacts.entity.ContactUser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecommendContactsFragment extends ClickableSheetFragment {

    private MyRecyclerView recyclerView;
    private ExecutorService executor;
    private ArrayList<ContactsItem> contactsItems;
    private ContactsListManager contactsHelper;
    private ContactsLoader contactUploader;
    /**
     * The view the current helper was built against. initContactsHelper compares it with
     * recyclerView to detect a recreated view.
     */
    private MyRecyclerView helperRecyclerView;

    /**
     * Creates the shared item list before the helper, because the helper keeps this same list and
     * onContactsUsersResult later refills it. The list is created once; the helper is rebuilt only
     * when the view has been recreated, otherwise later calls reuse both. recyclerView must
     * already be set by initViews.
     */
    private void initContactsHelper() {
        if (contactsItems == null) {
            contactsItems = new ArrayList<>();
        }
        if (contactsHelper == null || helperRecyclerView != recyclerView) {
            helperRecyclerView = recyclerView;
            contactsHelper = new ContactsListManager(getHostActivity());
            contactsHelper.setModule(28);
            contactsHelper.setItems(contactsItems);
            contactsHelper.setRecyclerView(recyclerView);
            contactsHelper.initAdapters();
        }
    }


    /**
     * Creates the loader once, from the application context, and reuses it for later calls.
     * Results come back through the event bus, not through a return value.
     */
    private void uploadMobiles(ArrayList<ContactUser> mobiles) {
        if (contactUploader == null) {
            contactUploader = new ContactsLoader(getHostActivity().getApplication());
        }
        contactUploader.loadRecommend(mobiles);
    }

    private void loadContacts() {
        initContactsHelper();
        // The helper is set up before the request is sent because onContactsUsersResult applies
        // the result through contactsHelper. Null is passed as the mobile list.
        uploadMobiles(null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_contacts_tuijian);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactsUsersResult(TuiJianListData data) {
        // Passes the list the helper already holds, so contactsItems and the helper's items remain
        // one object after the swap.
        contactsHelper.replaceList(contactsItems, data.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, so events posted during the base class's
        // setup can already reach this fragment.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowUser(FollowUserData data) {
        // Nothing is loaded yet, so there is no item to update.
        if (ListUtil.isEmptyOrNull(contactsItems)) {
            return;
        }
        for (ContactsItem item : contactsItems) {
            try {
                // Items are matched by user id and only the first match is changed. The break
                // keeps the refresh to a single call per event.
                if (data.userid.equals(item.userid)) {
                    item.is_fav = data.isfollow;
                    contactsHelper.refresh();
                    break;
                }
            } catch (Exception e) {

            }
        }
    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadContacts();
    }
}
