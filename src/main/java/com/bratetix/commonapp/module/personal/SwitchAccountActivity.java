/*
 * Lists the accounts saved in SaveCache, lets the user switch to one of them, and in edit mode
 * delete the others. loadAccounts fills the shared accounts list and always appends a placeholder
 * UserCache flagged isNull, which AccountAdapter renders as the add-account row. toggleEditMode
 * flips editMode and rebinds every row, and afterBindViewHolder reads that flag to choose between
 * a switch click and a delete button. Switching saves the chosen account as current, installs its
 * token in HttpManager, posts a FlutterRefreshTokenEvent, runs LoginHelper's login flow and closes
 * the page.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.home.event.FlutterRefreshTokenEvent;
import com.bratetix.commonapp.module.message.LoginHelper;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import lib.annotation.nullness.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;

/**
 * 切换账户
 */
public class SwitchAccountActivity extends BaseTitleActivity {

    private TextView switchButton;
    private MyRecyclerView accountList;
    private AccountAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so any change to it must be followed by a
     * notify call on adapter.
     */
    private ArrayList<UserCache> accounts;
    /**
     * Read both when rows are bound and when a switch click fires.
     */
    public boolean editMode;

    /**
     * Holds views for both row layouts; views absent from the inflated layout stay null, so only
     * the fields of the matching view type may be used.
     */
    private class AccountViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameView;
        ImageView playerView;
        TextView numberView;
        ImageView checkView;
        TextView deleteView;
        LinearLayout addAccountView;
        TextView tipView;

