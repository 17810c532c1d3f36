/*
 * Shows the user's task list and gives each row a button that starts, claims or ignores that task.
 * loadTaskList fetches the list, refills the shared tasks list in place and posts the single
 * taskData instance on EventBus. onTaskChange receives that event on the main thread and refreshes
 * TaskAdapter. Each bound row gets a TaskClickListener from a per-id cache, and its action depends
 * on the task's status: "0" opens the screen for that task id, "1" calls claimTask, which reloads
 * the list on success, and "2" does nothing. initTaskList must run before loadTaskList, because
 * the response handler writes into tasks and the event handler uses adapter.
 */
package com.bratetix.commonapp.module.personalfunc.mytask;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.task.Task;
import com.bratetix.commonapp.pojo.task.TaskResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTaskActivity extends BaseTitleActivity {

    private ImageView backButton;
    private MyRecyclerView taskList;
    private TaskAdapter adapter;
    private ArrayList<Task> tasks;
    /**
     * Posted as an event after every successful load; it carries no data of its own and only
     * signals that tasks has changed.
     */
    private TaskData taskData = new TaskData();
    /**
     * Created lazily by getClickListener and emptied in onDestroy.
     */
    private HashMap<String, TaskClickListener> clickListeners;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytask);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTaskList();
        // initTaskList runs first because the load callback clears tasks and the event it posts
        // then calls adapter.
        loadTaskList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscription in place before any start-up
        // work of the base class can post a TaskData.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        clearClickListeners();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTaskChange(TaskData data) {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        taskList = (MyRecyclerView) findViewById(R.id.rv_tasks);
    }

    private void initTaskList() {
        tasks = new ArrayList<>();
        // The adapter gets the same list instance that loadTaskList clears and refills, so it sees
        // each reload without being replaced.
        adapter = new TaskAdapter(this, tasks);
        taskList.setLayoutManager(new LinearLayoutManager(this));
        taskList.setAdapter(adapter);
    }

    private class TaskAdapter extends AbsDataAdapter<TaskViewHolder, Task> {

        public TaskAdapter(Context context, ArrayList<Task> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.item_tasklist, parent, false);
            return view;
        }

        @Override
        protected TaskViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TaskViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(TaskViewHolder viewHolder, int position) {
            Task item = getItem(position);
            viewHolder.taskName.setText(item.name);
            viewHolder.actionButton.setText(item.btntxt);
            // Statuses "0" and "1" enable the button and "2" disables it; any other value leaves
            // the enabled state as it was last set on this recycled view.
            switch (item.status) {
                case "0":
                    viewHolder.actionButton.setEnabled(true);
                    break;
                case "1":
                    viewHolder.actionButton.setEnabled(true);
                    break;
                case "2":
                    viewHolder.actionButton.setEnabled(false);
                    break;
            }

            // The listener comes from the per-id cache, so rebinding a row reuses it and only
            // swaps in the current Task.
            viewHolder.actionButton.setOnClickListener(getClickListener(item.id, item));
        }

    }

    // One listener per task id, reused across rebinds
    private TaskClickListener getClickListener(String id, Task task) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        TaskClickListener listener = clickListeners.get(id);
        if (listener == null) {
            listener = new TaskClickListener(task);
            clickListeners.put(id, listener);
        }
        // The task is overwritten on every call because each reload fills the list with new Task
        // objects; otherwise the listener would act on the old object and its old status, for
        // example claiming again after the task moved from "1" to "2".
        listener.task = task;
        return listener;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    private class TaskClickListener implements View.OnClickListener {
        private Task task;

        public TaskClickListener(Task task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            // The status is read at click time from the Task last bound, so after a claim and
            // reload the same button does something else.
            switch (task.status) {
                case "0":
                    // Ids "103" and "104" both open the share chooser and pass their own id along.
                    if (task.id.equals("101")) {
                        ActivityRegistry.createActivity("EDITINFOACTIVITY").startActivity(MyTaskActivity.this, null);
                    } else if (task.id.equals("102")) {
                        goLive();
                    } else if (task.id.equals("103")) {
                        openShareChooser(task.id);
                    } else if (task.id.equals("104")) {
                        openShareChooser(task.id);
                    }
                    break;
                case "1":
                    claimTask(task.id);
                    break;
                case "2":
                    break;
            }
        }
    }

    private class TaskViewHolder extends RecyclerView.ViewHolder {
        public TextView taskName;
        public TextView actionButton;

        public TaskViewHolder(View itemView) {
            super(itemView);
            taskName = (TextView) itemView.findViewById(R.id.tv_task);
            actionButton = (TextView) itemView.findViewById(R.id.tv_status);
        }
    }

    /**
     * Sends the task id to the claim endpoint; on api_code "200" it shows the server message and
     * reloads the list so the row picks up its new status, otherwise it shows the server's error
     * message.
     */
    private void claimTask(String id) {
        showProgress();
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("id", id);

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/task/ling?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                showNetException();
                dismissProgress();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        showSuccessToast(result.getApi_msg());
                        loadTaskList();
                    } else {
                        showErrorToast(result.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiException();
                }
                // Placed after the try/catch so the progress indicator is dismissed when parsing
                // fails as well.
                dismissProgress();
            }
        });

    }

    private void loadTaskList() {
        showProgress();
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/task/list?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    TaskResponse response = gson.fromJson(s, TaskResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<Task> list = response.data;
                        // Clearing before adding means a null or empty data field leaves the
                        // screen with no rows rather than the previous ones.
                        tasks.clear();
                        if (list != null && list.size() != 0) {
                            tasks.addAll(list);
                        }
                        // Posting instead of notifying directly lets the MAIN-mode subscriber
                        // refresh the adapter on the main thread.
                        EventBus.getDefault().post(taskData);
                    } else {
                        showErrorToast(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiException();
                }
                dismissProgress();
            }
        });

    }

    private void openShareChooser(String taskid) {
        UserCache userCache = UserCache.getInstance().getCache();
        Intent intent = new Intent();
        intent.putExtra("TASKID", taskid);
        intent.putExtra("MODE", 7);
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("NICKNAME", userCache.nickname);
        // The share link carries the cached user's id and an attr1=task marker; the room number
        // and nickname come from the same cached user.
        intent.putExtra("URL", ApiUrls.baseUrl + "/iumobile/h5/reg.php?u=" + userCache.userid + "&attr1=task");
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(this, intent);
    }

    private void goLive() {
        // This screen finishes right after posting; starting the live session is left to whichever
        // subscriber handles TaskToLiveEvent.
        EventBus.getDefault().post(new TaskToLiveEvent(0));//  去开直播
        finish();
    }
}
