/*
 * Collects a reason for reporting an item and sends it. The list shows five preset reasons from
 * string resources plus a custom entry whose row holds a text box; tapping a row makes it the only
 * selected one and sets reportContent to the row's name, or blanks it for the custom entry, which
 * then takes what is typed. On submit an empty reportContent is refused with a toast chosen by the
 * selected row's type; otherwise report_type "0" goes to DynamicManager and any other type,
 * defaulting to "1", to PublishRequester, and the activity closes right after sending. A keyboard
 * watcher toggles a spacer view and scrolls the list.
 */
package com.bratetix.commonapp.module.course.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.course.ReportItem;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.activity.publish.PublishRequester;
import com.bratetix.commonapp.util.SoftKeyboardWatcher;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.StringUtil;

public class ReportReasonActivity extends BaseTitleActivity {

    private ImageView backButton;
    private MyRecyclerView reasonList;
    private View placeHolderView;
    private ArrayList<ReportItem> reasonItems;
    private ReasonAdapter reasonAdapter;
    private TextView submitButton;
    /**
     * Type of the row last tapped, 0 for presets and 1 for the custom entry; only chooses the
     * toast text in validateContent.
     */
    private int selectedType;
    private String[] reasonNames;
    private PublishRequester publishRequest;
    private DynamicManager dynamicRequest;
    private String reportType;
    private String reportId;
    /**
     * Text to be sent; it stays null until a row is tapped, so submitting with nothing selected is
     * refused by validateContent.
     */
    private String reportContent;
    /**
     * Character cap for the custom reason; pasting 120 characters, for example, cuts the box back
     * to the first 100.
     */
    private int maxLength = 100;

    /**
     * Example: with the custom row selected and its box empty, reportContent is "" and the
     * custom-reason toast is shown instead of sending.
     */
    private boolean validateContent() {
        if (StringUtil.isEmptyOrNull(reportContent)) {
            if (selectedType == 1) {
                showToastRes(R.string.activity_report_reason_13);
            } else {
                showToastRes(R.string.activity_report_reason_12);
            }
            return false;
        }
        return true;
    }

    /**
     * Presets are added without setting type, while the custom entry sets type 1; the adapter's
     * view type and the click listener both read that field.
     */
    private ArrayList<ReportItem> buildReasonItems() {
        reasonNames = new String[]{getString(R.string.activity_report_reason_3)
                , getString(R.string.activity_report_reason_4)
                , getString(R.string.activity_report_reason_5)
                , getString(R.string.activity_report_reason_6)
                , getString(R.string.activity_report_reason_7)};
        ArrayList<ReportItem> items = new ArrayList<>();
        for (String name : reasonNames) {
            ReportItem item = new ReportItem();
            item.name = name;
            items.add(item);
        }

        // 最后一项为自定义原因
        ReportItem item = new ReportItem();
        item.name = getString(R.string.activity_report_reason_8);
        item.type = 1;
        items.add(item);
        return items;
    }

    /**
     * The adapter wraps reasonItems directly, so selection flags set on the items appear after the
     * next notifyDataSetChanged.
     */
    private void setupList() {
        reasonItems = buildReasonItems();

        if (reasonAdapter == null) {
            reasonAdapter = new ReasonAdapter(this, reasonItems);
        }
        reasonList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        reasonList.setAdapter(reasonAdapter);
    }

    private void submitReport() {
        // A missing report_type is treated as "1" and so takes the PublishRequester path.
        if (StringUtil.isEmptyOrNull(reportType)) {
            reportType = "1";
        }
        if ("0".equals(reportType)) {
            if (dynamicRequest == null) {
                dynamicRequest = new DynamicManager(getApplication());
            }
            dynamicRequest.reportDynamicWithReason(this, reportId, reportContent);
        } else {
            if (publishRequest == null) {
                publishRequest = new PublishRequester(getApplication());
                // The hashCode is given to the requester once, when it is created.
                publishRequest.setHashCode(hashCode());
            }
            publishRequest.reportDynamic(this, reportType, reportId, reportContent);
        }
        // The activity closes right after starting the request, without waiting for a reply.
        finish();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report_reason);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // On show, the spacer is hidden and the list scrolled to its end, bringing the last row,
        // the custom entry, into view; on hide, the spacer gets the height h passed in and is
        // shown again.
        SoftKeyboardWatcher.attach(this, new SoftKeyboardWatcher.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyboardShow(int h) {
                reasonList.scrollToEnd();
                placeHolderView.setVisibility(View.GONE);
            }

            @Override
            public void onKeyboardHide(int h) {
                reasonList.scrollToEnd();
                ViewGroup.LayoutParams layoutParams = placeHolderView.getLayoutParams();
                layoutParams.height = h;
                placeHolderView.setLayoutParams(layoutParams);
                placeHolderView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        setupList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                if (validateContent()) {
                    submitReport();
                }
                break;
        }
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        reasonList = (MyRecyclerView) findViewById(R.id.rv_list);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        placeHolderView = findViewById(R.id.v_place_holder);
    }

