package com.bratetix.commonapp.module.room.extra.wan.anchor;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.room.extra.wan.WanService;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.textview.ClearEditText;
import lib.util.StringUtil;

/**
 * Panel for creating or editing one wan item. It starts hidden and show() fills it. A null item
 * means a new entry: the delete button is hidden and a null id is sent on save.
 */
public class WanEditView extends RelativeLayout implements View.OnClickListener, TextWatcher {

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView saveButton;
    private TextView deleteButton;
    private ClearEditText nameEdit;
    private ClearEditText balanceEdit;
    private ClearEditText descEdit;
    private TextView countText;
    private TextView balanceNameText;
    private WanItem item;
    private BaseActivity activity;
    private WanService manager;

    public WanEditView(Context context) {
        super(context);
        initView();
    }

    public WanEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WanEditView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WanEditView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Does nothing when no item is loaded, so delete in new-item mode only hides the panel.
     */
    private void deleteWan() {
        if (item == null) {
            return;
        }
        // The service is created on the first save or delete and reused after that.
        if (manager == null) {
            manager = new WanService(App.getApp());
        }
        manager.deleteWan(activity, item.id);
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void initView() {
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_wan_edit, this, true);
        }
        backButton = rootLayout.findViewById(R.id.iv_back);
        saveButton = rootLayout.findViewById(R.id.tv_save);
        deleteButton = rootLayout.findViewById(R.id.tv_delete);
        nameEdit = rootLayout.findViewById(R.id.et_name);
        balanceEdit = rootLayout.findViewById(R.id.et_balance);
        descEdit = rootLayout.findViewById(R.id.et_desc);
        countText = rootLayout.findViewById(R.id.tv_count);

        balanceNameText = rootLayout.findViewById(R.id.tv_balancename);
        setVisibility(GONE);
        // The panel listens to its own clicks so taps on its background are consumed. onClick has
        // no case for its id, so these taps do nothing.
        setOnClickListener(this);

        saveButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // Only the description is watched, since it alone has a length limit and counter.
        descEdit.addTextChangedListener(this);
    }

    private void saveWan(String titile, String money, String intr) {
        if (manager == null) {
            manager = new WanService(App.getApp());
        }

        // Passes a null id when no item is loaded, and the loaded item's id otherwise.
        if (item == null) {
            manager.editWan(activity, titile, intr, money, null);
        } else {
            manager.editWan(activity, titile, intr, money, item.id);
        }

    }

    /**
     * Returns false when this call hid the panel, and true when it was already hidden.
     */
    public boolean dismissIfVisible() {
        if (getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // limit the description to 40 characters and show the current length
        String text = descEdit.getText().toString();
        int length = text.length();
        // setText re-enters afterTextChanged with 40 chars, and that second pass updates the
        // counter. For example, pasting 45 chars keeps the first 40 and shows "40". The cursor is
        // moved to the end because setText resets it.
        if (length > 40) {
            descEdit.setText(text.substring(0, 40));
            descEdit.setSelection(40);
        } else {
            countText.setText(String.valueOf(length));
        }
    }

    public void show(BaseActivity activity, WanItem item) {
        this.activity = activity;
        this.item = item;
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        balanceNameText.setText(txtCache.balance_name);
        // Fields are cleared first. For an existing item, an empty title, money or introduce
        // leaves its field empty.
        if (item == null) {
            deleteButton.setVisibility(GONE);
            nameEdit.setText("");
            balanceEdit.setText("");
            descEdit.setText("");
        } else {
            deleteButton.setVisibility(VISIBLE);
            nameEdit.setText("");
            balanceEdit.setText("");
            descEdit.setText("");

            if (!StringUtil.isEmptyOrNull(item.title)) {
                nameEdit.setText(item.title);
            }
            // "-1" counts as no price, the same as empty, so the balance field is not filled.
            if (!StringUtil.isEmptyOrNull(item.money) && !"-1".equals(item.money)) {
                balanceEdit.setText(item.money);
            }
            if (!StringUtil.isEmptyOrNull(item.introduce)) {
                descEdit.setText(item.introduce);
            }
        }
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                hide();
                break;
            // All three fields must be non-empty. Any empty one returns silently and keeps the
            // panel open.
            case R.id.tv_save: {
                String uTitle = nameEdit.getText().toString();
                if (StringUtil.isEmptyOrNull(uTitle)) {
                    //标题为空
                    return;
                }
                String uMoney = balanceEdit.getText().toString();
                if (StringUtil.isEmptyOrNull(uMoney)) {
                    //金额为空
                    return;
                }
                String uInstr = descEdit.getText().toString();
                if (StringUtil.isEmptyOrNull(uInstr)) {
                    //说明
                    return;
                }
                saveWan(uTitle, uMoney, uInstr);
                // Hides right after requesting the save, without waiting for a result.
                hide();
            }
            break;
            // Hides even when deleteWan returned early because no item was loaded.
            case R.id.tv_delete: {
                deleteWan();
                hide();
            }
        }
    }
}
