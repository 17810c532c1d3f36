/*
 * Shows one user's profile: a user's fields are written into text views, an impression tag list is
 * built, and the voice clip, guard list and gift list are shown. setUser is the hub. It stores the
 * user, rebuilds the impression list, fills every field and starts remote loads for guards, voice
 * and gifts. Their replies come back as EventBus events on the main thread and are matched to this
 * user by user id or room number. The host must call setUserId before setUser, since setUser and
 * the reply handlers compare against the stored id. Bus registration lasts from onCreate to
 * onDestroy, while the voice view is registered in setUser and unregistered on hide, invisibility
 * or view destruction.
 */
package com.bratetix.commonapp.module.dynamic.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.dynamic.user.view.UserWoShiView;
import com.bratetix.commonapp.module.gift.GiftLoader;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserVideoVoiceData;
import com.bratetix.commonapp.module.user.gift.InfoGiftListView;
import com.bratetix.commonapp.module.user.gift.UserGiftPhotoData;
import com.bratetix.commonapp.module.user.guard.InfoGuardListView;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.videovoice.VideoVoiceData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.user.adapter.ImpressionAdapter;
import com.bratetix.commonapp.widget.view.number.NumTextView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.AddBiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonapp.widget.view.user.detail.uservoice.UserVoiceView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserProfileFragment extends UserDynamicBaseFragment {

    private NestedScrollView scrollView;
    private UserVoiceView userVoiceView;
    private MyRecyclerView yinXiangRecyclerView;
    private TextView addYinXiangText;
    private BiaoQianView biaoQianView;
    private AddBiaoQianView addBiaoQianView;
    private TextView heightText;
    private TextView characterText;
    private TextView summaryText;
    private TextView constellationText;
    private TextView birthdayText;
    private TextView pointNameText;
    private NumTextView pointView;
    private TextView dynamicNumText;
    private TextView fansNumText;
    private TextView followNumText;
    private TextView roomNumberText;
    private TextView genderText;
    private TextView ageText;
    private TextView levelText;
    private TextView cityText;
    private TextView emotionText;
    private TextView weightText;
    private TextView incomeText;
    private InfoGuardListView guardListView;
    private InfoGiftListView giftListView;

    private UserWoShiView physiqueView;
    private UserWoShiView pursuitView;

    private PullLayout pullLayout;

    private ImpressionAdapter yinXiangAdapter;
    private String userId;
    private User user;

    /**
     * Starts at "0" so the counter shows a number before any count arrives; bindUserInfo reads
     * this field, so a later rebind keeps the last accepted count.
     */
    private String dynamicNum = "0";

    // set after a tag was added, so the next setUser only refreshes the impression list
    private boolean skipNextBind = false;

    private View rootView;
    /**
     * The three loaders are created lazily on first use and then reused; userApi is shared by
     * loadUserTags and loadUserExtra, so whichever runs first builds it.
     */
    private RoomUserListLoader roomUserApi;
    private UserRemoteManager userApi;
    private GiftLoader giftApi;

    /**
     * The reply arrives as a UserGiftPhotoData event handled by onGiftListResult, which discards
     * replies for other user ids.
     */
    private void loadGifts() {
        if (giftApi == null) {
            giftApi = new GiftLoader(getHostActivity().getApplication());
        }
        giftApi.loadUserGifts(userId);
    }

    /**
     * Keyed by room number rather than user id, so user must already be set; onGuardListResult
     * matches the reply by that same room number.
     */
    private void loadRoomUsers() {
        if (roomUserApi == null) {
            roomUserApi = new RoomUserListLoader(getHostActivity().getApplication());
        }
        roomUserApi.loadGuardList(user.haoma);
    }

    /**
     * Refetches the user by id after a tag was added; together with skipNextBind, the resulting
     * setUser only rebuilds the impression list instead of rebinding everything and reloading
     * guards, voice and gifts.
     */
    private void loadUserTags() {
        if (userApi == null) {
            userApi = new UserRemoteManager(App.getApp());
        }
        userApi.loadUserById(userId);
    }

    /**
     * The reply is handled by onVoiceResult, which passes the record to the voice view only for
     * the matching user id.
     */
    private void loadUserExtra() {
        if (userApi == null) {
            userApi = new UserRemoteManager(getHostActivity().getApplication());
        }
        userApi.loadVideoVoice(userId);
    }

    /**
     * Called from onDestroyView so the voice view stops listening before its view goes away.
     */
    private void stopVoice() {
        if (userVoiceView != null) {
            userVoiceView.unregister();
        }
    }

    /**
     * Passing null when no user is stored clears the tag view rather than leaving old impressions
     * in place.
     */
    private void bindYinXiang() {
        if (biaoQianView != null) {
            if (user != null) {
                biaoQianView.setYingXiang(user.yinxiang);
            } else {
                biaoQianView.setYingXiang(null);
            }
        }
    }

    /**
     * Dereferences user without a check, so it is only called from setUser after a non-null user
     * was stored. Character, birthday, constellation and emotion fall back to the
     * user_profile_baomi string when empty, while an empty summary leaves the view's current text
     * untouched.
     */
    private void bindUserInfo() {
        if (heightText != null) {
            heightText.setText(user.getShenGao());
        }
        if (characterText != null) {
            if (!StringUtil.isEmptyOrNull(user.character)) {
                characterText.setText(user.character);
            } else {
                characterText.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (birthdayText != null) {
            if (!StringUtil.isEmptyOrNull(user.birthday)) {
                birthdayText.setText(user.getFormatBirthDay());
            } else {
                birthdayText.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (constellationText != null) {
            if (!StringUtil.isEmptyOrNull(user.constellation)) {
                constellationText.setText(user.getConstellation());
            } else {
                constellationText.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (summaryText != null) {
            if (!StringUtil.isEmptyOrNull(user.summary)) {
                summaryText.setText(user.summary);
            }
        }
        if (pointView != null) {
            pointView.setWanText(user.total_ticket);
        }
        if (dynamicNumText != null) {
            dynamicNumText.setText(dynamicNum);
        }
        if (fansNumText != null) {
            fansNumText.setText(user.fans_num);
        }
        if (followNumText != null) {
            followNumText.setText(user.follow_num);
        }
        if (roomNumberText != null) {
            roomNumberText.setText(user.haoma);
        }
        if (genderText != null) {
            genderText.setText(user.getGender());
        }
        if (ageText != null) {
            ageText.setText(user.getAge());
        }
        if (weightText != null) {
            weightText.setText(user.getTiZhong());
        }
        if (incomeText != null) {
            incomeText.setText(user.getIncome());
        }
        if (emotionText != null) {
            if (!StringUtil.isEmptyOrNull(user.emotion)) {
                emotionText.setText(user.emotion);
            } else {
                emotionText.setText(getResources().getString(R.string.user_profile_baomi));
            }
        }
        if (levelText != null) {
            // The level is looked up in LevelCache by rank_id; if the cache has no entry, "--" is
            // shown instead of a formatted level.
            UserLevel level = LevelCache.getInstance().getLevel(user.rank_id);
            if (level != null) {
                String levelStr = String.format(getHostActivity().getResources().getString(R.string.user_profile_level_fromat),level.level);
                levelText.setText(levelStr);
            }else{
                levelText.setText("--");
            }
        }
        if (cityText != null) {
            cityText.setText(user.getHometown_city());
        }
        if (physiqueView != null) {
            // physiqueView gets two values and pursuitView three, in the fixed order of these
            // arrays.
            physiqueView.setData(new String[]{user.physique, user.character});
        }
        if (pursuitView != null) {
            pursuitView.setData(new String[]{user.want_to, user.like_character, user.like_physique});
        }
    }

    private void bindVoiceUser() {
        if (userVoiceView != null && user != null) {
            userVoiceView.setUser(user);
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        // autoRefresh starts a refresh on the pull layout; it is skipped when no layout was
        // supplied through setPullLayout.
        if (pullLayout != null) {
            pullLayout.autoRefresh();
        }
    }

    @Override
    public void setEmptyView(View emptyV) {
        super.setEmptyView(emptyV);
        this.rootView = emptyV;
    }

    @Override
    public void setPullLayout(PullLayout pullableView) {
        super.setPullLayout(pullableView);
        this.pullLayout = pullableView;
    }

    /**
     * The scroll view becomes the pull target only when both the pull layout has been supplied and
     * initViews has found the scroll view.
     */
    @Override
    public void bindPullableView() {
        super.bindPullableView();
        if (pullLayout != null && scrollView != null) {
            pullLayout.setPullableView(scrollView);
        }
    }

    @Override
    public void setUserId(String userId) {
        super.setUserId(userId);
        this.userId = userId;
    }

    /**
     * A null user still reaches super.setUser but is otherwise ignored, so the previously stored
     * user and views stay as they were.
     */
    @Override
    public void setUser(User user) {
        super.setUser(user);
        if (user == null) {
            return;
        }
        this.user = user;
        if (yinXiangRecyclerView != null) {
            if (!ListUtil.isEmptyOrNull(user.yinxiang)) {
                yinXiangRecyclerView.setVisibility(View.VISIBLE);
                // A new adapter and layout manager are created on every call, so each setUser
                // replaces the list contents entirely.
                yinXiangAdapter = new ImpressionAdapter(getContext(), this.user.yinxiang);
                yinXiangAdapter.setDisplayMode(63);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getHostActivity(), 0, false);
                yinXiangRecyclerView.setLayoutManager(layoutManager);
                yinXiangRecyclerView.setAdapter(yinXiangAdapter);
            } else {
                yinXiangRecyclerView.setVisibility(View.GONE);
            }

            // The skip is only consumed when the recycler view exists, matching
            // onAddZhuBoTagEvent, which sets the flag only in that case. Example: a tag event sets
            // the flag, the refetched user calls setUser, the list is rebuilt, the flag resets to
            // false, and the method returns before the rest is rebound.
            if (skipNextBind) {
                skipNextBind = false;
                return;
            }
        }

        bindVoiceUser();
        bindYinXiang();
        bindUserInfo();
        if (guardListView != null) {
            guardListView.setTartetUser(this.user);
            guardListView.setActivity(getHostActivity());
            // Compares the stored userId with the cached logged-in user's id to decide whether the
            // guard list belongs to the viewer.
            guardListView.setIsSelf(userId.equals(UserCache.getInstance().getCache().userid));
            loadRoomUsers();
        }
        if (userVoiceView != null) {
            // Registration here is undone in onInvisible, onHiddenChanged and onDestroyView, so
            // each visible setUser re-registers the voice view.
            userVoiceView.register();
            loadUserExtra();
        }
        if (giftListView != null) {
            giftListView.setActivity(getHostActivity());
            loadGifts();
        }

    }

    /**
     * Null or empty values are ignored and the last accepted count is shown again; for example,
     * "12" followed by "" keeps showing "12".
     */
    public void setDynamicNumValue(String dynamicNum) {
        if (!StringUtil.isEmptyOrNull(dynamicNum)) {
            this.dynamicNum = dynamicNum;
        }
        if (dynamicNumText != null) {
            dynamicNumText.setText(this.dynamicNum);
        }
    }

    /**
     * Any of these ids may be absent from the layout, giving a null field, which is why every bind
     * and handler checks its view before use.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);
        userVoiceView = (UserVoiceView) findViewById(R.id.userVoiceView);
        yinXiangRecyclerView = (MyRecyclerView) findViewById(R.id.rv_yinxiang);
        addYinXiangText = (TextView) findViewById(R.id.tv_add_yinxiang);
        biaoQianView = (BiaoQianView) findViewById(R.id.biaoqianView);
        addBiaoQianView = (AddBiaoQianView) findViewById(R.id.addBiaoQianView);
        birthdayText = (TextView) findViewById(R.id.tv_birth);
        constellationText = (TextView) findViewById(R.id.tv_xingzuo);
        summaryText = (TextView) findViewById(R.id.tv_sumary);
        characterText = (TextView) findViewById(R.id.tv_xingge);
        heightText = (TextView) findViewById(R.id.tv_shengao);
        pointNameText = (TextView) findViewById(R.id.tv_pointname);
        pointView = (NumTextView) findViewById(R.id.tv_point);
        dynamicNumText = (TextView) findViewById(R.id.tv_dynamicnum);
        fansNumText = (TextView) findViewById(R.id.tv_fannum);
        followNumText = (TextView) findViewById(R.id.tv_favnum);
        roomNumberText = (TextView) findViewById(R.id.tv_usernumber);
        genderText = (TextView) findViewById(R.id.tv_gender);
        ageText = (TextView) findViewById(R.id.tv_age);
        levelText = (TextView) findViewById(R.id.tv_level);
        cityText = (TextView) findViewById(R.id.tv_city);
        emotionText = (TextView) findViewById(R.id.tv_emotion);
        weightText = (TextView) findViewById(R.id.tv_tizhong);
        incomeText = (TextView) findViewById(R.id.tv_income);
        guardListView = (InfoGuardListView) findViewById(R.id.ugListView);
        physiqueView = (UserWoShiView) findViewById(R.id.woshiView);
        pursuitView = (UserWoShiView) findViewById(R.id.wozhaoView);
        giftListView = (InfoGiftListView) findViewById(R.id.ugfitListView);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (userVoiceView != null) {
            userVoiceView.unregister();
        }
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (pointNameText != null) {
            // The label next to the point count comes from TxtCache's point_name, not from the
            // user.
            TxtCache cache = TxtCache.getCache(getHostActivity().getApplication());
            pointNameText.setText(cache.point_name);
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only selects the layout; no saved state is read back here.
        setLayoutId(R.layout.fragment_userprofile);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (addBiaoQianView != null) {
            addBiaoQianView.setOnClickListener(this);
        }
        if (addYinXiangText != null) {
            addYinXiangText.setOnClickListener(this);
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // defaultSelected comes from the base class; when set, the scroll view is attached to the
        // pull layout at load time.
        if (defaultSelected) {
            bindPullableView();
        }
        // Rebinds whatever user was stored earlier; if none was stored, setUser returns early
        // after calling super.
        setUser(user);
    }

    /**
     * Arrives on the main thread after a tag is added; without the impression list there is
     * nothing to refresh, so no refetch is started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddZhuBoTagEvent(AddZhuBoTagEvent event) {
        if (yinXiangRecyclerView == null) {
            return;
        }
        skipNextBind = true;
        loadUserTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Both the add-tag view and the add-impression text open the same screen, passing the room
        // number under the "ROOMNUMBER" extra; nothing happens before a user is stored.
        if (id == R.id.addBiaoQianView || id == R.id.tv_add_yinxiang) {
            if (user == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", user.haoma);
            ActivityRegistry.createActivity("ADDYINXIANGACTIVITY").startActivity(getHostActivity(), intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The bus registration spans onCreate to onDestroy, so replies can arrive between
        // onDestroyView and onDestroy as well.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the voice view before the base class tears down the view hierarchy.
        stopVoice();
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftListResult(UserGiftPhotoData data) {
        // active is a base-class flag; replies that arrive while it is false are dropped and not
        // replayed later.
        if (!active) {
            return;
        }
        if (userId.equals(data.userid)) {
            if (giftListView != null) {
                // The list's current width is passed along with the gifts so the view can lay them
                // out for its size.
                giftListView.setGifts(data.gifts, giftListView.getWidth());
            }
        }
    }

    /**
     * The guard list reply is matched by room number, so replies for other rooms on the shared bus
     * are dropped. Replies that arrive before setUser has stored a user are dropped as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuardListResult(GuardListData data) {
        if (user == null || !user.haoma.equals(data.roomnumber)) {
            return;
        }
        if (guardListView != null) {
            guardListView.setIsGuard(data.isGuard);
            // The guard flag is set before the list is updated, and the current width is passed
            // for layout.
            guardListView.updateGuards(data.list, guardListView.getWidth());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only hiding unregisters the voice view; showing it again does not re-register until the
        // next setUser.
        if (hidden) {
            if (userVoiceView != null) {
                userVoiceView.unregister();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVoiceResult(UserVideoVoiceData data) {
        // Replies for other users on the shared bus are ignored, and a reply whose data payload is
        // null leaves the voice view unchanged.
        if (data.userid.equals(userId)) {
            VideoVoiceData mData = data.data;
            if (mData != null) {
                if (userVoiceView != null) {
                    userVoiceView.setVoice(userId, mData.record);
                }
            }
        }
    }
}