        public AccountViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            avatarView=itemView.findViewById(R.id.ivAvatar);
            nameView=itemView.findViewById(R.id.tvName);
            playerView=itemView.findViewById(R.id.ivPlayer);
            numberView=itemView.findViewById(R.id.tvNumber);
            checkView=itemView.findViewById(R.id.ivCheck);
            deleteView=itemView.findViewById(R.id.tvDelete);
            addAccountView=itemView.findViewById(R.id.llAddAccount);
            tipView=itemView.findViewById(R.id.tvTip);
        }
    }

    /**
     * Uses view type 1 for the placeholder row and 0 for saved accounts; createItemView and
     * getItemViewType must agree on that mapping.
     */
    private class AccountAdapter extends AbsDataAdapter<AccountViewHolder,UserCache> {

        /**
         * Position of the current account, recorded when its row is bound, so a switch can refresh
         * the row whose check mark must disappear.
         */
        private int selectedPosition;

        public AccountAdapter(Context context, ArrayList<UserCache> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (viewType == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_add_account_list,parent,false);
            }

            return LayoutInflater.from(getContext()).inflate(R.layout.item_account_list,parent,false);
        }

        @Override
        protected void afterBindViewHolder(AccountViewHolder holder, int position) {
            UserCache account = getItem(position);
            // In edit mode the placeholder hides the add button with INVISIBLE rather than GONE,
            // so the row keeps its height while the tip shows in its place.
            if (account.isNull) {
                if (editMode) {
                    holder.addAccountView.setVisibility(View.INVISIBLE);
                    holder.tipView.setVisibility(View.VISIBLE);
                } else {
                    holder.addAccountView.setVisibility(View.VISIBLE);
                    holder.tipView.setVisibility(View.INVISIBLE);
                    holder.addAccountView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.putExtra("TITLE", getString(R.string.activity_switch_account_3));
                            ActivityRegistry.createActivity("LOGINACTIVITY").start(SwitchAccountActivity.this, intent);
                        }
                    });
                }
            } else {
                // Fetched on every bind so the check mark follows whichever account is current at
                // that moment; accounts are matched by userid, not by object.
                UserCache currentAccount = UserCache.getInstance().getCache();
                GlideImageLoader.loadUrlPlaceholder(getContext(),holder.avatarView,ApiUrls.avatarUrl(account.userid,account.update_avatar_time));
                holder.nameView.setText(account.nickname);
                holder.numberView.setText(TxtCache.getCache().usernumber_name+":"+account.usernumber);
                // Checks run in this order, so an account reporting several roles gets the company
                // icon first, then teacher, then parent, with icon 0 for none.
                if (account.isCompany()) {
                    holder.playerView.setImageResource(R.drawable.icon_player_4);
                } else if (account.isTeacher()) {
                    holder.playerView.setImageResource(R.drawable.icon_player_2);
                } else if (account.isParent()) {
                    holder.playerView.setImageResource(R.drawable.icon_player_1);
                } else {
                    holder.playerView.setImageResource(R.drawable.icon_player_0);
                }

                // Rows are recycled, so the check mark, delete button and click listener left from
                // a previous account are cleared before this account's state is applied.
                holder.checkView.setVisibility(View.INVISIBLE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.itemView.setOnClickListener(null);
                // The current account's row gets neither a delete button nor a click listener, so
                // it cannot be deleted or switched to again.
                if (currentAccount.userid.equals(account.userid)) {
                    selectedPosition = position;
                    holder.checkView.setVisibility(View.VISIBLE);
                    holder.checkView.setSelected(true);
                } else {
                    if (editMode) {
                        holder.deleteView.setVisibility(View.VISIBLE);
                        holder.deleteView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The account is first removed by userid from the persisted map
                                // and saved, then from the in-memory list; the list removal runs
                                // only if the account is still present.
                                HashMap<String, UserCache> accounts = SaveCache.getAccountCache();
                                accounts.remove(account.userid);
                                SaveCache.saveAccountCache(accounts);
                                // 以当前下标删除，之前的删除可能已使绑定时的位置失效
                                int index = SwitchAccountActivity.this.accounts.indexOf(account);
                                if (index >= 0) {
                                    SwitchAccountActivity.this.accounts.remove(index);
                                    adapter.notifyItemRemoved(index);
                                }
                            }
                        });
                    } else {
                        // A switch listener is set only outside edit mode; the editMode check
                        // inside covers a tap after the mode flips but before the rows are
                        // rebound.
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (editMode) {
                                    return;
                                }
                                // Saving first matters: the event below reads the token back from
                                // UserCache.getCache, so it carries the new account's token. Both
                                // the previously checked row and this row are refreshed before
                                // finish closes the page.
                                UserCache.getInstance().saveCache(account);
                                HttpManager.getInstance(App.getApp()).setToken(account.token);
                                adapter.notifyItemChanged(selectedPosition);
                                adapter.notifyItemChanged(position);
                                EventBus.getDefault().post(new FlutterRefreshTokenEvent(UserCache.getInstance().getCache().token));
                                LoginHelper.onLoginSuccess(SwitchAccountActivity.this, account);
                                finish();
                            }
                        });

                    }
                }
            }
        }

        @Override
        protected AccountViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new AccountViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            if (getItem(position).isNull) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * The current mode is derived from the button text: when it shows the edit label, the page
     * enters edit mode and the label becomes the confirm text; otherwise it leaves edit mode.
     * Every row is rebound since the mode changes both placeholder and account rows.
     */
    private void toggleEditMode() {
        String editString = getString(R.string.activity_switch_account_1);
        String confirmString = getString(R.string.activity_switch_account_2);
        if (editString.equals(switchButton.getText().toString())) {
            switchButton.setText(confirmString);
            editMode = true;
        } else {
            switchButton.setText(editString);
            editMode = false;
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * Entries with null values are skipped and rows follow HashMap iteration order, not save
     * order. The placeholder is added last, so the list is never empty: two saved accounts give
     * three rows, positions 0 and 1 of view type 0 and position 2 of type 1.
     */
    private void loadAccounts() {
        accounts.clear();
        HashMap<String, UserCache> accountCache = SaveCache.getAccountCache();
        Iterator<String> keys = accountCache.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            if (accountCache.get(key) != null) {
                accounts.add(accountCache.get(key));
            }
        }
        UserCache addData = new UserCache();
        addData.isNull = true;
        accounts.add(addData);
        adapter.notifyDataSetChanged();
    }

    /**
     * Must run before loadAccounts, which uses both accounts and adapter; initData calls them in
     * that order.
     */
    private void initAccountList() {
        accounts = new ArrayList<>();
        adapter = new AccountAdapter(this, accounts);
        accountList.setLayoutManager(new LinearLayoutManager(this));
        accountList.setAdapter(adapter);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        switchButton=findViewById(R.id.tvSwitch);
        accountList=findViewById(R.id.rvList);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        findViewById(R.id.iv_back).setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_switch_account);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initAccountList();
        loadAccounts();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tvSwitch:
                toggleEditMode();
                break;
        }
    }
}
