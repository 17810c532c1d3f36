/*
 * Shows a centered dialog of recommended anchors, backed by an AnchorListController, that the back
 * key and outside taps cannot close. The constructor copies the given anchors. afterOnCreate
 * builds the controller over that copy and the recycler view found in onFindView. A tapped user
 * goes to RecommendAnchorListener.onUserSelected without closing the dialog. Any click routed to
 * onClick closes it, calling onCancel first when the cancel text was tapped.
 */
package com.bratetix.commonapp.recommend;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.search.AnchorListController;
import com.bratetix.commonapp.pojo.user.AnchorResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.audioroom2.AudioRoomListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

/**
 * 主播推荐列表
 */
public class RecommendAnchorDialog extends CommonDialog {
    private TextView cancelView;
    private MyRecyclerView recyclerView;

    private RecommendAnchorListener listener;
    private AnchorListController anchorHelper;
    private ArrayList<AnchorResponse> anchors = new ArrayList<>();

    /**
     * Copies element by element into the dialog's own list, so later changes to alist do not
     * affect it; alist must not be null.
     */
    public RecommendAnchorDialog(@NonNull Context context, ArrayList<AnchorResponse> alist) {
        super(context);
        for (int i = 0; i < alist.size(); i++) {
            anchors.add(alist.get(i));
        }
    }


    @Override
    protected void onFindView(Bundle savedInstanceState) {
        recyclerView = findViewById(R.id.rv_list);
        cancelView = findViewById(R.id.tv_cancel);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_recommend_anchor);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initAnchorHelper();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0, Gravity.CENTER);
        // With both flags off, the cancel() in onClick is the way the dialog closes here.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }


    /**
     * Built once; recyclerView must already be set by onFindView, since the controller is bound to
     * it here.
     */
    private void initAnchorHelper() {
        if (anchors == null) {
            anchors = new ArrayList<>();
        }
        if (anchorHelper == null) {
            anchorHelper = new AnchorListController(getActivity());
            anchorHelper.setModule(66);
            anchorHelper.setAnchors(anchors);
            anchorHelper.setGrid(false);
            anchorHelper.setRecyclerView(recyclerView);
            anchorHelper.init();
            anchorHelper.setUserClickListener(new AudioRoomListener() {
                @Override
                public void onUserAction(User user) {
                    // Selecting a user only forwards it; the dialog stays open.
                    if (listener != null) {
                        listener.onUserSelected(user);
                    }
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // onCancel is called only for tv_cancel, before the dialog closes; the cancel() below runs
        // for every click that reaches this method.
        if (id == R.id.tv_cancel) {
            if (listener != null) {
                listener.onCancel();
            }
        }
        cancel();
    }

    public void setListener(RecommendAnchorListener listener) {
        this.listener = listener;
    }

    /**
     * Empty default methods let callers override just the callback they need.
     */
    public static class RecommendAnchorListener {
        public void onUserSelected(User user) {

        }

        public void onCancel() {

        }
    }

}
