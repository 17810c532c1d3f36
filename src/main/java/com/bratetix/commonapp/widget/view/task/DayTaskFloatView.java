/*
 * Shows a collapsible panel of daily tasks for one room and user: a tap on the title row fetches
 * the task list over HTTP and opens it, and a second tap closes it. A successful fetch stores the
 * items in taskItems and posts the shared listData marker on the default EventBus. The subscriber
 * onTaskListResult then opens the list on the main thread, reading taskItems rather than the
 * event. The view stays registered on the bus while the panel is open, and the gift, fan and pk
 * methods raise item counts locally and post the same marker to redraw. setRoomInfo must be called
 * before a tap does anything.
 */
package com.bratetix.commonapp.widget.view.task;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.setting.help.adapter.BaseHolder;
import com.bratetix.commonapp.pojo.task.DayTaskItem;
import com.bratetix.commonapp.pojo.task.DayTaskResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.SGGInfo;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DayTaskFloatView extends LinearLayout implements View.OnClickListener {
    private LinearLayout titleLayout;
    private ImageView statusIcon;
    private MyRecyclerView taskList;
    /**
     * True only after onTaskListResult has shown a non-empty list; refreshTask and the counter
     * methods do nothing while it is false.
     */
    private boolean expanded = false;

    private TaskAdapter adapter;

    /**
     * The adapter holds this same list object once it is created, so loadTasks refills it in place
     * and notifyDataSetChanged sees the new items.
     */
    private ArrayList<DayTaskItem> taskItems;

    /**
     * Event object posted on every change. It is created once and reused, and it carries no data
     * here because task_list is never filled.
     */
    private DayTaskListData listData;

    /**
     * Mirrors whether this view is registered on the default EventBus, so registering and
     * unregistering each happen at most once per state change.
     */
    private boolean registered = false;

    private Activity activity;

    private String roomNumber;
    private String userId;

    public DayTaskFloatView(Context context) {
        super(context);
        initView();
    }

    public DayTaskFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DayTaskFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public DayTaskFloatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_daytask, this, true);

        titleLayout = view.findViewById(R.id.tasktitleLL);
        statusIcon = view.findViewById(R.id.iv_arrostatus);
        taskList = view.findViewById(R.id.rv_task);
        // The list stays hidden until the first successful load opens it.
        taskList.setVisibility(View.GONE);

        titleLayout.setOnClickListener(this);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRoomInfo(String roomnumber, String userid) {
        this.roomNumber = roomnumber;
        this.userId = userid;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == titleLayout.getId()) {
            toggleTasks();
        }
    }

    private void toggleTasks() {
        // Without both ids there is nothing to request, so the tap is ignored and the panel does
        // not change.
        if (StringUtil.isEmptyOrNull(userId) || StringUtil.isEmptyOrNull(roomNumber)) {
            return;
        }
        if (expanded) {
            // Collapsing drops the bus registration, so results that arrive later can no longer
            // reopen the panel.
            unregisterEventBus();
            statusIcon.setImageResource(R.drawable.daytask_icon_no);
            taskList.setVisibility(GONE);
            expanded = false;
        } else {
            // Registration comes before the request so the view is subscribed when loadTasks posts
            // its result; expanded stays false until that result arrives.
            registerEventBus();
            loadTasks();
        }
    }

    /**
     * Reloads the tasks while the list is open, so that a changed task shows at once.
     */
    public void refreshTask() {
        if (expanded && !StringUtil.isEmptyOrNull(userId) && !StringUtil.isEmptyOrNull(roomNumber)) {
            loadTasks();
        }
    }

    private void loadTasks() {
        RequestParam param = new HttpManager.ActionParams();

        // roomNumber and userId are sent as the query parameters roomnumber and touserid.
        param.addParam("roomnumber", roomNumber);
        param.addParam("touserid", userId);

        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/task/daily?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                // A failed request while collapsed drops the registration, so the panel stays
                // collapsed and the next tap can register again. An open panel keeps it.
                if (!expanded) {
                    unregisterEventBus();
                }
            }

            @Override
            public void onSuccess(CallMessage call, String s) {
                super.onSuccess(call, s);
                try {
                    DayTaskResponse response = new Gson().fromJson(s, DayTaskResponse.class);
                    // Only api code "200" counts as success; any other code, or a parse error,
                    // takes the same path as a network failure.
                    if ("200".equals(response.getApi_code())) {
                        // An existing list is cleared and refilled in place because the adapter
                        // holds this same object, and a new list would leave the adapter showing
                        // the old one. A null task_list leaves the list empty, which closes the
                        // panel.
                        if (taskItems != null) {
                            taskItems.clear();
                            if (response.task_list != null) {
                                taskItems.addAll(response.task_list);
                            }
                        } else {
                            // On the first load the response list is adopted directly; if it is
                            // null, taskItems stays null and the next load assigns it again.
                            taskItems = response.task_list;
                        }

                        if (listData == null) {
                            listData = new DayTaskListData();
                        }
                        // Every subscriber of DayTaskListData on the default bus receives this
                        // post, and onTaskListResult reads taskItems, not the event.
                        EventBus.getDefault().post(listData);
                    } else if (!expanded) {
                        unregisterEventBus();
                    }
                } catch (Exception e) {
                    // Malformed JSON or a null response object ends up here, and the raw body is
                    // logged.
                    HttpManager.getInstance(App.getApp()).logParseError(call, s);
                    if (!expanded) {
                        unregisterEventBus();
                    }
                }
            }
        });
    }

    private void registerEventBus() {
        // EventBus rejects registering the same subscriber twice, so the flag guards the call.
        if (!registered) {
            registered = true;
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterEventBus() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 收到礼物
     */
    public void onGiftSent(SGGInfo sgg) {
        // Counts only while a loaded list is open; when the panel is closed or empty, the gift is
        // ignored.
        if (ListUtil.isEmptyOrNull(taskItems)) {
            return;
        }
        if (expanded == false) {
            return;
        }
        if (sgg == null) {
            return;
        }
        // Every gift task with a matching giftid is raised, not only the first. A null giftid from
        // sgg throws and is treated as no match.
        for (DayTaskItem item : taskItems) {
            if ("gift".equals(item.type)) {
                // 这是个礼物类型
                boolean shouldAddGiftCountToTaskBar = true;
                try {
                    if (!sgg.getGiftid().equals(item.giftid)) {
                        shouldAddGiftCountToTaskBar = false;
                    }
                } catch (Exception e) {
                    shouldAddGiftCountToTaskBar = false;
                }
                if (shouldAddGiftCountToTaskBar) {
                    try {
                        // Adds the sent count to the task's progress: num "3" plus giftcount "5"
                        // gives "8". A non-numeric value leaves num unchanged and skips the redraw
                        // post.
                        item.num = String.valueOf(Integer.valueOf(item.num) + Integer.valueOf(sgg.getGiftcount()));
                        EventBus.getDefault().post(listData);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Adds one to the first fan task and posts listData to redraw; does nothing when the panel is
     * closed or has no items.
     */
    public void addFanCount() {
        if (ListUtil.isEmptyOrNull(taskItems)) {
            return;
        }
        if (expanded == false) {
            return;
        }
        for (DayTaskItem item : taskItems) {
            if ("fan".equals(item.type)) {
                try {
                    // For example, "4" becomes "5"; a non-numeric num is left as it is.
                    item.num = String.valueOf(Integer.valueOf(item.num) + 1);
                    EventBus.getDefault().post(listData);
                } catch (Exception e) {
                }
                // Stops at the first fan task even when its count could not be parsed.
                break;
            }
        }
    }

    /**
     * Works like addFanCount, but for the first task of type pk.
     */
    public void addPkCount() {
        if (ListUtil.isEmptyOrNull(taskItems)) {
            return;
        }
        if (expanded == false) {
            return;
        }
        for (DayTaskItem item : taskItems) {
            if ("pk".equals(item.type)) {
                try {
                    item.num = String.valueOf(Integer.valueOf(item.num) + 1);
                    EventBus.getDefault().post(listData);
                } catch (Exception e) {
                }
                break;
            }
        }
    }

    /**
     * Drops the EventBus registration, which otherwise lasts for as long as the panel is open.
     */
    public void release() {
        unregisterEventBus();
    }

    /**
     * Runs on the main thread because it changes views. An empty or null taskItems closes the
     * panel, so a result with no tasks never stays open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskListResult(DayTaskListData data) {
        if (ListUtil.isEmptyOrNull(taskItems)) {
            taskList.setVisibility(GONE);
            expanded = false;
            statusIcon.setImageResource(R.drawable.daytask_icon_no);
        } else {
            expanded = true;
            statusIcon.setImageResource(R.drawable.daytask_icon_on);
            taskList.setVisibility(VISIBLE);
            // The adapter and layout manager are created only once, with activity as their
            // context, so setActivity must be called before the first non-empty result. Later
            // results only notify the adapter that the list was refilled.
            if (adapter == null) {
                adapter = new TaskAdapter(activity, taskItems);
                taskList.setLayoutManager(new AutoMeasureLinearLayoutManager(activity));
                taskList.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Binds each DayTaskItem in taskItems to a row with an icon, a text and a progress bar.
     */
    private class TaskAdapter extends AbsDataAdapter<TaskViewHolder, DayTaskItem> {

        public TaskAdapter(Context context, ArrayList<DayTaskItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_daytask, parent, false);
        }

        @Override
        protected TaskViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return new TaskViewHolder(v);
        }

        @Override
        protected void afterBindViewHolder(TaskViewHolder holder, int position) {
            DayTaskItem item = getItem(position);
            // An unparseable num or max counts as 0.
            int num = 0;
            try {
                num = Integer.valueOf(item.num);
            } catch (Exception e) {
            }
            int max = 0;
            try {
                max = Integer.valueOf(item.max);
            } catch (Exception e) {
            }
            // Progress is capped at the goal. With num "12" and max "10", the bar is full and the
            // text shows 10 against the raw max string. An unparseable max makes both values 0.
            if (num > max) {
                num = max;
            }
            holder.progress.setMax(max);
            holder.progress.setProgress(num);
            if ("gift".equals(item.type)) {
                // A gift task shows its own icon URL when it has one, and the bundled gift
                // drawable otherwise.
                if (StringUtil.isEmptyOrNull(item.icon)) {
                    holder.icon.setImageResource(R.drawable.icon_task_gift);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.icon, item.icon);
                }
                // The gift text gets the capped count, the raw max string and the gift name; the
                // fan and pk texts get only the count and max.
                holder.content.setText(String.format(getContext().getResources().getString(R.string.daytask_item_txt_gift), String.valueOf(num), item.max, item.name));
            } else if ("fan".equals(item.type)) {
                holder.icon.setImageResource(R.drawable.icon_task_fan);
                holder.content.setText(String.format(getContext().getResources().getString(R.string.daytask_item_txt_fans), String.valueOf(num), item.max));
            } else if ("pk".equals(item.type)) {
                holder.icon.setImageResource(R.drawable.icon_task_pk);
                holder.content.setText(String.format(getContext().getResources().getString(R.string.daytask_item_txt_pk), String.valueOf(num), item.max));
            }
        }
    }

    /**
     * Looks up the row's icon, text and progress bar once, so binding does not search the view
     * tree.
     */
    private class TaskViewHolder extends BaseHolder {
        public ImageView icon;
        public TextView content;
        public ProgressBar progress;

        public TaskViewHolder(View v) {
            super(v);
            icon = v.findViewById(R.id.iv_taskicon);
            content = v.findViewById(R.id.tv_taskcontent);
            progress = v.findViewById(R.id.pr_task);
        }
    }
}
