/*
 * Shows a slide-up panel of four tabbed RoomUser lists for one room (ShouHu, GuiZu, room users and
 * FG), each filled by a loader request and updated by an EventBus handler that accepts only
 * results whose roomnumber equals roomNumber. A caller sets the activity and listener, then calls
 * a show*Panel method. That method stores the room number, inflates the layout on first use,
 * registers for events, animates the panel in and selects a tab, which restyles the titles,
 * toggles which list is visible and requests that tab's data. The ShouHu and GuiZu lists each run
 * in one of two modes, chosen by whether the layout holds a PullLayout for them: paged with pull
 * refresh and load-more, or a single full load that runs only while the list is visible. Hiding
 * animates the panel out; when that animation ends or is cancelled, the view unregisters from
 * EventBus, clears opened and tells the listener.
 */
package com.bratetix.commonapp.widget.view.roomuser.mix;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.shop.activity.fansgroup.FGDataLoader;
import com.bratetix.commonapp.module.userlist.fgusers.FGUserListData;
import com.bratetix.commonapp.module.userlist.roomuser.GuardListData;
import com.bratetix.commonapp.module.userlist.roomuser.GuiZuListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.dialog.web.GuardHelpDialog;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.audioroom2.RoomUserListController;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListController;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListManager;
import com.bratetix.commonapp.widget.view.roomuser.mix.shouhu.ShouHuUserAdapter;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as both the panel view and the click handler for its tabs, buttons and backdrop; every
 * click listener set in initViews points back to onClick.
 */
public class MixUserListView extends RelativeLayout implements View.OnClickListener {
    /**
     * Backdrop whose tap hides the panel; its listener is set without a null check, so the layout
     * must contain parentRL.
     */
    private RelativeLayout parentLayout;
    /**
     * The part moved by the show and hide animations; like parentLayout it is used without null
     * checks, so the layout must contain contentLL.
     */
    private LinearLayout contentLayout;

    private LinearLayout shouHuHelpLayout;
    private TextView tvShouHuList;
    private TextView tvGuiZuList;
    private TextView openGuiZuView;
    private TextView openShouHuView;
    private LinearLayout shouHuListLayout;//没有上拉下拉时，用这个
    private LinearLayout balanceLayout;
    private PullLayout pullShouHu;//有上拉下拉时，用这个
    private PullLayout pullUser;//有上拉下拉时，用这个
    private PullLayout pullGuiZu;//有上拉下拉时，用这个

    private View lineShouHuList;

    private TextView tvUserList;

    private View lineUserList;

    private MyRecyclerView rvShouHuList;
    private MyRecyclerView rvUserList;
    private MyRecyclerView rvFgList;
    private TextView tvFgList;
    private MyRecyclerView rvGuiZuList;

    private TextView tvBalanceName;
    private TextView tvBalance;
    private TextView tvJifen;

    /**
     * Null until initViews runs, and ensureViews treats null as not yet inflated; because inflate
     * is called with attachToRoot true, it holds this view itself.
     */
    private View rootView;

    /**
     * Receives item clicks from every list, onShown after each tab selection, onClose after
     * hiding, and the two open-button taps; every call here is null-checked.
     */
    private AudioRoomListener listener;

    private GuardHelpDialog guardHelpDialog;

    private RoomUserListLoader guardLoader;//根据是否有上拉下拉，调用不同的加载方法

    private ShouHuUserAdapter shouHuAdapter;//没有上拉下拉时，用这个布局

    private RoomUserListLoader guiZuLoader;//根据是否有上拉下拉，调用不同的加载方法

    private RoomUserListLoader roomUserLoader;

    private FGDataLoader fgDataLoader;
    private ArrayList<RoomUser> fgUserList;
    private RoomUserListController fgListController;

    //用户列表
    private ArrayList<RoomUser> roomUserList;
    private RoomUserListController roomUserListController;
    private String roomNumber;
    private boolean anchor;
    /**
     * Starts true and is only read in this class, so the XML constructors leave the view INVISIBLE
     * and inflation waits for ensureViews on the first show.
     */
    private boolean hideOnInit = true;

    private static final int MODULE_DEFAULT = 1;//普通布局模式
    private static final int MODULE_HORIZONTAL = 2;//横向列表模式
    /**
     * Comes from the first attribute of the MixUserListView styleable; MODULE_HORIZONTAL lays the
     * non-paged ShouHu list out horizontally, and any value other than MODULE_DEFAULT stops the
     * tab title counts and the GuiZu reload.
     */
    private int moduleType = MODULE_DEFAULT;

    /**
     * Last counts given to the set*Num methods, kept as strings so initViews can apply them to tab
     * titles that did not exist yet when the counts arrived.
     */
    private String shouHuNum;
    private String guiZuNum;
    private String userNum;
    private String fgNum;

    //守护
    private ArrayList<RoomUser> roomShouHuUserList;
    private ArrayList<RoomUser> guiZuList;
    //是否打开
    private boolean opened = false;

    /**
     * Must be set through setActivity before the first show, because the controllers, the adapter,
     * the help dialog and the ShouHu, GuiZu and FG loaders are all built from it.
     */
    private BaseActivity activity;