    @Override
    protected void onHandleIntent(Intent i) {
        super.onHandleIntent(i);
        // report_type picks the request path in submitReport; report_id is passed to either path
        // unchanged.
        reportType = i.getStringExtra("report_type");
        reportId = i.getStringExtra("report_id");
    }

    private class ReasonAdapter extends AbsDataAdapter<ReasonViewHolder, ReportItem> {


        public ReasonAdapter(Context context, ArrayList<ReportItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // View type 1, the custom entry, uses the layout that has the text box and counter.
            if (viewType == 1) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_report_other_reason_list, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_report_reason_list, parent, false);
            }
        }

        @Override
        protected void afterBindViewHolder(ReasonViewHolder holder, int position) {
            ReportItem item = getItem(position);
            ReasonClickListener l = new ReasonClickListener(item);
            holder.nameText.setText(item.name);
            holder.statusIcon.setSelected(item.selected);

            // contentEdit is null for rows whose layout lacks et_content, so preset rows skip this
            // block.
            if (holder.contentEdit != null) {
                if (item.selected) {
                    holder.contentEdit.setVisibility(View.VISIBLE);
                    holder.countText.setVisibility(View.VISIBLE);
                    // The previous watcher is removed before a new one is added, so rebinding a
                    // recycled holder never stacks watchers on the same box.
                    holder.contentEdit.removeTextChangedListener(holder.contentWatcher);
                    holder.contentWatcher = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            String content = holder.contentEdit.getText().toString();
                            // Over the cap the text is cut to maxLength and set again; setText
                            // fires this watcher once more, now at exactly maxLength, and that
                            // pass updates the counter.
                            if (content.length() > maxLength) {
                                showToastText(String.format(ReportReasonActivity.this.getString(R.string.et_txt_num_hint), maxLength));
                                String txt = content.substring(0, maxLength);
                                holder.contentEdit.setText(txt);
                                holder.contentEdit.requestFocus();
                            } else {
                                holder.countText.setText(String.format(ReportReasonActivity.this.getString(R.string.et_txt_num), content.length(), maxLength));
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Runs on every edit, including the truncating setText, so
                            // reportContent follows the box while the custom row is selected.
                            reportContent = s.toString();
                        }
                    };
                    holder.contentEdit.addTextChangedListener(holder.contentWatcher);
                    // Runs after the click listener has blanked reportContent, so text left in the
                    // box counts again; re-selecting the custom row with "spam" still typed sends
                    // "spam".
                    reportContent = holder.contentEdit.getText().toString();
                } else {
                    holder.contentEdit.setVisibility(View.GONE);
                    holder.countText.setVisibility(View.GONE);
                }
            }

            // A fresh listener per bind carries the item now at this position.
            holder.itemView.setOnClickListener(l);
        }

        @Override
        protected ReasonViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new ReasonViewHolder(convertView);
        }

        @Override
        public int getItemViewType(int position) {
            ReportItem item = getItem(position);
            // The type drives the row layout in createItemView and, through selectedType, the
            // toast in validateContent.
            if (item.type == 1) {
                return 1;
            }
            return 0;
        }
    }

    private class ReasonClickListener implements View.OnClickListener {
        private ReportItem item;

        public ReasonClickListener(ReportItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            selectedType = item.type;
            v.getId();
            // Every item is cleared first so only the tapped one stays selected.
            for (ReportItem data : reasonAdapter.getDatas()) {
                data.selected = false;
            }
            item.selected = true;
            // A preset reason sends its own name as the content. The custom reason takes the text
            // in its box when rebound, so it must be typed before submitting.
            if (item.type == 0) {
                reportContent = item.name;
            } else {
                reportContent = "";
            }
            // Rebinds all rows so the status icons and the custom box's visibility follow the new
            // selection.
            reasonAdapter.notifyDataSetChanged();
        }
    }

    private class ReasonViewHolder extends RecyclerView.ViewHolder {
        public TextView nameText;
        public ImageView statusIcon;
        public EditText contentEdit;
        public TextView countText;
        /**
         * Watcher currently attached to contentEdit, kept so the next bind can remove it.
         */
        public TextWatcher contentWatcher;

        /**
         * For a layout without et_content or tv_num these lookups give null; afterBindViewHolder
         * checks contentEdit before using either.
         */
        public ReasonViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            statusIcon = (ImageView) itemView.findViewById(R.id.iv_status);
            contentEdit = (EditText) itemView.findViewById(R.id.et_content);
            countText = (TextView) itemView.findViewById(R.id.tv_num);
        }
    }
}
