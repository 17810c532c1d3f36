/*
 * An Android screen that collects QQ, WeChat, email, a mobile number and an SMS code, lets the
 * user pick up to two tags from a horizontal list, and submits everything to a verification
 * endpoint. SmsCodeSender and TagListController report back through EventBus events,
 * CodeStatusData and PIdenTagStatus, which are handled on the main thread while the activity is
 * registered between onCreate and onDestroy. Text watchers on the inputs recompute whether submit
 * is enabled. The selected tag IDs are shared between the per-tag click listeners, which change
 * them, and the adapter, which reads them to colour each tag. A "200" api code refreshes the user
 * info and closes the screen.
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
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.taglist.PIdenTagStatus;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One instance serves as the TextWatcher for all five inputs; only afterTextChanged does any work,
 * so typing in any field re-checks the submit button.
 */
public class PIdentityActivity extends BaseTitleActivity implements TextWatcher {

    private ImageView backView;
    private TextView titleView;
    private String title;
    private EditText qqInput;
    private EditText wxInput;
    private EditText emailInput;
    private MyRecyclerView tagsView;

    private EditText mobileInput;
    private EditText codeInput;
    private TextView sendCodeView;
    private TextView submitView;
    private SmsCodeSender codeSendManager;
    private TagListController tagListLoader;
    /**
     * This is the same list object handed to TagAdapter, so onPidenTags clears and refills it in
     * place rather than replacing it.
     */
    private ArrayList<TagItem> tagItems;
    private TagAdapter tagAdapter;
    /**
     * Kept in selection order, oldest first, with at most two entries; the adapter reads it for
     * colours and submit sends it as indexed tags parameters.
     */
    private ArrayList<String> selectedTagIds;
    private int tagColorOn;
    private int tagColorOff;
    /**
     * Maps each tag ID to one reusable click listener, so rebinding a row does not create a new
     * listener each time.
     */
    private HashMap<String, TagClickListener> tagClickListeners;