    private final int initPage = 1;//最初的页码值
    private final int pageSize = 10;

    /**
     * Each paged request sends pageSize 10; these counters restart at initPage on a refresh or tab
     * selection and otherwise come from RoomUserListLoader.getNextPageNo.
     */
    private int roomUserPage = initPage;
    private int shouHuPage = initPage;

    private int guiZuPage = initPage;

    /**
     * Drives the ShouHu list only when pullShouHu exists; otherwise shouHuAdapter fills
     * rvShouHuList directly.
     */
    private ShouHuListManager shouHuListManager;
    private GuiZuListController guiZuListController;


    /**
     * Reads no attributes, so moduleType stays MODULE_DEFAULT, and the layout is inflated only
     * when a show method calls ensureViews.
     */
    public MixUserListView(Context context) {
        super(context);
        setVisibility(View.INVISIBLE);
    }

    /**
     * Field initializers run after super() and before readAttributes, so the styled moduleType
     * replaces MODULE_DEFAULT instead of being reset by it.
     */
    public MixUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);

        if (hideOnInit) {
            setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    public MixUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);

        if (hideOnInit) {
            setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }


    /**
     * Needs API 21 for the four-argument RelativeLayout constructor; otherwise it behaves like the
     * other XML constructors.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MixUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);

        if (hideOnInit) {
            setVisibility(View.INVISIBLE);
        } else {
            initViews();
        }
    }

    /**
     * Reads index 0 of the styleable, its first declared attribute, as the module type, falling
     * back to MODULE_DEFAULT; the TypedArray is recycled at once and must not be used afterwards.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MixUserListView, defStyleAttr, defStyleRes);
        moduleType = typedArray.getInteger(0, MODULE_DEFAULT);
        typedArray.recycle();
    }

    /**
     * Inflates layout_mix_roomuser into this view and looks up each child. Any child other than
     * parentRL and contentLL may be absent and is null-checked wherever it is used. Whether each
     * of the three PullLayouts is null later selects the paged or single-load mode of its list.
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_mix_roomuser, this, true);
        parentLayout = rootView.findViewById(R.id.parentRL);
        tvShouHuList = rootView.findViewById(R.id.tv_shouhulist);
        pullUser = rootView.findViewById(R.id.pullView_user);

        lineShouHuList = rootView.findViewById(R.id.line_shouhulist);
        tvUserList = rootView.findViewById(R.id.tv_userlist);
        lineUserList = rootView.findViewById(R.id.line_userlist);

        rvShouHuList = rootView.findViewById(R.id.rv_shouhulist);
        rvGuiZuList = rootView.findViewById(R.id.rv_list_guizu);
        tvGuiZuList = rootView.findViewById(R.id.tv_guizulist);

        rvUserList = rootView.findViewById(R.id.rv_userlist);
        tvFgList = rootView.findViewById(R.id.tv_fglist);
        rvFgList = rootView.findViewById(R.id.rv_list_fg);

        shouHuHelpLayout = rootView.findViewById(R.id.shouhuhelpLL);
        shouHuListLayout = rootView.findViewById(R.id.shouhulistLL);
        pullShouHu = rootView.findViewById(R.id.pullView_shouhu);
        pullGuiZu = rootView.findViewById(R.id.pullView_guizu);
        balanceLayout = rootView.findViewById(R.id.balanceLL);
        tvBalanceName = rootView.findViewById(R.id.tv_balancename);
        tvBalance = rootView.findViewById(R.id.tv_balance);
        tvJifen = rootView.findViewById(R.id.tv_jifen);
        openShouHuView = rootView.findViewById(R.id.tv_kaishouhu);
        openGuiZuView = rootView.findViewById(R.id.tv_kaiguizu);
        contentLayout = rootView.findViewById(R.id.contentLL);
        parentLayout.setOnClickListener(this);
        // contentLayout has no case in onClick, so a tap on it is taken by this listener and does
        // nothing, while a tap on parentLayout hides the panel.
        contentLayout.setOnClickListener(this);
        if (tvShouHuList != null) {
            tvShouHuList.setOnClickListener(this);
        }
        if (tvUserList != null) {
            tvUserList.setOnClickListener(this);
        }
        if(tvFgList!=null){
            tvFgList.setOnClickListener(this);
        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setOnClickListener(this);
        }
        if (shouHuHelpLayout != null) {
            shouHuHelpLayout.setOnClickListener(this);
        }

        if (openShouHuView != null) {
            openShouHuView.setOnClickListener(this);
        }
        if (openGuiZuView != null) {
            openGuiZuView.setOnClickListener(this);
        }

        // The balance label and values are read from TxtCache and UserCache once, at inflation,
        // and are not refreshed on later shows.
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        if (tvBalanceName != null) {
            tvBalanceName.setText(String.format(getResources().getString(R.string.room_mixuserlist_balance_pre), txtCache.balance_name));
        }
        if (tvBalance != null) {
            tvBalance.setText(UserCache.getInstance().getCache().balance);
        }
        if (tvJifen != null) {
            tvJifen.setText(UserCache.getInstance().getCache().nengliang);
        }

        // Each pull gesture maps to the same method as the matching controller's load-more
        // listener: pulling up asks for the next page, and pulling down restarts at initPage.
        if (pullUser != null) {
            pullUser.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadMoreRoomUsers();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadRoomUsers();
                }
            });
        }
        if (pullShouHu != null) {
            pullShouHu.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadMoreShouHu();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadShouHu();
                }
            });
        }
        if (pullGuiZu != null) {
            pullGuiZu.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    loadMoreGuiZu();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadGuiZu();
                }
            });
        }

        // Reached only on the eager path from a constructor; it keeps the freshly inflated panel
        // hidden until a show method runs.
        if (!hideOnInit) {
            setVisibility(View.INVISIBLE);
        }
        // Applies counts stored by set*Num calls made before inflation, when the title TextViews
        // were still null; empty or null values show as 0.
        setShouHuNum(shouHuNum);
        setGuiZuNum(guiZuNum);
        setUserNum(userNum);
    }

    /**
     * Builds the FG list controller once, on fgUserList; loadFgUsers calls it only while rvFgList
     * is visible, and it gets no load-more listener because requestFanList takes no page.
     */
    private void initFgList() {
        if (rvFgList == null) {
            return;
        }
        if (fgUserList == null) {
            fgUserList = new ArrayList<>();
        }
        if (fgListController == null) {
            fgListController = new RoomUserListController(activity);
            fgListController.setModule(20);
            fgListController.setRoomUsers(fgUserList);
            fgListController.setRecyclerView(rvFgList);
            fgListController.setItemClickListener(listener);
            fgListController.initAdapters();
        }
    }

    /**
     * Builds the GuiZu controller once over guiZuList and routes its load-more to loadMoreGuiZu;
     * the controller serves both modes, paged results through handlePageResult and single loads
     * through replaceList.
     */
    private void initGuiZuList() {
        if (getGuiZuParent() == null) {
            return;
        }
        if (guiZuList == null) {
            guiZuList = new ArrayList<>();
        }
        if (guiZuListController == null) {
            guiZuListController = new GuiZuListController(activity);
            guiZuListController.setPageSize(24);
            guiZuListController.setUsers(guiZuList);
            guiZuListController.setGuiZuListener(listener);
            guiZuListController.setRecycler(rvGuiZuList);
            guiZuListController.setLoadMoreListener(getGuiZuLoadMoreListener());
            guiZuListController.initAdapters();
        }
    }

    /**
     * Sets up the ShouHu list in one of two ways: with pullShouHu present, a ShouHuListManager
     * handles paging and load-more; without it, a ShouHuUserAdapter shows the whole list, laid out
     * horizontally only in MODULE_HORIZONTAL. Either one is created once and reused on later
     * shows.
     */
    private void initShouHuList() {
        if (rvShouHuList == null) {
            return;
        }
        if (roomShouHuUserList == null) {
            roomShouHuUserList = new ArrayList<>();
        }
        if (hasShouHuPullLayout()) {
            if (shouHuListManager == null) {
                shouHuListManager = new ShouHuListManager(activity);
                shouHuListManager.setPageSize(25);
                shouHuListManager.setGrid(false);
                shouHuListManager.setUsers(roomShouHuUserList);
                shouHuListManager.setGuiZuListener(listener);
                shouHuListManager.setRecyclerView(rvShouHuList);
                shouHuListManager.setLoadMoreListener(getShouHuLoadMoreListener());
                shouHuListManager.initAdapters();
            }
        } else {
            if (shouHuAdapter == null) {
                shouHuAdapter = new ShouHuUserAdapter(activity, roomShouHuUserList);
                if (moduleType == MODULE_HORIZONTAL) {
                    rvShouHuList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
                } else {
                    rvShouHuList.setLayoutManager(new LinearLayoutManager(activity));
                }
                shouHuAdapter.setListener(listener);
                rvShouHuList.setAdapter(shouHuAdapter);
            }
        }
    }

    /**
     * Builds the room user controller once; its load-more goes to loadMoreRoomUsers, the same path
     * as pullUser's pull-up.
     */
    private void initRoomUserList() {
        if (rvUserList == null) {
            return;
        }
        if (roomUserList == null) {
            roomUserList = new ArrayList<>();
        }
        if (roomUserListController == null) {
            roomUserListController = new RoomUserListController(activity);
            roomUserListController.setModule(20);
            roomUserListController.setRoomUsers(roomUserList);
            roomUserListController.setRecyclerView(rvUserList);
            roomUserListController.setItemClickListener(listener);
            roomUserListController.setLoadMoreListener(getRoomUserLoadMoreListener());
            roomUserListController.initAdapters();
        }
    }

    /**
     * Re-requests only the ShouHu and GuiZu lists that have no PullLayout, since the paged ones
     * refresh through pull gestures; both requests do nothing unless the panel is opened.
     */
    public void ensureData() {
        ensureShouHu();
        ensureGuiZu();
    }

    private boolean hasGuiZuPullLayout() {
        return pullGuiZu != null;
    }

    public void ensureGuiZu() {
        if (!hasGuiZuPullLayout()) {
            reloadGuiZu();
        }
    }

    private boolean hasShouHuPullLayout() {
        return pullShouHu != null;
    }

    public void ensureShouHu() {
        if (!hasShouHuPullLayout()) {
            reloadShouHu();
        }
    }

    /**
     * 重新设置数据
     */
    private void reloadGuiZu() {
        if (opened) {
            // Only MODULE_DEFAULT restarts GuiZu at initPage and fetches; in other module types
            // the list keeps its current contents.
            if (moduleType == MODULE_DEFAULT) {
                guiZuPage = initPage;
                getGuiZuUsers();
            }
        }
    }

    /**
     * 重新设置数据
     */
    private void reloadShouHu() {
        if (opened) {
            shouHuPage = initPage;
            getShouHuUsers();
        }
    }

    /**
     * Unlike the other reloads this one is not gated by opened, but loadRoomUsers still returns
     * unless pullUser is visible.
     */
    private void reloadRoomUsers() {
        roomUserPage = initPage;
        loadRoomUsers();
    }

    /**
     * Drops the EventBus registration from outside, for example when the owner goes away while the
     * panel is open; any exception from unregister is swallowed.
     */
    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * roomNumber must be stored first, because every request sends it and every result handler
     * compares against it. After the FG tab is selected, the GuiZu and ShouHu requests go out only
     * for lists that have a PullLayout, because their parents are now invisible.
     */
    public void showFgPanel(String roomnumber) {
        roomNumber = roomnumber;
        showWithAnimation();
        selectFgTab();

        getGuiZuUsers();
        getShouHuUsers();
    }

    /**
     * loadFgUsers sends the fan request while rvFgList is hidden, so initFgList is skipped; if the
     * FG tab has never been opened, fgListController is still null and onFGListResult only updates
     * the FG count.
     */
    public void showGuiZuPanel(String roomnumber) {
        roomNumber = roomnumber;
        showWithAnimation();
        selectGuiZuTab();

        getShouHuUsers();
        loadFgUsers();
    }

    /**
     * Follows the same pattern: the ShouHu tab loads its own list, GuiZu is fetched here only when
     * pullGuiZu exists, and the FG request refreshes the count.
     */
    public void showShouHuPanel(String roomnumber) {
        roomNumber = roomnumber;
        showWithAnimation();
        selectShouHuTab();

        getGuiZuUsers();
        loadFgUsers();
    }

    /**
     * selectRoomUserTab requests the room user list through reloadRoomUsers; the three calls below
     * refresh the other tabs under the same visibility rules as in showFgPanel.
     */
    public void showRoomUserPanel(String roomnumber) {
        roomNumber = roomnumber;
        showWithAnimation();
        selectRoomUserTab();

        getShouHuUsers();
        getGuiZuUsers();
        loadFgUsers();
    }

    /**
     * Returns false when the panel was VISIBLE and a hide has started, and true otherwise;
     * visibility turns INVISIBLE only when the animation finishes, so a second press during it
     * starts another hide and again returns false.
     */
    public boolean handleBackPressed() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void hide() {
        hideWithAnimation();
    }

    /**
     * Shows only rvFgList, hides the other list parents and the balance row, restyles the titles
     * and sets opened; loadFgUsers runs after rvFgList becomes visible, so initFgList builds the
     * controller before the request.
     */
    private void selectFgTab() {
        ensureViews();

        opened = true;
        if (tvShouHuList != null) {
            tvShouHuList.setSelected(false);
            tvShouHuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));
        }
        if (lineShouHuList != null) {
            lineShouHuList.setVisibility(View.INVISIBLE);
        }
        if (shouHuHelpLayout != null) {
            shouHuHelpLayout.setVisibility(View.INVISIBLE);
        }
        if (tvFgList != null) {
            tvFgList.setSelected(true);
            tvFgList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt_on));

        }
        if (lineUserList != null) {
            lineUserList.setVisibility(View.INVISIBLE);
        }
        if (tvUserList != null) {
            tvUserList.setSelected(false);
            tvUserList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setSelected(false);
            tvGuiZuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (getShouHuParent() != null) {
            getShouHuParent().setVisibility(View.INVISIBLE);
        }
        if(pullUser!=null){
            pullUser.setVisibility(View.INVISIBLE);
        }
        if(rvFgList!=null){
            rvFgList.setVisibility(View.VISIBLE);
        }
        if (getGuiZuParent() != null) {
            getGuiZuParent().setVisibility(View.INVISIBLE);
        }
        if (balanceLayout != null) {
            balanceLayout.setVisibility(View.INVISIBLE);
        }
        loadFgUsers();

        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Makes the GuiZu parent visible before getGuiZuUsers, which would otherwise return early in
     * single-load mode; it resets guiZuPage so the request asks for the first page, and it shows
     * only the GuiZu open button.
     */
    private void selectGuiZuTab() {
        ensureViews();

        opened = true;
        if (tvShouHuList != null) {
            tvShouHuList.setSelected(false);
            tvShouHuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));
        }
        if (lineShouHuList != null) {
            lineShouHuList.setVisibility(View.INVISIBLE);
        }
        if (shouHuHelpLayout != null) {
            shouHuHelpLayout.setVisibility(View.INVISIBLE);
        }
        if (tvUserList != null) {
            tvUserList.setSelected(false);
            tvUserList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if(tvFgList!=null){
            tvFgList.setSelected(false);
            tvFgList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));
        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setSelected(true);
            tvGuiZuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt_on));

        }
        if (lineUserList != null) {
            lineUserList.setVisibility(View.INVISIBLE);
        }
        if (getShouHuParent() != null) {
            getShouHuParent().setVisibility(View.INVISIBLE);
        }
        if(pullUser!=null){
            pullUser.setVisibility(View.INVISIBLE);
        }

        if (getGuiZuParent() != null) {
            getGuiZuParent().setVisibility(View.VISIBLE);
        }
        if(rvFgList!=null){
            rvFgList.setVisibility(View.INVISIBLE);
        }

        if (balanceLayout != null) {
            balanceLayout.setVisibility(View.VISIBLE);
        }
        if (openGuiZuView != null) {
            openGuiZuView.setVisibility(View.VISIBLE);
        }


        if (openShouHuView != null) {
            openShouHuView.setVisibility(View.GONE);
        }
        guiZuPage = initPage;
        getGuiZuUsers();
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Creates the help dialog from activity the first time and reuses it on later taps.
     */
    private void showGuardHelp() {
        if (guardHelpDialog == null) {
            guardHelpDialog = new GuardHelpDialog(activity);
        }
        guardHelpDialog.show();
    }

    /**
     * Mirrors selectGuiZuTab for the ShouHu list, but shows the help row and underline; the
     * open-ShouHu button is hidden when anchor is true, so setAnchor must come before this tab is
     * selected to take effect.
     */
    private void selectShouHuTab() {
        ensureViews();

        opened = true;
        if (tvShouHuList != null) {
            tvShouHuList.setSelected(true);
            tvShouHuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt_on));
        }
        if (lineShouHuList != null) {
            lineShouHuList.setVisibility(View.VISIBLE);
        }
        if (shouHuHelpLayout != null) {
            shouHuHelpLayout.setVisibility(View.VISIBLE);
        }
        if (tvUserList != null) {
            tvUserList.setSelected(false);
            tvUserList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if(tvFgList!=null){
            tvFgList.setSelected(false);
            tvFgList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));
        }
        if (lineUserList != null) {
            lineUserList.setVisibility(View.INVISIBLE);
        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setSelected(false);
            tvGuiZuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (getShouHuParent() != null) {
            getShouHuParent().setVisibility(View.VISIBLE);
        }
        if(pullUser!=null){
            pullUser.setVisibility(View.INVISIBLE);
        }
        if (getGuiZuParent() != null) {
            getGuiZuParent().setVisibility(View.INVISIBLE);
        }
        if(rvFgList!=null){
            rvFgList.setVisibility(View.INVISIBLE);
        }
        if (balanceLayout != null) {
            balanceLayout.setVisibility(View.VISIBLE);
        }
        if (openGuiZuView != null) {
            openGuiZuView.setVisibility(View.GONE);
        }
        if (openShouHuView != null) {
            if (anchor) {
                openShouHuView.setVisibility(View.GONE);
            } else {
                openShouHuView.setVisibility(View.VISIBLE);
            }
        }


        shouHuPage = initPage;
        getShouHuUsers();
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * pullUser is made visible before reloadRoomUsers because loadRoomUsers ignores the request
     * while pullUser is hidden; the balance row stays hidden on this tab.
     */
    private void selectRoomUserTab() {
        ensureViews();

        opened = true;
        if (tvShouHuList != null) {
            tvShouHuList.setSelected(false);
            tvShouHuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (lineShouHuList != null) {
            lineShouHuList.setVisibility(View.INVISIBLE);
        }
        if (shouHuHelpLayout != null) {
            shouHuHelpLayout.setVisibility(View.INVISIBLE);
        }
        if (tvUserList != null) {
            tvUserList.setSelected(true);
            tvUserList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt_on));

        }
        if (lineUserList != null) {
            lineUserList.setVisibility(View.VISIBLE);
        }
        if (tvFgList != null) {
            tvFgList.setSelected(false);
            tvFgList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setSelected(false);
            tvGuiZuList.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.dimen_roomuserlist_toptxt));

        }
        if (getShouHuParent() != null) {
            getShouHuParent().setVisibility(View.INVISIBLE);
        }
        if (pullUser != null) {
            pullUser.setVisibility(View.VISIBLE);
        }
        if (getGuiZuParent() != null) {
            getGuiZuParent().setVisibility(View.INVISIBLE);
        }
        if(rvFgList!=null){
            rvFgList.setVisibility(View.INVISIBLE);
        }
        if (balanceLayout != null) {
            balanceLayout.setVisibility(View.INVISIBLE);
        }

        reloadRoomUsers();
        if (listener != null) {
            listener.onShown();
        }
    }

    /**
     * Inflates on first use and drops any exception from initViews. Since rootView is assigned by
     * initViews' first statement, a failure after inflation is not retried, while a failed
     * inflation leaves rootView null so the next call tries again.
     */
    private void ensureViews() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception e) {

            }
        }
    }

    /**
     * Places contentLayout 1.5 times its own height below its resting place at half alpha, for
     * example 1200 px down for an 800 px panel, then slides it to 0 and fades it to full alpha
     * over animDuration (250 ms). Before the first layout getHeight() is 0, so the first show only
     * fades in.
     */
    private void showWithAnimation() {
        ensureViews();

        contentLayout.setTranslationY(contentLayout.getHeight() * 1.5f);
        contentLayout.setAlpha(0.5f);
        try {
            // Registration has to happen before the tab selection sends requests; EventBus throws
            // if this object is already registered, for example on a second show before
            // resetAfterHide runs, and the catch ignores that.
            EventBus.getDefault().register(this);
        } catch (Exception e) {

        }

        setVisibility(View.VISIBLE);
        // setListener(null) clears the hide listener that the ViewPropertyAnimator would otherwise
        // keep, so the end of this show animation does not run resetAfterHide.
        contentLayout.animate().setListener(null).alpha(1.0f).translationY(0).setDuration(animDuration);
    }

    /**
     * Slides contentLayout down by one height at half alpha; resetAfterHide runs on both end and
     * cancel, so an interrupted hide still leaves the panel INVISIBLE, unregistered and closed.
     */
    public void hideWithAnimation() {
        contentLayout.animate().alpha(0.5f).translationY(contentLayout.getHeight()).setDuration(animDuration).setListener(getAnimatorListener());
    }

    private Animator.AnimatorListener animatorListener;
    private long animDuration = 250;


    /**
     * Built once and reused for every hide; only its end and cancel callbacks act.
     */
    private Animator.AnimatorListener getAnimatorListener() {
        if (animatorListener == null) {
            animatorListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    resetAfterHide();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    resetAfterHide();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            };

        }
        return animatorListener;
    }

    /**
     * After this runs, reloads are no-ops and onUserResult ignores results, and with the EventBus
     * registration gone, no result handler here receives anything until the next show.
     */
    private void resetAfterHide() {
        try {
            EventBus.getDefault().unregister(this);//在显示时注册，在隐藏动画结束时，取消注册
        } catch (Exception e) {

        }
        setVisibility(View.INVISIBLE);
        opened = false;
        if (listener != null) {
            listener.onClose();
        }
    }

    /**
     * Switches on the clicked view's id, and a tap on contentLayout matches no case. The two open
     * buttons only forward to the listener: onPanelOpen for tv_kaishouhu and onPanelRefresh for
     * tv_kaiguizu.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentRL:
                hide();
                break;
            case R.id.shouhuhelpLL:
                showGuardHelp();
                break;
            case R.id.tv_shouhulist://守护列表
                selectShouHuTab();
                break;
            case R.id.tv_userlist://房间用户列表
                selectRoomUserTab();
                break;
            case R.id.tv_fglist://粉丝团列表
                selectFgTab();
                break;
            case R.id.tv_guizulist://贵族列表
                selectGuiZuTab();
                break;
            case R.id.tv_kaishouhu://开通守护
                if (listener != null) {
                    listener.onPanelOpen();
                }
                break;
            case R.id.tv_kaiguizu://开通贵族
                if (listener != null) {
                    listener.onPanelRefresh();
                }
                break;
        }
    }

    /**
     * Sends requestFanList(roomNumber) on every call, even while the FG tab is hidden, so the FG
     * count refreshes on each show; the list controller is built only while rvFgList is visible,
     * and the loader needs activity for its application.
     */
    private void loadFgUsers() {
        if(rvFgList==null){
            return;
        }
        if (rvFgList.getVisibility() == View.VISIBLE) {
            initFgList();
        }
        if(fgDataLoader==null){
            fgDataLoader=new FGDataLoader(activity.getApplication());
        }
        fgDataLoader.requestFanList(roomNumber);
    }

    /**
     * 获取贵族列表的显示父布局
     */
    private View getGuiZuParent() {
        // When pullGuiZu exists it is the view the tabs show and hide; otherwise rvGuiZuList
        // itself is.
        if (pullGuiZu != null) {
            return pullGuiZu;
        } else {
            return rvGuiZuList;
        }
    }

    /**
     * In single-load mode the request goes out only while rvGuiZuList is VISIBLE; in paged mode it
     * goes out whether or not the tab shows, with guiZuPage and pageSize. For example, showFgPanel
     * leaves the GuiZu parent INVISIBLE, so only a layout with pullGuiZu sends a request there.
     */
    private void getGuiZuUsers() {
        if (getGuiZuParent() == null) {
            return;
        }
        if (getGuiZuParent().getVisibility() != View.VISIBLE && !hasGuiZuPullLayout()) {
            return;
        }
        initGuiZuList();
        if (guiZuLoader == null) {
            guiZuLoader = new RoomUserListLoader(activity.getApplication());
        }
        if (hasGuiZuPullLayout()) {
            guiZuLoader.loadGuiZuUsersPage(roomNumber, guiZuPage, pageSize);
        } else {
            guiZuLoader.loadGuiZuUsers(roomNumber);
        }
    }

    /**
     * 获取守护列表的显示父布局
     */
    private View getShouHuParent() {
        if (pullShouHu != null) {
            return pullShouHu;
        } else {
            return shouHuListLayout;
        }
    }

    /**
     * Follows the same rules as getGuiZuUsers: a paged loadGuardUsers with shouHuPage when
     * pullShouHu exists, otherwise refreshGuardList for the whole list, and only while
     * shouHuListLayout is VISIBLE.
     */
    private void getShouHuUsers() {
        if (getShouHuParent() == null) {
            return;
        }
        if (getShouHuParent().getVisibility() != View.VISIBLE && !hasShouHuPullLayout()) {
            return;
        }
        initShouHuList();
        if (guardLoader == null) {
            guardLoader = new RoomUserListLoader(activity.getApplication());
        }
        if (hasShouHuPullLayout()) {
            guardLoader.loadGuardUsers(roomNumber, shouHuPage, pageSize);
        } else {
            guardLoader.refreshGuardList(roomNumber);
        }
    }

    /**
     * Requests only while pullUser is VISIBLE, which holds only while the room user tab is
     * selected; this loader takes the page and size before the room number, unlike the other
     * loaders.
     */
    private void loadRoomUsers() {
        if (pullUser == null) {
            return;
        }
        if (pullUser.getVisibility() != View.VISIBLE) {
            return;
        }
        initRoomUserList();
        if (roomUserLoader == null) {
            roomUserLoader = new RoomUserListLoader(App.getApp());
        }
        roomUserLoader.loadRoomUsers(roomUserPage, pageSize, roomNumber);
    }

    /**
     * Read only by selectShouHuTab to hide the open-ShouHu button, so a change shows on the next
     * selection of that tab.
     */
    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    /**
     * Should be set before the first show: the controllers and the ShouHu adapter receive this
     * value when they are first built, and later calls here do not pass it on to them.
     */
    public void setListener(AudioRoomListener listener) {
        this.listener = listener;
    }

    /**
     * RoomUserListLoader.getNextPageNo derives the next page from the list already loaded and
     * pageSize, instead of incrementing shouHuPage; onShouHuListResult then reads the same field
     * to know which page arrived.
     */
    private void loadMoreShouHu() {
        shouHuPage = RoomUserListLoader.getNextPageNo(roomShouHuUserList, pageSize);
        getShouHuUsers();
    }

    private void loadMoreGuiZu() {
        guiZuPage = RoomUserListLoader.getNextPageNo(guiZuList, pageSize);
        getGuiZuUsers();
    }

    /**
     * Returns until a first request has created roomUserLoader, so a load-more before any load
     * sends nothing.
     */
    private void loadMoreRoomUsers() {
        if (roomUserLoader == null) {
            return;
        }
        roomUserPage = RoomUserListLoader.getNextPageNo(roomUserList, pageSize);
        loadRoomUsers();
    }

    private LoadMoreListener roomUserLoadMoreListener;

    /**
     * Each of these getters creates its LoadMoreListener once and hands the same instance to its
     * controller; onLoadMore calls the same method as the matching PullLayout's pull-up.
     */
    private LoadMoreListener getRoomUserLoadMoreListener() {
        if (roomUserLoadMoreListener == null) {
            roomUserLoadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreRoomUsers();
                }
            };
        }
        return roomUserLoadMoreListener;
    }

    private LoadMoreListener shouHuLoadMoreListener;

    private LoadMoreListener getShouHuLoadMoreListener() {
        if (shouHuLoadMoreListener == null) {
            shouHuLoadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreShouHu();
                }
            };
        }
        return shouHuLoadMoreListener;
    }

    private LoadMoreListener guiZuLoadMoreListener;

    private LoadMoreListener getGuiZuLoadMoreListener() {
        if (guiZuLoadMoreListener == null) {
            guiZuLoadMoreListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    loadMoreGuiZu();
                }
            };
        }
        return guiZuLoadMoreListener;
    }

    /**
     * Runs on the main thread and drops results while the panel is closed or for another room;
     * initRoomUserList builds roomUserListController before loadRoomUsers sends any request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(RoomOnlineListData result) {
        if (!opened) {
            return;
        }
        if (result.roomnumber.equals(roomNumber)) {
            // Passes roomUserPage, the page last requested, together with pageSize, initPage and
            // the new entries.
            roomUserListController.loadData(pullUser, roomUserList, roomUserPage, pageSize, initPage, result.list);
        }
    }

    /**
     * Unlike onUserResult, this handler does not check opened, so any GuardListData for the
     * current room that arrives while registered is applied.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(GuardListData result) {
        if (!result.roomnumber.equals(roomNumber)) {
            return;
        }
        if (hasShouHuPullLayout()) {
            shouHuListManager.onPageLoaded(pullShouHu, roomShouHuUserList, shouHuPage, pageSize, initPage, result.list);
        } else {
            // In single-load mode the list is replaced whole: it is cleared, refilled from
            // result.list unless that is null or empty, and then the adapter built on this list is
            // notified.
            roomShouHuUserList.clear();
            if (!ListUtil.isEmptyOrNull(result.list)) {
                roomShouHuUserList.addAll(result.list);
            }
            shouHuAdapter.notifyDataSetChanged();
        }
        if (openShouHuView != null) {
            // The open-button text follows result.isGuard: the _xu string when true, the _kai
            // string otherwise.
            if (result.isGuard) {
                openShouHuView.setText(getResources().getString(R.string.room_mixuserlist_shouhu_xu));
            } else {
                openShouHuView.setText(getResources().getString(R.string.room_mixuserlist_shouhu_kai));
            }
        }

        // result.listNum() goes through setShouHuNum, so an empty or null count shows as 0.
        setShouHuNum(result.listNum());
    }

    /**
     * Both modes go through guiZuListController, which initGuiZuList builds before any GuiZu
     * request. The open-button text follows the cached user's getGuiZhuLevel(), not the result:
     * _xu above 0, and _kai at 0 or below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData result) {
        if (!result.roomnumber.equals(roomNumber)) {
            return;
        }
        if (hasGuiZuPullLayout()) {
            guiZuListController.handlePageResult(pullGuiZu, guiZuList, guiZuPage, pageSize, initPage, result.list);
        } else {
            guiZuListController.replaceList(guiZuList, result.list);
        }
        if (openGuiZuView != null) {
            if (UserCache.getInstance().getCache().getGuiZhuLevel() > 0) {
                openGuiZuView.setText(getResources().getString(R.string.room_mixuserlist_guizu_xu));
            } else {
                openGuiZuView.setText(getResources().getString(R.string.room_mixuserlist_guizu_kai));
            }
        }

        // An empty or null count leaves the GuiZu title unchanged instead of showing 0, unlike the
        // ShouHu handler.
        if (!StringUtil.isEmptyOrNull(result.listNum())) {
            setGuiZuNum(result.listNum());
        }
    }

    /**
     * The FG count is the size of result.list, or "0" for a null or empty list, so 7 entries give
     * "7"; the list itself is filled only once fgListController exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFGListResult(FGUserListData result) {
        if (!result.roomnumber.equals(roomNumber)) {
            return;
        }

        if (ListUtil.isEmptyOrNull(result.list)) {
            fgNum = "0";
        } else {
            fgNum = String.valueOf(result.list.size());
        }
        if (fgListController != null && fgUserList != null) {
            // Fills the whole list in one call, with page and initPage both 0, a page size of 1000
            // and no PullLayout.
            fgListController.loadData(null, fgUserList, 0, 1000, 0, result.list);
        }
        setFGUserNumber(fgNum);
    }

    /**
     * Counts are stored and shown only in MODULE_DEFAULT; in other modes the call is ignored. Null
     * or empty input becomes "0" (null gives "0", while "12" stays "12"). The value is stored even
     * when the title view is null, so initViews can apply it later, and it is passed into the
     * tab's format string.
     */
    @SuppressLint("StringFormatInvalid")
    public void setShouHuNum(String numstr) {
        if (moduleType != MODULE_DEFAULT) {
            return;
        }
        if (StringUtil.isEmptyOrNull(numstr)) {
            shouHuNum = "0";
        } else {
            shouHuNum = numstr;
        }
        if (tvShouHuList != null) {
            tvShouHuList.setText(String.format(getResources().getString(R.string.room_mixuserlist_title_shouhu), shouHuNum));
        }
    }

    /**
     * Follows the same rules as setShouHuNum, for the GuiZu tab title.
     */
    @SuppressLint("StringFormatInvalid")
    public void setGuiZuNum(String numstr) {
        if (moduleType != MODULE_DEFAULT) {
            return;
        }
        if (StringUtil.isEmptyOrNull(numstr)) {
            guiZuNum = "0";
        } else {
            guiZuNum = numstr;
        }
        if (tvGuiZuList != null) {
            tvGuiZuList.setText(String.format(getResources().getString(R.string.room_mixuserlist_title_guizu), guiZuNum));
        }
    }

    /**
     * Follows the same rules for the room user title; within this class only initViews calls it,
     * so any other count comes from the caller.
     */
    @SuppressLint("StringFormatInvalid")
    public void setUserNum(String numstr) {
        if (moduleType != MODULE_DEFAULT) {
            return;
        }
        if (StringUtil.isEmptyOrNull(numstr)) {
            userNum = "0";
        } else {
            userNum = numstr;
        }
        if (tvUserList != null) {
            tvUserList.setText(String.format(getResources().getString(R.string.room_mixuserlist_title_user), userNum));
        }
    }

    /**
     * Follows the same rules for the FG title; initViews does not reapply fgNum, so a count set
     * before inflation appears only after the next FG result.
     */
    @SuppressLint("StringFormatInvalid")
    public void setFGUserNumber(String numstr) {
        if (moduleType != MODULE_DEFAULT) {
            return;
        }
        if (StringUtil.isEmptyOrNull(numstr)) {
            fgNum = "0";
        } else {
            fgNum = numstr;
        }
        if (tvFgList != null) {
            tvFgList.setText(String.format(getResources().getString(R.string.room_mixuserlist_title_fg), fgNum));
        }
    }

    /**
     * Must be called before the first show; every loader, controller, adapter and dialog here is
     * built from this activity.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }
}
