/*
 * Panel with two tabs: a guizu list driven by GuiZuListController, and a paged full user list
 * driven by RoomUserListController inside a PullLayout. showGuiZuList and showTotalList make the
 * panel visible, register it with EventBus on the first show, and start a load through
 * RoomUserListLoader. Results come back as EventBus events on the main thread and are handed to
 * the matching controller. hide unregisters the panel, clears both lists in place and refreshes
 * the controllers. setActivity must be called before any show, since the controllers and the guizu
 * loader are built lazily from that activity.
 */
package com.bratetix.commonapp.widget.view.roomguizu;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.GuiZuListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonapp.widget.view.audioroom2.RoomUserListController;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GuiZuListView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private TextView totalCountText;
    private TextView guizuCountText;
    private TextView openButton;
    private MyRecyclerView guizuRecycler;
    private PullLayout userPullLayout;
    private MyRecyclerView userRecycler;
    private LinearLayout guizuLayout;
    private LinearLayout totalLayout;
    private AudioRoomListener listener;
    private BaseActivity activity;
    private ArrayList<RoomUser> guizuList;
    private GuiZuListController guizuController;
    private ArrayList<RoomUser> userList;
    private RoomUserListController userListAdapter;

    private String roomNumber;
    private RoomUserListLoader userListLoader;

    private final int START_PAGE = 1;
    /**
     * Used both as the request size and for working out the next page number.
     */
    private final int PAGE_SIZE = 100;
    /**
     * True between a show call and hide. It gates EventBus registration so a second show does not
     * register again, and makes onUserResult drop results that arrive after hide.
     */
    private boolean isShowing = false;
    private RoomUserListLoader guizuListLoader;
    /**
     * Page asked for by the latest user-list request. onUserResult passes it to the controller so
     * that a first page can be told apart from a later one.
     */
    private int pageNo = START_PAGE;
    private LoadMoreListener loadMoreListener;


    public GuiZuListView(Context context) {
        super(context);
        initView();
    }

    public GuiZuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public GuiZuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GuiZuListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates without attaching and then adds the root by hand, so rootLayout is the layout's own
     * root and the click handler set on it sees that root's id. The panel starts GONE until a show
     * call.
     */
    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        rootLayout = (RelativeLayout) inflater.inflate(R.layout.layout_room_guizulist, this, false);
        addView(rootLayout);

        totalCountText = rootLayout.findViewById(R.id.tv_totalcount);
        guizuCountText = rootLayout.findViewById(R.id.tv_guizucount);
        openButton = rootLayout.findViewById(R.id.tv_kaitong);
        guizuRecycler = rootLayout.findViewById(R.id.rv_list_guizu);
        userPullLayout = rootLayout.findViewById(R.id.pullView_user);
        userRecycler = rootLayout.findViewById(R.id.rv_list_user);

        guizuLayout = rootLayout.findViewById(R.id.guizuLL);
        totalLayout = rootLayout.findViewById(R.id.totalLL);

        rootLayout.setOnClickListener(this);
        openButton.setOnClickListener(this);

        if (totalLayout != null) {
            totalLayout.setOnClickListener(this);
        }

        if (guizuLayout != null) {
            guizuLayout.setOnClickListener(this);
        }
        // Pulling up loads the next page of the total list, and pulling down restarts it from
        // START_PAGE.
        if (userPullLayout != null) {
            userPullLayout.setPullListener(new PullLayout.PullListener() {
                @Override
                public void onLoadMore(PullLayout pullToRefreshLayout) {
                    refreshUsers();
                }

                @Override
                public void onRefresh(PullLayout pullToRefreshLayout) {
                    reloadUsers();
                }
            });
        }
        setVisibility(GONE);
    }


    /**
     * Built once, on the first user request. The controller gets the same userList object that
     * hide later clears.
     */
    private void initUserList() {
        if (userList == null) {
            userList = new ArrayList<>();
        }
        if (userListAdapter == null) {
            userListAdapter = new RoomUserListController(activity);
            userListAdapter.setModule(20);
            userListAdapter.setRoomUsers(userList);
            userListAdapter.setRecyclerView(userRecycler);
            userListAdapter.setItemClickListener(listener);
            userListAdapter.setLoadMoreListener(getLoadMoreListener());
            userListAdapter.initAdapters();
        }
    }

    /**
     * Builds the controller once, with page size 24 and guizuList as its users. setUsers and
     * setRecycler are called before initAdapters because initAdapters reads them.
     */
    private void initGuiZuList() {
        if (guizuList == null) {
            guizuList = new ArrayList<>();
        }
        if (guizuController == null) {
            guizuController = new GuiZuListController(activity);
            guizuController.setPageSize(24);
            guizuController.setUsers(guizuList);
            guizuController.setGuiZuListener(listener);
            guizuController.setRecycler(guizuRecycler);
            guizuController.initAdapters();
        }
    }

    /**
     * The result arrives later as a GuiZuListData event in onGuiZuListResult. activity must
     * already be set, because the loader is created from its Application.
     */
    private void getGuiZuUsers() {
        initGuiZuList();
        if (guizuListLoader == null) {
            guizuListLoader = new RoomUserListLoader(activity.getApplication());
        }
        guizuListLoader.loadGuiZuUsers(roomNumber);
    }

    /**
     * Ignored until a first requestUsers has created the loader, so a load-more before the total
     * tab has been opened does nothing. pageNo comes from RoomUserListLoader.getNextPageNo, using
     * the loaded list and PAGE_SIZE.
     */
    private void refreshUsers() {
        if (userListLoader == null) {
            return;
        }
        pageNo = RoomUserListLoader.getNextPageNo(userList, PAGE_SIZE);
        requestUsers();
    }

    /**
     * One listener is created lazily and reused on every call.
     */
    private LoadMoreListener getLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshUsers();
                }
            };
        }
        return loadMoreListener;
    }

    /**
     * Results come back as RoomOnlineListData events in onUserResult.
     */
    private void requestUsers() {
        initUserList();
        if (userListLoader == null) {
            userListLoader = new RoomUserListLoader(App.getApp());
        }
        userListLoader.loadRoomUsers(pageNo, PAGE_SIZE, roomNumber);
    }


    /**
     * onUserResult passes START_PAGE along with the result, so the result is handled as a first
     * page.
     */
    private void reloadUsers() {
        pageNo = START_PAGE;
        requestUsers();
    }

    //返回键先隐藏这个View，如果view本身已经隐藏则返回true，表示由外部继续处理
    public boolean handleBackPressed() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        } else {
            return true;
        }
    }


    /**
     * Unregisters first so that no later event refills the lists. Both lists are then cleared in
     * place and both controllers are refreshed to reflect the cleared lists.
     */
    public void hide() {
        EventBus.getDefault().unregister(this);
        if (guizuList != null) {
            guizuList.clear();
        }
        if (guizuController != null) {
            guizuController.refresh();
        }
        if (userList != null) {
            userList.clear();
        }
        if (userListAdapter != null) {
            userListAdapter.refresh();
        }
        setVisibility(GONE);
        isShowing = false;
    }

    /**
     * Reloads only the guizu list; the total list is left as it is.
     */
    public void refreshIfShowing() {
        if (isShowing) {
            getGuiZuUsers();
        }
    }

    /**
     * Unlike hide, this leaves the lists, the visibility and isShowing untouched.
     */
    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception ex) {

        }
    }

    /**
     * Nothing is set unless both text views exist. Null or empty counts are shown as "0".
     */
    public void setCounts(String totalcount, String guizucount) {
        if (totalCountText != null && guizuCountText != null) {
            if (StringUtil.isEmptyOrNull(totalcount)) {
                totalcount = "0";
            }
            if (StringUtil.isEmptyOrNull(guizucount)) {
                guizucount = "0";
            }
            totalCountText.setText(totalcount);
            guizuCountText.setText(guizucount);
        }
    }

    public void show(String roomnumber) {
        showGuiZuList(roomnumber);
    }

    /**
     * Tab clicks reuse the room number from the last show call. tv_kaitong only forwards to
     * listener.onPanelRefresh, and a click on the view with id parentRL hides the panel.
     */
    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.guizuLL) {
            showGuiZuList(roomNumber);

        } else if (i == R.id.tv_kaitong) {
            if (listener != null) {
                listener.onPanelRefresh();
            }

        } else if (i == R.id.totalLL) {
            showTotalList(roomNumber);

        } else if (i == R.id.parentRL) {
            hide();

        }

    }


    /**
     * Applies every GuiZuListData event to guizuList through the controller, which refills the
     * list in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData data) {
        guizuController.replaceList(guizuList, data.list);
    }


    /**
     * Results for other rooms, or results that arrive while the panel is hidden, are dropped.
     * Matching results are merged using the current pageNo.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(RoomOnlineListData data) {
        if (!isShowing) {
            return;
        }
        if (data.roomnumber.equals(roomNumber)) {
            userListAdapter.loadData(userPullLayout, userList, pageNo, PAGE_SIZE, START_PAGE, data.list);
        }
    }

    /**
     * Selects the guizu tab and makes the user pull layout invisible. Registration happens only
     * when the panel is not already showing, because EventBus rejects registering the same
     * subscriber twice. isShowing is set after the load request.
     */
    public void showGuiZuList(String roomnumber) {
        setVisibility(VISIBLE);
        guizuRecycler.setVisibility(VISIBLE);
        if (userPullLayout != null) {
            userPullLayout.setVisibility(INVISIBLE);
        }
        if (guizuLayout != null) {
            guizuLayout.setSelected(true);
        }
        if (totalLayout != null) {
            totalLayout.setSelected(false);
        }
        roomNumber = roomnumber;
        if (!isShowing) {
            EventBus.getDefault().register(this);
        }
        getGuiZuUsers();
        isShowing = true;
    }

    /**
     * Does nothing when the layout has no pull view. Otherwise it mirrors showGuiZuList for the
     * total tab and restarts paging from START_PAGE.
     */
    public void showTotalList(String roomnumber) {
        if (userPullLayout == null) {
            return;
        }
        setVisibility(VISIBLE);
        guizuRecycler.setVisibility(INVISIBLE);
        userPullLayout.setVisibility(VISIBLE);
        if (guizuLayout != null) {
            guizuLayout.setSelected(false);
        }
        if (totalLayout != null) {
            totalLayout.setSelected(true);
        }
        roomNumber = roomnumber;
        if (!isShowing) {
            EventBus.getDefault().register(this);
        }
        reloadUsers();
        isShowing = true;
    }

    /**
     * Must be set before any show call, since the controllers and the guizu loader are built from
     * it.
     */
    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Also pushes the listener into any controllers that already exist, so it can be set either
     * before or after showing.
     */
    public void setListener(AudioRoomListener listener) {
        this.listener = listener;

        if (guizuController != null) {
            guizuController.setGuiZuListener(listener);
        }
        if (userListAdapter != null) {
            userListAdapter.setItemClickListener(listener);
        }
    }
}
