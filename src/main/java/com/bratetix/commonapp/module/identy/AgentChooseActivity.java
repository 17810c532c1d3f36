/*
 * Lets the user pick one agent from a list fetched from the server, and returns the choice to the
 * caller as an activity result with CODE and NAME extras. A search box filters by nickname,
 * ignoring case, or by user number, matching case. The fetch, every filter pass and every clear of
 * the search all end by posting the same AgentListData object on EventBus. The activity subscribes
 * to that event itself and refreshes the adapter on the main thread. allAgents keeps the full
 * download and shownAgents the visible subset, which is also the adapter's backing list. An empty
 * visible list becomes a single null entry with hasResults false, which switches the adapter to a
 * full-size empty-state layout.
 */
package com.bratetix.commonapp.module.identy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.iden.Agent;
import com.bratetix.commonapp.pojo.iden.AgentListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//负责人选择
public class AgentChooseActivity extends BaseTitleActivity {
    private ImageView backButton;
    private MyRecyclerView recyclerView;
    private EditText searchInput;
    private ArrayList<Agent> allAgents;
    private ArrayList<Agent> shownAgents;
    private AgentAdapter adapter;
    /**
     * One event instance is reused for every post; the subscriber never reads its contents and
     * treats it only as a refresh signal.
     */
    private AgentListData listEvent = new AgentListData();
    /**
     * Maps user id to row listener so rebinding a row reuses its listener. It is cleared when a
     * "200" response replaces the list and when the activity is destroyed.
     */
    private HashMap<String, AgentClickListener> clickListeners;
    /**
     * Set only in onListDataChange and read by the adapter to choose both view type and layout, so
     * it must be updated before the adapter is notified.
     */
    private boolean hasResults = true; //是否有数据

    /**
     * Returns the cached listener for key, creating one bound to agent on first use. A later call
     * with the same key but a different agent still gets the listener holding the first agent;
     * clearing the cache on reload drops those old bindings.
     */
    private AgentClickListener getClickListener(String key, Agent agent) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        AgentClickListener listener = clickListeners.get(key);
        if (listener == null) {
            listener = new AgentClickListener(agent);
            clickListeners.put(key, listener);
        }
        return listener;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    private void loadAgents() { //获取负责人列表
        // Both callbacks dismiss the progress indicator and post the refresh event, so the list
        // redraws even when the request fails, showing whatever the lists already hold.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "ajax/get_all_agent.php?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                dismissProgress();
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    // A parse failure, a null result or a result other than "200" leaves both
                    // lists as they were. Exceptions are caught here so that the dismissal and
                    // refresh below still run.
                    AgentListResponse response = new Gson().fromJson(s, AgentListResponse.class);
                    if (response.result.equals("200")) {
                        ArrayList<Agent> agents = response.content;
                        // On a "200" response the old data and listener cache are cleared even
                        // when content is null or empty, which ends in the empty-state row.
                        allAgents.clear();
                        shownAgents.clear();
                        clearClickListeners();
                        if (agents != null && agents.size() != 0) {
                            allAgents.addAll(agents);
                            // The visible list starts as the full list, since the search box is
                            // empty when loading begins.
                            shownAgents.addAll(allAgents);
                        }
                    }
                } catch (Exception e) {
                }
                dismissProgress();
                EventBus.getDefault().post(listEvent);
            }
        });
    }

    /**
     * Restores the unfiltered list; clearing first also removes any empty-state null placeholder.
     */
    private void showAllAgents() {
        shownAgents.clear();
        shownAgents.addAll(allAgents);
        EventBus.getDefault().post(listEvent);
    }

    /**
     * Must run before loadAgents and before any event is handled, because the callbacks and
     * onListDataChange use these lists without null checks.
     */
    private void initList() {
        allAgents = new ArrayList<>();
        shownAgents = new ArrayList<>();
        adapter = new AgentAdapter(this, shownAgents);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Rebuilds shownAgents from allAgents on each keystroke, skipping null entries. For example,
     * key "BO" matches nickname "Bob" because both sides are lower-cased, and key "002" matches
     * user number "10023". A nickname "Bob" does not match key "bob" through the user-number test,
     * which is case-sensitive.
     */
    private void filterAgents(String key) {
        shownAgents.clear();
        for (Agent agent : allAgents) {
            if (agent == null) {
                continue;
            }
            if (agent.nickname.toLowerCase().contains(key.toLowerCase()) //昵称包含
                    || agent.usernumber.contains(key)) { //ID包含
                shownAgents.add(agent);
            }
        }
        EventBus.getDefault().post(listEvent);
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_agentchoose);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rv_agents);
        searchInput = findViewById(R.id.et_search);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache cfg = TxtCache.getCache(getApplication());
        // The hint is built by inserting the configured user-number label into the
        // SearchUser_search_hint format string.
        String hint = String.format(getResources().getString(R.string.SearchUser_search_hint), cfg.usernumber_name);
        searchInput.setHint(hint);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any empty text, including clearing the box, shows the full list; any other text
                // filters the full list, not the previous result.
                String input = searchInput.getText().toString();
                if (TextUtils.isEmpty(input)) {
                    showAllAgents();
                } else {
                    filterAgents(input);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The lists and adapter are created before the progress indicator is shown and the request
        // is sent, since the response callbacks write into them.
        initList();
        showProgress();
        loadAgents();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
            return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscriber in place before anything run
        // during base creation can post the refresh event.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearClickListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(AgentListData result) {
        // When nothing is visible, a single null is appended so the adapter still has one row to
        // draw the empty state. For example, key "zzz" that matches no agent leaves the list
        // empty. A null is then added, hasResults becomes false, the view type is 1, and the empty
        // layout is stretched to the RecyclerView's size.
        if (shownAgents == null || shownAgents.size() == 0) {
            hasResults = false;
            shownAgents.add(null);
        } else {
            hasResults = true;
        }
        adapter.notifyDataSetChanged();
    }


    private class AgentViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public AgentViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_agent);
        }
    }

    private class AgentClickListener implements View.OnClickListener {
        private Agent agent;

        public AgentClickListener(Agent agent) {
            this.agent = agent;
        }

        @Override
        public void onClick(View v) {
            // Returns the agent's userid as CODE and nickname as NAME with RESULT_OK, then closes
            // the chooser.
            Intent data = new Intent();
            data.putExtra("CODE", agent.userid);
            data.putExtra("NAME", agent.nickname);
            setResult(RESULT_OK, data);
            finish();
        }
    }

    private class AgentAdapter extends AbsDataAdapter<AgentViewHolder, Agent> {
        public AgentAdapter(Context context, ArrayList<Agent> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout is chosen from hasResults at inflation time; getItemViewType returns 0 or
            // 1 from the same flag, so holders of one layout are not recycled into the other mode.
            if (hasResults) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_agent_list, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected void afterBindViewHolder(AgentViewHolder holder, int position) {
            if (hasResults) {
                Agent item = getItem(position);
                // The null check skips the placeholder row; label format is nickname followed by
                // the user number in parentheses, e.g. "Bob(10023)".
                if (item != null) {
                    holder.nameView.setText(item.nickname + "(" + item.usernumber + ")");
                    holder.itemView.setOnClickListener(getClickListener(item.userid, item));
                }
            } else {
                // The empty-state row takes the RecyclerView's current width and height, so it
                // fills the list area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected AgentViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new AgentViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            if (hasResults) {
                return 0;
            }
            return 1;
        }
    }
}
