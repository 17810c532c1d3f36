/*
 * Offers bank choices from two sources and returns the pick as CODE and NAME extras. One source is
 * a server list loaded through IdentityHelper and shown in a RecyclerView. The other is a fixed
 * set of option views tv_0 to tv_9, whose code is their digit and whose name is their displayed
 * text. The list is refilled when a BankListData event arrives on EventBus, which the activity
 * subscribes to from creation to destruction. The is_no_alipay intent extra hides the tv_0 option.
 * Back returns RESULT_CANCELED with no data; every other path returns RESULT_OK with data.
 */
package com.bratetix.commonapp.module.identy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.pojo.iden.BankItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

//银行选择
public class BankChooseActivity extends BaseTitleActivity {
    private ImageView backButton;
    private MyRecyclerView bankListView;
    private TextView digitView0;
    private View alipayRow;
    private TextView digitView1;
    private TextView digitView2;
    private TextView digitView3;
    private TextView digitView4;
    private TextView digitView5;
    private TextView digitView6;
    private TextView digitView7;
    private TextView digitView8;
    private TextView digitView9;
    private TextView extraBankView1;
    private TextView extraBankView2;
    private TextView extraBankView3;
    private TextView extraBankView4;
    private TextView extraBankView5;
    private TextView extraBankView6;
    private TextView extraBankView7;
    private ArrayList<BankItem> bankItems;
    private BankAdapter bankAdapter;
    /**
     * Filled in readIntent and read in initViews, so the intent has to be read before the views
     * are set up.
     */
    private boolean noAlipay;
    private IdentityHelper identityHelper;

    /**
     * The layout manager and adapter are attached only when the adapter is first created, so
     * repeated calls keep the existing binding and list.
     */
    private void initAdapter() {
        if (bankItems == null) {
            bankItems = new ArrayList<>();
        }
        if (bankAdapter == null) {
            bankAdapter = new BankAdapter(this, bankItems);
            bankListView.setLayoutManager(new LinearLayoutManager(this));
            bankListView.setAdapter(bankAdapter);
        }
    }

    /**
     * Does nothing if the layout has no rv_list. Otherwise the list and adapter are created before
     * the request, because onBankListResult uses them without null checks.
     */
    private void loadBankList() { //获取银行列表
        if (bankListView == null) {
            return;
        }
        initAdapter();
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.loadBankList();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bankchoose);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        bankListView = findViewById(R.id.rv_list);
        digitView0 = findViewById(R.id.tv_0);
        digitView1 = findViewById(R.id.tv_1);
        digitView2 = findViewById(R.id.tv_2);
        digitView3 = findViewById(R.id.tv_3);
        digitView4 = findViewById(R.id.tv_4);
        digitView5 = findViewById(R.id.tv_5);
        digitView6 = findViewById(R.id.tv_6);
        digitView7 = findViewById(R.id.tv_7);
        digitView8 = findViewById(R.id.tv_8);
        digitView9 = findViewById(R.id.tv_9);
    }


    /**
     * Only digitView0 is null-checked, so tv_1 to tv_9 are taken to exist whenever tv_0 does.
     */
    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        if (digitView0 != null) {
            digitView0.setOnClickListener(this);
            digitView1.setOnClickListener(this);
            digitView2.setOnClickListener(this);
            digitView3.setOnClickListener(this);
            digitView4.setOnClickListener(this);
            digitView5.setOnClickListener(this);
            digitView6.setOnClickListener(this);
            digitView7.setOnClickListener(this);
            digitView8.setOnClickListener(this);
            digitView9.setOnClickListener(this);

            if (extraBankView1 != null) {
                extraBankView1.setOnClickListener(this);
                extraBankView2.setOnClickListener(this);
                extraBankView3.setOnClickListener(this);
                extraBankView4.setOnClickListener(this);
                extraBankView5.setOnClickListener(this);
                extraBankView6.setOnClickListener(this);
                extraBankView7.setOnClickListener(this);
            }
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBankList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Each digit view yields its digit as CODE and its current text as NAME; for example,
        // tapping tv_3 returns CODE "3" and whatever tv_3 displays.
        String no = "";
        String name = "";

        if (id == R.id.tv_0) {
            name = digitView0.getText().toString();
            no = "0";
        } else if (id == R.id.tv_1) {
            name = digitView1.getText().toString();
            no = "1";
        } else if (id == R.id.tv_2) {
            name = digitView2.getText().toString();
            no = "2";
        } else if (id == R.id.tv_3) {
            name = digitView3.getText().toString();
            no = "3";
        } else if (id == R.id.tv_4) {
            name = digitView4.getText().toString();
            no = "4";
        } else if (id == R.id.tv_5) {
            name = digitView5.getText().toString();
            no = "5";
        } else if (id == R.id.tv_6) {
            name = digitView6.getText().toString();
            no = "6";
        } else if (id == R.id.tv_7) {
            name = digitView7.getText().toString();
            no = "7";
        } else if (id == R.id.tv_8) {
            name = digitView8.getText().toString();
            no = "8";
        } else if (id == R.id.tv_9) {
            name = digitView9.getText().toString();
            no = "9";
        }

        // Uses the same CODE and NAME keys as the list rows, so the caller handles both sources
        // the same way.
        Intent data = new Intent();
        data.putExtra("CODE", no);
        data.putExtra("NAME", name);
        setResult(RESULT_OK, data);
        finish();
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBankListResult(BankListData result) {
        // A null or empty list in the event leaves the current rows unchanged instead of clearing
        // them.
        if (!ListUtil.isEmptyOrNull(result.list)) {
            bankItems.clear();
            bankItems.addAll(result.list);
            bankAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        noAlipay = intent.getBooleanExtra("is_no_alipay", false);
    }


    /**
     * Extends QuestionItemHolder; only the tv_name text view is used here.
     */
    private class BankViewHolder extends QuestionItemHolder {
        public TextView nameView;

        public BankViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    private class BankAdapter extends AbsDataAdapter<BankViewHolder, BankItem> {
        public BankAdapter(Context context, ArrayList<BankItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_bank_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(BankViewHolder holder, int position) {
            // item is final so the click listener can capture it; a new listener is attached on
            // each bind and returns item.id as CODE.
            final BankItem item = getItem(position);
            holder.nameView.setText(item.name);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("CODE", item.id);
                    data.putExtra("NAME", item.name);
                    setResult(RESULT_OK, data);
                    finish();
                }
            });
        }

        @Override
        protected BankViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new BankViewHolder(itemView);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Visibility is set in both branches so the tv_0 option always matches the flag, whatever
        // the layout's default.
        if (noAlipay) {
            if (digitView0 != null) {
                digitView0.setVisibility(View.GONE);
            }
            if (alipayRow != null) {
                alipayRow.setVisibility(View.GONE);
            }
        } else {
            if (digitView0 != null) {
                digitView0.setVisibility(View.VISIBLE);
            }
            if (alipayRow != null) {
                alipayRow.setVisibility(View.VISIBLE);
            }
        }
    }
}
