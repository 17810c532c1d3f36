/*
 * Shows one user's received gifts in a four-column grid. The user id comes from the "USERID"
 * intent extra. onInitData closes the activity when the id is empty; otherwise it creates the
 * backing list and adapter and asks GiftLoader to load that user's gifts. The result arrives as a
 * UserGiftPhotoData event on the main thread, and only events for the same user id replace the
 * grid contents. The activity registers with EventBus in onCreate and unregisters in onDestroy.
 */
package com.bratetix.commonapp.module.user.activity.usergift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserGiftListActivity extends BaseTitleActivity {

    private String userId;

    private MyRecyclerView recyclerView;
    private ArrayList<Gift> gifts;
    private UserGiftAdapter adapter;
    private GiftLoader giftListHelper;
    private ImageView backButton;


    /**
     * gifts is refilled in place by onGiftListResult, which then notifies the adapter built over
     * it.
     */
    private void setupList() {
        gifts = new ArrayList<>();
        adapter = new UserGiftAdapter(this, gifts);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }


    /**
     * The loader is created on first use and reused by later calls.
     */
    private void loadGifts() {
        if (giftListHelper == null) {
            giftListHelper = new GiftLoader(getApplication());
        }
        giftListHelper.loadUserGifts(userId);
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usergiftlist);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Back icon clicks reach onClick, which closes the activity.
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // userId is read from the intent in parseIntent. When it is empty or missing, the activity
        // closes before the list is set up.
        if (StringUtil.isEmptyOrNull(userId)) {
            finish();
            return;
        }
        setupList();
        loadGifts();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        userId = intent.getStringExtra("USERID");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    /**
     * gifts stays null until setupList runs, so events that arrive earlier are ignored, and so are
     * events for other users. A null or empty gift list clears the grid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        if (gifts != null && userId.equals(data.userid)) {
            gifts.clear();
            if (!ListUtil.isEmptyOrNull(data.gifts)) {
                gifts.addAll(data.gifts);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
