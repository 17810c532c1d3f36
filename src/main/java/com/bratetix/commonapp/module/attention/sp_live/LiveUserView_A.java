/*
 * Wraps LiveUserAdapter's horizontal list in a card, with an empty-state layout that shows a
 * cached no-attention image when there is no data. setFixHeight sizes the card from a given width.
 * setData then splits the card's width into item sizes and passes them to the adapter along with
 * the Activity from setActivity. It also swaps the empty state for the list.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class LiveUserView_A extends RelativeLayout {

    private CardView cardView;
    private LiveUserAdapter adapter;
    private ArrayList<LiveItem> items;
    private ImageView emptyImage;
    private LinearLayout emptyLayout;
    private MyRecyclerView recyclerView;
    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private Activity activity;

    public LiveUserView_A(Context context) {
        super(context);
        initView();
    }

    /**
     * Starts in the empty state, so the image is loaded from BitmapCache before any data is set.
     */
    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_sp_attention, this, true);
        cardView = v.findViewById(R.id.usersCV);
        emptyLayout = v.findViewById(R.id.userEmptyLL);
        emptyImage = v.findViewById(R.id.iv_noattention);
        recyclerView = v.findViewById(R.id.rv_users);
        initList();
        showEmpty();
    }

    private void initList() {
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        adapter = new LiveUserAdapter(getContext(), items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Asks BitmapCache to remove the empty-state bitmap and detaches it from the ImageView, so
     * showEmpty fetches it from the cache again the next time it runs.
     */
    private void showList() {
        emptyLayout.setVisibility(INVISIBLE);
        BitmapCache.getInstance().removeBitmap(R.drawable.no_attention);
        emptyImage.setImageBitmap(null);
        recyclerView.setVisibility(VISIBLE);
    }

    private void showEmpty() {
        emptyLayout.setVisibility(VISIBLE);
        emptyImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.no_attention));
        recyclerView.setVisibility(INVISIBLE);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Sizing reads the card's layout width, so setFixHeight should run first. With a card width of
     * 960: itemWidth 960/4.3 = 223, iconSize 223*0.75 = 167, itemHeight 223*1.15 = 256, each
     * truncated. Empty or null input switches to the empty state and keeps the old items in the
     * adapter.
     */
    public void setData(ArrayList<LiveItem> liveItems) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            showEmpty();
        } else {
            showList();
            int itemWidth = (int) (cardView.getLayoutParams().width / 4.3F);
            int iconSize = (int) (itemWidth * 0.75F);
            int itemHeight = (int) (itemWidth * 1.15F);
            this.itemWidth = itemWidth;
            this.iconSize = iconSize;
            this.itemHeight = itemHeight;

            // Makes this whole view visible as well as the list, whatever visibility it was given
            // elsewhere.
            setVisibility(VISIBLE);
            adapter.setItemSize(itemWidth, itemHeight, iconSize);
            adapter.setActivity(activity);
            items.clear();
            items.addAll(liveItems);
            adapter.notifyDataSetChanged();
        }

    }


    public LiveUserView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LiveUserView_A(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveUserView_A(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The card's width is the given width minus the sp_attention_liveuser_leftright dimension on
     * each side, while its height scales with the full width. A width of 1000 with that dimension
     * at 20 gives a card 960 wide and 405 high.
     */
    public void setFixHeight(int width) {
        ViewGroup.LayoutParams params = cardView.getLayoutParams();
        params.width = width - getResources().getDimensionPixelSize(R.dimen.sp_attention_liveuser_leftright) * 2;
        params.height = (int) (width * 0.4058F);
        cardView.setLayoutParams(params);
    }
}
