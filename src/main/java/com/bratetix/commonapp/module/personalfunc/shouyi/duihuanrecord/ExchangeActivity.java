/*
 * Shows the user's current points and a fixed ladder of point amounts to exchange. Each row also
 * shows the amount of balance that many points converts to, using the rate from PriceCache.
 * Tapping a row sends that amount through IncomeApi. The activity subscribes to NotifyUserData on
 * EventBus and redisplays the points whenever a new user cache arrives. A header button opens the
 * exchange record screen through ActivityRegistry.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personalfunc.shouyi.IncomeApi;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExchangeActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView exchangeRecordButton;
    private MyRecyclerView recyclerView;
    private TextView pointView;
    private TextView pointNameView;

    private UserCache userCache;

    /**
     * This list is filled once in initAmountList and never changed, so each adapter position
     * always stands for the same amount.
     */
    private ArrayList<Float> amounts;
    private AmountAdapter amountAdapter;

    /**
     * Click listeners are cached per adapter position, so rebinding a row reuses its listener
     * instead of creating a new one.
     */
    private HashMap<Integer, AmountClickListener> listenerHashMap;

    private IncomeApi exchangeHelper;

    /**
     * The rate stays 1 until initData replaces it with the PriceCache value, which happens before
     * the adapter is created.
     */
    private float exchangeRate = 1;
    private String pointName;
    private String balanceName;

    private void initAmountList() {
        amounts = new ArrayList<>();
        amounts.add(100f);
        amounts.add(200f);
        amounts.add(300f);
        amounts.add(500f);
        amounts.add(1000f);
        amounts.add(10000f);
        amounts.add(100000f);
        amounts.add(1000000f);
        amounts.add(10000000f);
        amountAdapter = new AmountAdapter(this, amounts);
        recyclerView.setLayoutManager(new AutoMeasureLinearLayoutManager(this));
        recyclerView.setAdapter(amountAdapter);
    }

    /**
     * The first bind of a position stores a listener holding that row's amount, and later binds
     * return the stored one. This is correct only because amounts never changes order or content.
     */
    private AmountClickListener getClickListener(int pos, float amout) {
        if (listenerHashMap == null) {
            listenerHashMap = new HashMap<>();
        }
        AmountClickListener listener = listenerHashMap.get(pos);
        if (listener == null) {
            listener = new AmountClickListener(amout);
            listenerHashMap.put(pos, listener);
        }
        return listener;
    }

    private void clearClickListeners() {
        if (listenerHashMap != null) {
            listenerHashMap.clear();
        }
    }

    private class AmountAdapter extends AbsDataAdapter<AmountViewHolder, Float> {
        public AmountAdapter(Context c, ArrayList<Float> datas) {
            super(c, datas);
        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_value, parent, false);
        }

        @Override
        protected AmountViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return new AmountViewHolder(v);
        }

        @Override
        protected void afterBindViewHolder(AmountViewHolder holder, int position) {
            float amount = getItem(position);
            holder.pointView.setText(StringUtil.formatDecimal(amount, "0"));
            // The balance column is the point amount times the rate, formatted with the pattern
            // "0". For example, a rate of 0.5 turns 200 points into 100.
            holder.shellView.setText(StringUtil.formatDecimal(amount * exchangeRate, "0"));
            holder.unitView.setText(balanceName);
            holder.pointNameView.setText(pointName);
            holder.itemView.setOnClickListener(getClickListener(position, amount));
        }

    }

    private class AmountViewHolder extends RecyclerView.ViewHolder {
        public TextView pointView;
        public TextView shellView;
        public TextView unitView;
        public TextView pointNameView;

        public AmountViewHolder(View v) {
            super(v);
            pointView = (TextView) v.findViewById(R.id.tv_point);
            shellView = (TextView) v.findViewById(R.id.tv_shell);
            unitView = (TextView) v.findViewById(R.id.tv_unit);
            pointNameView = (TextView) v.findViewById(R.id.tv_pointname);
        }
    }

    private class AmountClickListener implements View.OnClickListener {

        private float value;

        public AmountClickListener(float value) {
            this.value = value;
        }

        @Override
        public void onClick(View v) {
            // The amount is passed to the exchange call as a formatted string rather than a float.
            exchange(StringUtil.formatDecimal(value, "0"));
        }
    }

    private void updatePointText() {
        pointView.setText(userCache.point);
    }

    public static void start(Context c, Intent it) {
        if (it == null) {
            it = new Intent(c, ExchangeActivity.class);
        } else {
            it.setClass(c, ExchangeActivity.class);
        }
        c.startActivity(it);
    }

    /**
     * One IncomeApi is created on the first tap and reused for later exchanges.
     */
    private void exchange(String amount) {
        if (exchangeHelper == null) {
            exchangeHelper = new IncomeApi(getApplication());
        }
        exchangeHelper.exchangeAmount(this, amount);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pointexchange);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        exchangeRecordButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        pointName = txtCache.point_name;
        balanceName = txtCache.balance_name;

        PriceCache priceCache = PriceCache.getCache(getApplication());
        // The rate must be set before initAmountList, because the adapter reads exchangeRate every
        // time a row binds.
        exchangeRate = priceCache.duihuan_bili;
        initAmountList();
        // userCache has to be assigned before updatePointText, which reads userCache.point.
        userCache = UserCache.getInstance().getCache();
        updatePointText();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_exchangerecord) {
            // The record screen is looked up by a registry key rather than a direct class
            // reference. A null intent is passed, so no extras go with it.
            ActivityRegistry.createActivity("DUIHUANRECORDACTIVITY").start(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This registration is balanced by the unregister in onDestroy, so onUserInfoChanged only
        // runs while the activity exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The cached listeners are dropped when the activity is destroyed.
        clearClickListeners();
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        pointNameView = (TextView) findViewById(R.id.tv_pointname);
        backButton = (ImageView) findViewById(R.id.iv_back);
        exchangeRecordButton = (TextView) findViewById(R.id.tv_exchangerecord);
        pointView = (TextView) findViewById(R.id.tv_point);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache txtCache = TxtCache.getCache(getApplication());
        // The header label is filled from TxtCache separately from the per-row pointName set in
        // initData.
        pointNameView.setText(txtCache.point_name);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(NotifyUserData event) {
        // The event's cache replaces the held reference, so both this refresh and later ones show
        // the new points.
        userCache = event.userCache;
        updatePointText();
    }
}
