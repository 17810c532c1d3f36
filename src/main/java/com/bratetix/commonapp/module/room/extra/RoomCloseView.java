/*
 * Overlay for a closed room that holds a close image, an optional viewer-count hint, a live list
 * driven by HotListController and three views that all report onLeave to a CloseListener. Because
 * initiallyHidden is true, each constructor reads the styled attribute where given, then calls
 * setVisibility(INVISIBLE) and returns. The setVisibility override runs ensureViews, so the layout
 * is inflated during construction through that call, and the direct initViews call after the check
 * is not reached. setList has to come before setupRecyclerView, since the adapter is handed
 * liveItems only when it is created.
 */
package com.bratetix.commonapp.module.room.extra;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.StringUtil;

public class RoomCloseView extends RelativeLayout implements View.OnClickListener {

    private View rootView;
    private ImageView closeImage;
    /**
     * Styled attribute index 0 of RoomCloseView; it stays STYLE_DEFAULT when the view is built
     * from code with the one-argument constructor.
     */
    private int type = 0;
    private boolean initiallyHidden = true;
    private TextView leaveText;
    private TextView viewerHintText;
    private MyRecyclerView recyclerView;
    private ArrayList<LiveItem> liveItems;
    private HotListController adapter;
    private View topClickView;
    private View bottomClickView;
    private CloseListener listener;

    private static final int STYLE_DEFAULT = 0;
    private static final int STYLE_ALTERNATE = 1;

    public RoomCloseView(Context context) {
        super(context);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }

    public RoomCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }

    public RoomCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }


    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoomCloseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }



    /**
     * 加载视图
     */
    private void initViews() {
        // Inflating with attachToRoot true adds the layout as a child and returns this view
        // itself, so the lookups below search the inflated children.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_room_close, this, true);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_videoclose);
        leaveText = (TextView) rootView.findViewById(R.id.tv_leave);
        viewerHintText = (TextView) rootView.findViewById(R.id.tv_viewer_hint);
        recyclerView = (MyRecyclerView) rootView.findViewById(R.id.rv_list);
        topClickView = rootView.findViewById(R.id.v_top_click);
        bottomClickView = rootView.findViewById(R.id.v_bottom_click);

        if (!initiallyHidden) {
            setVisibility(INVISIBLE);
        }
        leaveText.setOnClickListener(this);
        topClickView.setOnClickListener(this);
        bottomClickView.setOnClickListener(this);
    }

    /**
     * Inflates on first use. If inflation throws, the exception is dropped and rootView stays
     * null, so later calls try again, while the null checks on closeImage and recyclerView keep
     * callers from failing.
     */
    private void ensureViews() {
        if (rootView == null){
            try {
                initViews();
            }catch (Exception e){}
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr,int defStyleRes) {
        // Reads the integer at index 0 of the RoomCloseView styleable, defaulting to
        // STYLE_DEFAULT, and recycles the array as TypedArray requires.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoomCloseView, defStyleAttr, defStyleRes);
        type = array.getInteger(0, STYLE_DEFAULT);
        array.recycle();
    }

    /**
     * Does nothing until the layout exists. The adapter is created only once and is given the
     * liveItems of that moment, an empty list if setList was never called; later setList calls
     * only replace the field. The cast requires the view's context to be an Activity.
     */
    public void setupRecyclerView() {
        if (recyclerView == null) {
            return;
        }

        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new HotListController((Activity) getContext());
            adapter.setModule(28);
            adapter.setList(liveItems);
            adapter.setRecyclerView(recyclerView);
            adapter.initAdapters();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_leave:
            case R.id.v_bottom_click:
            case R.id.v_top_click:
                if (listener != null) {
                    listener.onLeave();
                }
                break;
        }
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        ensureViews();
        if (closeImage != null) {
            closeImage.setImageBitmap(bitmap);
        }
    }

    public void setList(ArrayList<LiveItem> mList) {
        liveItems = mList;
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    public void setViewerNum(String num) {
        if (viewerHintText != null) {
            // A null or empty count hides the hint with INVISIBLE, so it keeps its space;
            // otherwise the count string is put into the room_finish_viewer_num_hint format.
            if (StringUtil.isEmptyOrNull(num)) {
                viewerHintText.setVisibility(View.INVISIBLE);
            } else {
                viewerHintText.setVisibility(View.VISIBLE);
                viewerHintText.setText(String.format(getContext().getString(R.string.room_finish_viewer_num_hint), num));
            }
        }
    }

    /**
     * 重写父类方法，达到父控件隐藏，子控件也跟着隐藏的效果
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Besides mirroring visibility onto the image, this is the path that inflates the layout,
        // since every constructor calls it first.
        ensureViews();
        if (closeImage != null) {
            closeImage.setVisibility(visibility);
        }
    }

    public static class CloseListener {
        public void onLeave() {

        }
    }
}
