/*
 * Lets the user pick a company from a searchable list and returns the choice to the calling
 * activity. initData builds the lists and the adapter, shows progress and fetches the list once.
 * The response fills companies and its filtered copy, and each change to the filtered copy is
 * announced by posting listData on the EventBus, which onListDataChange handles on the main
 * thread. That handler chooses between normal rows and a single empty-state row through the
 * hasItems flag the adapter reads. Tapping a row returns CODE and NAME extras with RESULT_OK and
 * finishes.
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
import com.bratetix.commonapp.pojo.iden.Company;
import com.bratetix.commonapp.pojo.iden.CompanyListResponse;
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

public class ChooseCompanyActivity extends BaseTitleActivity {

    private EditText searchInput;
    private ImageView backButton;
    private MyRecyclerView recyclerView;
    /**
     * Full list from the last successful load; nothing here adds the null placeholder to it, so
     * each filter starts from it.
     */
    private ArrayList<Company> companies;
    /**
     * The rows on screen, given to the adapter. onListDataChange may append one null placeholder
     * when it is empty; filtering, showing all and a successful reload each clear it first.
     */
    private ArrayList<Company> filteredCompanies;
    /**
     * Shared with the adapter: true means filteredCompanies holds real rows, false means it holds
     * only the placeholder; set only in onListDataChange, just before notifyDataSetChanged.
     */
    private boolean hasItems = true;
    private CompanyAdapter adapter;
    /**
     * Listener cache keyed by company userid, created lazily and emptied on each successful reload
     * and in onDestroy.
     */
    private HashMap<String, CompanyClickListener> clickListeners;
    /**
     * One event object reused as a refresh signal on the default bus; its contents are not read
     * here, and the bus delivers it to every registered AgentListData subscriber.
     */
    private AgentListData listData = new AgentListData();


    /**
     * Returns the cached listener for this id or creates one bound to the given company. Rows with
     * the same id share the first listener created, e.g. two companies with userid "7" both return
     * the first company's data.
     */
    private CompanyClickListener obtainClickListener(String id, Company company) {
        CompanyClickListener clickListener;
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        clickListener = clickListeners.get(id);
        if (clickListener == null) {
            clickListener = new CompanyClickListener(company);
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
     * Fetches the list asynchronously with page 0 and num 1000. Both callbacks dismiss the
     * progress shown in initData and post listData, so the screen refreshes even on failure and
     * then shows the empty row if nothing was loaded before.
     */
    private void loadCompanies() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", "0");
        params.addParam("num", "1000");
        HttpManager httpManager = HttpManager.getInstance(getApplication());
        String url = ApiUrls.baseUrl + "v7/company/list?";
        httpManager.getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dismissProgress();
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    CompanyListResponse companyResponse = new Gson().fromJson(response, CompanyListResponse.class);
                    // Lists are replaced only for api code "200"; any other code keeps the
                    // previous contents. Malformed JSON or a null api code throws into the empty
                    // catch, which also keeps the old contents.
                    if (companyResponse.getApi_code().equals("200")) {
                        ArrayList<Company> loadedCompanies = companyResponse.data;
                        companies.clear();
                        filteredCompanies.clear();
                        // Cached listeners hold the old Company objects, so they are dropped
                        // together with the lists.
                        clearClickListeners();
                        if (loadedCompanies != null && loadedCompanies.size() != 0) {
                            companies.addAll(loadedCompanies);
                            filteredCompanies.addAll(companies);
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
    private void showAllCompanies() {
        filteredCompanies.clear();
        filteredCompanies.addAll(companies);
        EventBus.getDefault().post(listData);
    }

    /**
     * Must run before loadCompanies, whose callbacks and onListDataChange use these lists and the
     * adapter. The adapter is given filteredCompanies; later code only changes that list and calls
     * notifyDataSetChanged.
     */
    private void initList() {
        companies = new ArrayList<>();
        filteredCompanies = new ArrayList<>();
        adapter = new CompanyAdapter(this, filteredCompanies);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Keeps companies whose name contains the text, ignoring case by the default locale; e.g. "ab"
     * matches both "Cab Co" and "ABC Ltd". Null entries are skipped.
     */
    private void filterCompanies(String text) {
        filteredCompanies.clear();
        for (Company company : companies) {
            if (company != null) {
                String companyName = company.name.toLowerCase();
                if (companyName.contains(text.toLowerCase())) {
                    filteredCompanies.add(company);
                }
            }
        }
        EventBus.getDefault().post(listData);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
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
                    showAllCompanies();
                } else {
                    filterCompanies(searchText);
                }
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Order matters: lists and adapter first, then progress, then the request whose callbacks
        // dismiss that progress.
        initList();
        showProgress();
        loadCompanies();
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
        // Registers before super.onCreate, so the subscriber is already in place for any post made
        // while the base activity sets up.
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
        if (filteredCompanies == null || filteredCompanies.size() == 0) {
            hasItems = false;
            // a single null entry stands for the empty-list view
            filteredCompanies.add(null);
        } else {
            hasItems = true;
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_agents);
        searchInput = (EditText) findViewById(R.id.et_search);
    }

    private class CompanyAdapter extends AbsDataAdapter<CompanyViewHolder, Company> {

        public CompanyAdapter(Context context, ArrayList<Company> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Chooses the layout by the current hasItems flag, which matches the type
            // getItemViewType reports for the same data.
            return LayoutInflater.from(getContext()).inflate(hasItems ? R.layout.item_agent_list : R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected void afterBindViewHolder(CompanyViewHolder holder, int position) {
            if (hasItems) {
                Company company = getItem(position);
                // Guards against the null placeholder, which stays in the list with hasItems true
                // when a post arrives without a clear first, as on the onError path.
                if (company != null) {
                    holder.nameText.setText(company.name);
                    holder.itemView.setOnClickListener(obtainClickListener(company.userid, company));
                }
            } else {
                // Stretches the empty-state row to the recycler's current size so it fills the
                // list area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected CompanyViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new CompanyViewHolder(view);
        }

        @Override
        public int getItemViewType(int position) {
            // Distinct types keep RecyclerView from reusing a holder inflated with the other
            // layout.
            return hasItems ? 0 : 1;
        }
    }

    private class CompanyViewHolder extends RecyclerView.ViewHolder {

        public TextView nameText;

        public CompanyViewHolder(View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_agent);
        }
    }

    /**
     * Bound to one company; a tap returns its userid as CODE and name as NAME with RESULT_OK and
     * closes the screen.
     */
    private class CompanyClickListener implements View.OnClickListener {

        private Company company;

        public CompanyClickListener(Company company) {
            this.company = company;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("CODE", company.userid);
            intent.putExtra("NAME", company.name);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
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
