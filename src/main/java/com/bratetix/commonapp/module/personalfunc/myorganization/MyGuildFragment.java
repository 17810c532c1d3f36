/*
 * Shows the guild the user has joined, or an empty state when there is none. loadData asks the
 * repository for the guild. The answer arrives on the main thread as a MyGuild event, which
 * chooses which of two layouts is visible and fills in the avatar and guild name.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyGuildFragment extends ClickableSheetFragment {
    private RelativeLayout dataLayout;
    private LinearLayout emptyLayout;
    private AvatarView avatarView;
    private TextView guildNameView;
    private FanGroupRepository repository;

    public MyGuildFragment() {
    }

    private void requestMyGuild() {
        if (repository == null) {
            repository = new FanGroupRepository(getActivity().getApplication());
            repository.setRequestCode(hashCode());
        }
        repository.requestMyGuild();
    }

    private void showGuildData() {
        // INVISIBLE rather than GONE is used, so the hidden layout keeps its space.
        emptyLayout.setVisibility(View.INVISIBLE);
        dataLayout.setVisibility(View.VISIBLE);
    }

    private void showEmptyView(){
        dataLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        dataLayout = (RelativeLayout) findViewById(R.id.rl_data_show);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty_show);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        guildNameView = (TextView) findViewById(R.id.tv_guild_name);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_guild);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration spans onCreate to onDestroy, covering the request sent from loadData.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyGuild(MyGuild myGuild) {
        // An empty or null userid means no guild; the empty MyGuild the repository posts after a
        // failure or a null payload falls into this case.
        if(StringUtil.isEmptyOrNull(myGuild.userid)){
            showEmptyView();
            return;
        }
        showGuildData();
        // The avatar URL is built from the user id and the avatar update time.
        avatarView.setAvatarUrl(ApiUrls.avatarUrl(myGuild.userid, myGuild.update_avatar_time));
        guildNameView.setText(myGuild.company);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestMyGuild();
    }

}
