/*
 * Shows a horizontal row of function items in a RecyclerView and hides itself when there are none.
 * Every constructor inflates the same layout and finds the list. setData then stores the activity
 * and the list and builds or refreshes the adapter through updateAdapter.
 */
package com.bratetix.commonapp.module.personal.special;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personal.functions.PersonalHorAdapter;
import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class FunctionHorView extends LinearLayout {

    private MyRecyclerView recyclerView;

    private PersonalHorAdapter adapter;
    private BaseActivity activity;
    /**
     * The list the current adapter was built from; setData compares it by reference.
     */
    private ArrayList<FunctionItem> functions;

    public FunctionHorView(Context context) {
        super(context);
        initView();
    }

    public FunctionHorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FunctionHorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FunctionHorView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        // Passing true for attachToRoot adds the inflated layout as children of this view, so
        // findViewById on the next line can find the list.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_function_hor, this, true);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_functions);
    }

    private void updateAdapter() {
        // The adapter is built once per list. Its span count and list come from that non-empty
        // data, and later calls with the same list only notify a change.
        if (adapter == null) {
            adapter = new PersonalHorAdapter(getContext(), functions);
            adapter.setSpanCount(functions.size());
            adapter.setActivity(activity);
            adapter.setHeaderView(recyclerView);
            // 0 = horizontal orientation
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }


    public void setData(BaseActivity activity, ArrayList<FunctionItem> function_type) {
        if (ListUtil.isEmptyOrNull(function_type)) {
            // The stored list and adapter are left as they are, so a later call with the same list
            // only refreshes.
            setVisibility(GONE);
        } else {
            this.activity = activity;
            // This is a reference comparison. A new list object with the same items still forces a
            // new adapter. The same list changed in place keeps the old adapter, and its span
            // count stays at the size it had when built.
            if (this.functions != function_type) {
                adapter = null;
            }
            this.functions = function_type;
            setVisibility(VISIBLE);
            updateAdapter();
        }
    }
}