    /**
     * An intent from the caller is reused and only retargeted, so extras it already carries, such
     * as "TITLE", reach readIntent.
     */
    public static void start(Context context, Intent preIntent) {
        if (preIntent == null) {
            preIntent = new Intent(context, PIdentityActivity.class);
        } else {
            preIntent.setClass(context, PIdentityActivity.class);
        }
        context.startActivity(preIntent);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Null when the extra is absent; applyTitle then leaves the title view as it is.
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        qqInput = (EditText) findViewById(R.id.et_qq);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        codeInput = (EditText) findViewById(R.id.et_code);
        wxInput = (EditText) findViewById(R.id.et_wx);
        emailInput = (EditText) findViewById(R.id.et_email);
        sendCodeView = (TextView) findViewById(R.id.tv_sendcode);
        submitView = (TextView) findViewById(R.id.tv_submit);
        tagsView = (MyRecyclerView) findViewById(R.id.rv_tags);

    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pidentity);
    }

    @Override
    protected void applyTitle(Bundle savedInstanceState) {
        super.applyTitle(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        codeInput.addTextChangedListener(this);
        qqInput.addTextChangedListener(this);
        wxInput.addTextChangedListener(this);
        mobileInput.addTextChangedListener(this);
        emailInput.addTextChangedListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (codeSendManager == null) {
            codeSendManager = new SmsCodeSender(getApplication());
        }
        codeSendManager.restoreCountdown();
        // initTagList must come before loadTags, since onPidenTags uses tagItems and tagAdapter
        // without checking for null.
        initTagList();
        loadTags();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.iv_back) {
            finish();

        } else if (i == R.id.tv_sendcode) {
            sendCode();

        } else if (i == R.id.tv_submit) {
            submit();

        }
    }

    /**
     * Status codes: 0 and 1 show tips, 2 puts the countdown text on the send button, 3 restores
     * its label, 4 to 6 show network, server-message and data errors; any other value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData codeStatusData) {
        int status = codeStatusData.status;
        if (status == 0) {
            showTipMsg(getResources().getString(R.string.Regist_tip_mobile));
        } else if (status == 1) {
            showTipMsg(getResources().getString(R.string.Regist_tip_codeok));
        } else if (status == 2) {
            sendCodeView.setText(codeStatusData.time);
        } else if (status == 3) {
            sendCodeView.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (status == 4) {
            showNetError();
        } else if (status == 5) {
            showErrorMsg(codeStatusData.msg);
        } else if (status == 6) {
            showDataError();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // EventBus throws on register if the class has no @Subscribe methods; onCodeStatus and
        // onPidenTags satisfy that.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (codeSendManager != null) {
            // Stops the countdown before unregistering so its later ticks are not aimed at a
            // finished screen.
            codeSendManager.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        clearTagListeners();
        super.onDestroy();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitState();
    }

    /**
     * Submit is enabled only when QQ or WeChat is filled and both mobile and code are filled;
     * email is optional. For example, WeChat "a", mobile "1" and an empty code leave it disabled.
     */
    private void updateSubmitState() {
        // Disabling first means any unmet condition below leaves the button off without an else
        // branch.
        submitView.setEnabled(false);
        if (!TextUtils.isEmpty(qqInput.getText().toString()) || !TextUtils.isEmpty(wxInput.getText().toString())) {
            if (!TextUtils.isEmpty(mobileInput.getText().toString())) {
                if (!TextUtils.isEmpty(codeInput.getText().toString())) {
                    submitView.setEnabled(true);
                }
            }
        }
    }

    /**
     * Creates the map on first use; repeated calls with the same tagId return the same listener.
     */
    private TagClickListener tagClickListenerFor(String tagId) {
        if (tagClickListeners == null) {
            tagClickListeners = new HashMap<>();
        }
        TagClickListener listener = tagClickListeners.get(tagId);
        if (listener == null) {
            listener = new TagClickListener(tagId);
            tagClickListeners.put(tagId, listener);
        }
        return listener;
    }

    private void clearTagListeners() {
        if (tagClickListeners != null) {
            tagClickListeners.clear();
        }
    }

    private void initTagList() {
        // Without the tag list view, tag setup is skipped here and loadTags skips loading too.
        if (tagsView == null) {
            return;
        }
        tagColorOn = getResources().getColor(R.color.piden_tag_txt_on);
        tagColorOff = getResources().getColor(R.color.piden_tag_txt_no);
        tagItems = new ArrayList<>();
        selectedTagIds = new ArrayList<>();
        tagAdapter = new TagAdapter(this, tagItems);
        tagsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        tagsView.setAdapter(tagAdapter);
    }

    private void loadTags() {
        if (tagsView == null) {
            return;
        }
        if (tagListLoader == null) {
            tagListLoader = new TagListController(getApplication());
        }
        tagListLoader.loadPIdenTags();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPidenTags(PIdenTagStatus status) {
        // The list is cleared even when the event carries no tags, so an empty or null result
        // empties the displayed tags.
        tagItems.clear();
        if (!ListUtil.isEmptyOrNull(status.tags)) {
            tagItems.addAll(status.tags);
        }
        tagAdapter.notifyDataSetChanged();
    }

    private void sendCode() {
        if (codeSendManager == null) {
            return;
        }
        codeSendManager.sendCode(mobileInput.getText().toString());
    }


    /**
     * Every field is sent even when empty; only the tags depend on selection.
     */
    private void submit() {
        showProgress(getResources().getString(R.string.Iden_tip_5));
        RequestParam params = new HttpManager.ActionParams();
        params.add("qq", qqInput.getText().toString());
        params.add("phone", mobileInput.getText().toString());
        params.add("token", codeInput.getText().toString());
        params.add("email", emailInput.getText().toString());
        params.add("weixin", wxInput.getText().toString());
        if (!ListUtil.isEmptyOrNull(selectedTagIds)) {
            int i = 0;
            // Tags get explicit indexes, so a selection of [t5, t9] is sent as tags[0]=t5 and
            // tags[1]=t9.
            for (String tagId : selectedTagIds) {
                params.add("tags[" + i + "]", tagId);
                i++;
            }
        }
        // The request goes out as a GET, with the parameters added after the "?" already on the
        // URL.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/beibeiVerify?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                dismissProgress();
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                dismissProgress();
                try {
                    Gson gson = new Gson();
                    ResponseResult submitResponseResult = gson.fromJson(s, ResponseResult.class);
                    // The api code is compared as a string; an unparseable body or a missing code
                    // throws and ends up in the catch below.
                    if (submitResponseResult.getApi_code().equals("200")) {
                        showSuccessMsg(submitResponseResult.getApi_msg());
                        // User info is refreshed before finishing so other screens can pick up the
                        // new verification state.
                        new UserRemoteManager(getApplication()).refreshUserInfo();
                        finish();
                    } else {
                        showErrorMsg(submitResponseResult.getApi_msg());

                    }
                } catch (Exception e) {
                    showDataError();
                    // The raw response is logged along with the call so the parse failure can be
                    // traced.
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }
        });
    }

    // Toggles a tag's selection; at most two tags stay selected, the oldest is dropped first
    private class TagClickListener implements View.OnClickListener {

        private String tagId;

        public TagClickListener(String tagId) {
            this.tagId = tagId;
        }

        @Override
        public void onClick(View v) {
            // Clicking a selected tag deselects it: [A, B] becomes [A] after clicking B. Clicking
            // C on [A, B] drops A, giving [B, C].
            if (selectedTagIds.contains(tagId)) {
                selectedTagIds.remove(tagId);
            } else {
                while (selectedTagIds.size() >= 2) {
                    selectedTagIds.remove(0);
                }
                selectedTagIds.add(tagId);
            }
            // Rebinding every row updates the colours of both the newly selected tag and any tag
            // that was dropped.
            tagAdapter.notifyDataSetChanged();
        }
    }

    private class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView tagText;

        public TagViewHolder(View itemView) {
            super(itemView);
            // Each item layout must contain a tv_tag TextView; all binding goes through it.
            tagText = (TextView) itemView.findViewById(R.id.tv_tag);
        }
    }

    private class TagAdapter extends AbsDataAdapter<TagViewHolder, TagItem> {

        public TagAdapter(Context mContext, ArrayList<TagItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_piden_tag, parent, false);
        }

        @Override
        protected void afterBindViewHolder(TagViewHolder holder, int position) {
            // The colour depends only on whether the item's id is in selectedTagIds, so it follows
            // any change made by the click listeners after a rebind.
            TagItem item = getItem(position);
            holder.tagText.setText(item.name);
            if (selectedTagIds.contains(item.id)) {
                holder.tagText.setTextColor(tagColorOn);
            } else {
                holder.tagText.setTextColor(tagColorOff);
            }
            // The cached listener for this id is attached, so recycled rows switch to the listener
            // for their current tag.
            holder.itemView.setOnClickListener(tagClickListenerFor(item.id));
        }

        @Override
        protected TagViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TagViewHolder(itemView);
        }
    }
}
