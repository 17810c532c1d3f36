/*
 * Lets the user pick a course category from a searchable list and returns the choice to the
 * calling activity. An optional TITLE extra replaces the title text, then initData builds the
 * lists and the adapter, shows progress and fetches categories with parent_id 1. Each change to
 * the filtered list is announced by posting listData on the EventBus, and onListDataChange on the
 * main thread switches the adapter between normal rows and one empty-state row through the shared
 * hasItems flag. Tapping a row returns the category id as CODE and catename as NAME with
 * RESULT_OK.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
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
import com.bratetix.commonapp.pojo.iden.CourseCate;
import com.bratetix.commonapp.pojo.iden.CourseCateListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseCourseCateActivity extends BaseTitleActivity {

    private EditText searchInput;
    private ImageView backButton;
    private TextView titleView;
    private MyRecyclerView recyclerView;
    /**
     * Full list from the last successful load; nothing here adds the null placeholder to it, so
     * each filter starts from it.
     */
    private ArrayList<CourseCate> courses;
    /**
     * The rows on screen, given to the adapter. onListDataChange may append one null placeholder
     * when it is empty; filtering, showing all and a successful reload each clear it first.
     */
    private ArrayList<CourseCate> filteredCourses;
    /**
     * Shared with the adapter: true means filteredCourses holds real rows, false means only the
     * placeholder; set only in onListDataChange before notifyDataSetChanged.
     */
    private boolean hasItems = true;
    private CourseCateAdapter adapter;
    /**
     * Title from the TITLE extra, read in readIntentExtras; null when the extra is absent.
     */
    private String title;
    /**
     * Listener cache keyed by category id, created lazily and emptied on each successful reload
     * and in onDestroy.
     */
    private HashMap<String, CourseCateClickListener> clickListeners;
    /**
     * One event object reused as a refresh signal; its contents are not read, and the default bus
     * delivers it to every registered AgentListData subscriber.
     */
    private AgentListData listData = new AgentListData();

    /**
     * Returns the cached listener for this id or creates one bound to the given category;
     * categories sharing an id all get the listener of the first one bound.
     */
    private CourseCateClickListener obtainClickListener(String id, CourseCate course) {
        CourseCateClickListener clickListener;
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        clickListener = clickListeners.get(id);
        if (clickListener == null) {
            clickListener = new CourseCateClickListener(course);
            clickListeners.put(id, clickListener);
        }
        return clickListener;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * Fetches the categories asynchronously with parent_id 1. Both callbacks dismiss the progress
     * shown in initData and post listData, so even a failure refreshes the screen, showing the
     * empty row if nothing was loaded before.
     */
    private void loadCourses() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("parent_id", "1");
        HttpManager httpManager = HttpManager.getInstance(getApplication());
        String url = ApiUrls.baseUrl + "v7/mall/catelist?";
        httpManager.getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dismissProgress();
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    CourseCateListResponse courseResponse = new Gson().fromJson(response, CourseCateListResponse.class);
                    // Lists are replaced only for api code "200"; any other code keeps the
                    // previous contents. Malformed JSON or a null api code throws into the empty
                    // catch, which also keeps the old contents.
                    if (courseResponse.getApi_code().equals("200")) {
                        ArrayList<CourseCate> loadedCourses = courseResponse.data;
                        courses.clear();
                        filteredCourses.clear();
                        // Cached listeners hold the old CourseCate objects, so they are dropped
                        // together with the lists.
                        clearClickListeners();
                        if (loadedCourses != null && loadedCourses.size() != 0) {
                            courses.addAll(loadedCourses);
                            filteredCourses.addAll(courses);
                        }
                    }
                } catch (Exception e) {
                }
                dismissProgress();
                EventBus.getDefault().post(listData);
            }
        });
    }

    /**
     * Restores the full list when the search box is emptied; clearing first also removes any
     * placeholder.
     */
    private void showAllCourses() {
        filteredCourses.clear();
        filteredCourses.addAll(courses);
        EventBus.getDefault().post(listData);
    }

    /**
     * Must run before loadCourses, whose callbacks and onListDataChange use these lists and the
     * adapter. The adapter is given filteredCourses; later code only changes that list and calls
     * notifyDataSetChanged.
     */
    private void initList() {
        courses = new ArrayList<>();
        filteredCourses = new ArrayList<>();
        adapter = new CourseCateAdapter(this, filteredCourses);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps categories whose catename contains the text, ignoring case by the default locale; e.g.
     * "art" matches "Art" and "Martial". Null entries are skipped.
     */
    private void filterCourses(String text) {
        filteredCourses.clear();
        for (CourseCate course : courses) {
            if (course != null) {
                String courseName = course.catename.toLowerCase();
                if (courseName.contains(text.toLowerCase())) {
                    filteredCourses.add(course);
                }
            }
        }
        EventBus.getDefault().post(listData);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Reuses the company chooser layout, so both screens share the same view ids.
        setContentView(R.layout.activity_choose_company);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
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
                // Reads the whole current text after each edit; an empty box shows everything, any
                // other text filters.
                String searchText = searchInput.getText().toString();
                if (TextUtils.isEmpty(searchText)) {
                    showAllCourses();
                } else {
                    filterCourses(searchText);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Replaces the layout's title text unless StringUtil.isEmptyOrNull rejects the stored
        // title.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        // Lists and adapter first, then progress, then the request whose callbacks dismiss that
        // progress.
        initList();
        showProgress();
        loadCourses();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Only the back icon is handled here; finishing without setResult gives the caller
        // RESULT_CANCELED.
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers before super.onCreate, so the subscriber is in place for any post made while
        // the base activity sets up.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearClickListeners();
        // After this, a late response still posts listData but no longer reaches this activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(AgentListData data) {
        if (filteredCourses == null || filteredCourses.size() == 0) {
            hasItems = false;
            // a single null entry stands for the empty-list view
            filteredCourses.add(null);
        } else {
            hasItems = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_agents);
        searchInput = (EditText) findViewById(R.id.et_search);
    }

    private class CourseCateAdapter extends AbsDataAdapter<CourseCateViewHolder, CourseCate> {

        public CourseCateAdapter(Context context, ArrayList<CourseCate> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Chooses the layout by the current hasItems flag, which matches the type
            // getItemViewType reports for the same data.
            return LayoutInflater.from(getContext()).inflate(hasItems ? R.layout.item_agent_list : R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected void afterBindViewHolder(CourseCateViewHolder holder, int position) {
            if (hasItems) {
                CourseCate course = getItem(position);
                // Guards against the null placeholder, which stays in the list with hasItems true
                // when a post arrives without a clear first, as on the onError path.
                if (course != null) {
                    holder.nameText.setText(course.catename);
                    holder.itemView.setOnClickListener(obtainClickListener(course.id, course));
                }
            } else {
                // Stretches the empty-state row to the recycler's current size so it fills the
                // list area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected CourseCateViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new CourseCateViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Distinct types keep RecyclerView from reusing a holder inflated with the other
            // layout.
            return hasItems ? 0 : 1;
        }
    }

    private class CourseCateViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public CourseCateViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_agent);
        }
    }

    /**
     * Bound to one category; a tap returns its id as CODE and catename as NAME with RESULT_OK and
     * closes the screen.
     */
    private class CourseCateClickListener implements View.OnClickListener {

        private CourseCate cate;

        public CourseCateClickListener(CourseCate cate) {
            this.cate = cate;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("CODE", cate.id);
            intent.putExtra("NAME", cate.catename);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void setSearchHint(Bundle savedInstanceState) {
        super.setSearchHint(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());
        // Builds the hint by formatting the SearchUser_search_hint string with usernumber_name
        // from TxtCache.
        String usernumberHint = String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name);
        searchInput.setHint(usernumberHint);
    }
}
