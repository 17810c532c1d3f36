/*
 * Lets the user type a place keyword, asks the AMap Inputtips service for suggestions in the city
 * passed by the caller, and returns the chosen text. Each text change starts an asynchronous
 * request, and its callback, onGetInputtips, rebuilds the suggestion list. Tapping a suggestion
 * copies its name into the input, which starts a new request. The text goes back through setResult
 * with RESULT_OK under the "POINT" extra.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.TextUtil;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.List;

import lib.recyclerview.LinearLayoutManager;

public class AmapSearchPoiActivity extends BaseTitleActivity
        implements TextWatcher, Inputtips.InputtipsListener {
    private AutoCompleteTextView keyWordInput;
    /**
     * Read from the "CITYNAME" Intent extra and passed as the city of every suggestion query; it
     * is null when the extra is absent.
     */
    private String cityName;
    private ImageView saveButton;
    private RelativeLayout leftLayout;
    private TextView cancelButton;
    private MyRecyclerView resultList;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_amap_search_poi);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // These fields are assigned in findViews, which must already have run or these calls throw
        // NullPointerException.
        keyWordInput.addTextChangedListener(this);
        saveButton.setOnClickListener(this);
        // findViewById returns null when the layout lacks these views, and then no listener is
        // attached.
        if (leftLayout != null) {
            leftLayout.setOnClickListener(this);
        }
        if (cancelButton != null) {
            cancelButton.setOnClickListener(this);
        }
    }


    @Override
    protected void afterInit(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_save:
                returnPoiName(TextUtil.getText(keyWordInput));
                break;
            case R.id.leftRL:
                finish();
                break;
            case R.id.tv_cancel:
                // The label decides the action: onTextChanged sets the submit label while the
                // trimmed input is non-empty, so a click returns the text; with the cancel label
                // the screen closes without a result.
                if (cancelButton.getText().equals(getResources().getString(R.string.SearchUser_submit))) {
                    returnPoiName(TextUtil.getText(keyWordInput));
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // Trimmed so that input made only of spaces counts as empty, sends no request and restores
        // the cancel label.
        String newText = charSequence.toString().trim();
        if (!TextUtil.isEmpty(newText)) {
            // A new query and Inputtips object are built on every change, and results arrive later
            // in onGetInputtips.
            InputtipsQuery inputquery = new InputtipsQuery(newText, cityName);
            Inputtips inputTips = new Inputtips(this, inputquery);
            inputTips.setInputtipsListener(this);
            inputTips.requestInputtipsAsyn();
            cancelButton.setText(getResources().getString(R.string.SearchUser_submit));
        } else {
            cancelButton.setText(getResources().getString(R.string.SearchUser_search_cancel));
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        keyWordInput = (AutoCompleteTextView) findViewById(R.id.keyWord);
        saveButton = (ImageView) findViewById(R.id.tv_save);
        leftLayout = (RelativeLayout) findViewById(R.id.leftRL);
        cancelButton = (TextView) findViewById(R.id.tv_cancel);
        resultList = (MyRecyclerView) findViewById(R.id.rv_list);

    }


    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        cityName = intent.getStringExtra("CITYNAME");
    }

    /**
     * The save icon sends whatever the input holds, without checking it.
     */
    private void returnPoiName(String poiText) {
        Intent intent = new Intent();
        intent.putExtra("POINT", poiText);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onGetInputtips(List<Tip> tipList, int rCode) {
        // Only a success code fills the list; any other code is shown in a toast as a bare number.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {// 正确返回
            ArrayList<SearchPoiAdapter.PoiItem> poiList = new ArrayList<>();
            for (int i = 0; i < tipList.size(); i++) {
                SearchPoiAdapter.PoiItem poiItem = new SearchPoiAdapter.PoiItem();
                poiItem.text = tipList.get(i).getName();
                poiList.add(poiItem);
            }

            // A new adapter and layout manager replace the old ones on each response, so the list
            // shows only the latest set of tips.
            final SearchPoiAdapter mSearchPoiAdapter = new SearchPoiAdapter(this, poiList);
            LinearLayoutManager llm = new LinearLayoutManager(this);
            mSearchPoiAdapter.setPoiItemClickListener(new SearchPoiAdapter.PoiItemClickListener() {
                @Override
                public void onPoiItemClick(SearchPoiAdapter.PoiItem item) {
                    // Setting the text fires onTextChanged again, which requests suggestions for
                    // the chosen name.
                    keyWordInput.setText(item.text);
                }
            });
            resultList.setLayoutManager(llm);
            resultList.setAdapter(mSearchPoiAdapter);
            mSearchPoiAdapter.notifyDataSetChanged();
        } else {
            showToast("" + rCode);
        }
    }
}
