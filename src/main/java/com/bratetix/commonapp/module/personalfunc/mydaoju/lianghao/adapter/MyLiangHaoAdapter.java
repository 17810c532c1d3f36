/*
 * Shows the user's owned number items in a grid, one cell per MyLiangHaoItem, with remaining days,
 * a validity marker, an expiry date and equip and renew buttons. A null item at a bound position
 * acts as a full-width load-more footer. Tapping a cell or its equip button sends an activation
 * request through the MyLiangHaoRequester. Tapping renew opens a shared confirmation dialog that
 * sends a renew request. The owner must call setActivity, and setColumnCount for layouts without
 * ll_item, before items are bound or clicked.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
import com.bratetix.commonapp.widget.dialog.VipTipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;
import lib.util.DisplayUtil;

public class MyLiangHaoAdapter extends AbsDataAdapter<MyLiangHaoViewHolder, MyLiangHaoItem> {

    private BaseActivity baseActivity;
    private int moduleId = 12;
    /**
     * Blocks repeated load-more requests: it becomes true when a footer is bound and stays true
     * until the owner calls setLoadMore(false).
     */
    private boolean loadMore = false;
    private MyLiangHaoRequester listHelper;
    private LoadMoreListener loadMoreListener;
    /**
     * Cell width in pixels, where 0 means not yet computed. Once set it is never recomputed, so
     * later changes to columnCount or to the list width do not resize cells.
     */
    private int itemWidth;
    private View listView;
    /**
     * Divisor for the cell width, so it must be set before the first cell is sized.
     */
    private int columnCount;
    private VipTipDialog renewDialog;
    private MyLiangHaoItem renewTarget;


    public MyLiangHaoAdapter(Context context, ArrayList<MyLiangHaoItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_mylianghaolist, parent, false);
    }


    @Override
    protected void afterBindViewHolder(MyLiangHaoViewHolder holder, int position) {
        // A null item is not a data row; the else branch below turns the holder into the load-more
        // footer.
        final MyLiangHaoItem item = getItem(position);
        if (item != null) {
            // Cells are sized in code only when the inflated layout has no ll_item view. For
            // example, a width of 1080 px with 3 columns gives cells 360 px wide and (int)(360 *
            // 1.12) = 403 px tall.
            if (holder.itemLayout == null) {
                if (itemWidth == 0) {
                    // Until setListView is called, the screen width is used in place of the list's
                    // own width.
                    if (listView == null) {
                        int widthPixels = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                        itemWidth = widthPixels / columnCount;
                    } else {
                        int widthPixels = listView.getWidth();
                        itemWidth = widthPixels / columnCount;
                    }

                }
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                lp.width = itemWidth;
                lp.height = (int) (itemWidth * 1.12);
            }

            holder.nameView.setText(item.haoma_info.haoma);
            if (holder.validView != null) {
                // INVISIBLE rather than GONE keeps the marker's space, so inactive cells keep the
                // same layout as active ones.
                if (item.active == 1) {
                    holder.validView.setVisibility(View.VISIBLE);
                } else {
                    holder.validView.setVisibility(View.INVISIBLE);
                }
            }
            // Only numbers whose isLiangHao() is true show a day count. Other numbers, and those
            // without an expiration, show the MLiangHao_txt_4 text and hide the unit label.
            if (item.haoma_info.isLiangHao()) {
                String expiration = item.expiration;
                if (TextUtils.isEmpty(expiration)) {
                    if (holder.dayView != null) {
                        holder.dayView.setText(getContext().getResources().getString(R.string.MLiangHao_txt_4));
                    }
                    if (holder.unitView != null) {
                        holder.unitView.setVisibility(View.GONE);
                    }
                } else {
                    // The expiration is parsed to milliseconds, and the gap to now is divided by
                    // 86,400,000 ms with truncation. For example, 36 hours left shows 1, and an
                    // expiry already past gives a negative value that is clamped to 0.
                    long time = DateUtil.formatDate(expiration, "yyyy-MM-dd HH:mm:ss");
                    long currentmill = DateUtil.getCurrentMS();
                    long count = time - currentmill;
                    count = count / (1000 * 60 * 60 * 24);
                    if (count < 0) {
                        count = 0;
                    }

                    if (holder.dayView != null) {
                        holder.dayView.setText(String.valueOf(count)); //剩余天数
                    }
                    if (holder.unitView != null) {
                        holder.unitView.setVisibility(View.VISIBLE);
                    }
                }

            } else {
                if (holder.dayView != null) {
                    holder.dayView.setText(getContext().getResources().getString(R.string.MLiangHao_txt_4));
                }
                if (holder.unitView != null) {
                    holder.unitView.setVisibility(View.GONE);
                }
            }
            // The date line joins the my_daoju_indate label with the date part of the expiration.
            // The renew button is shown only when an expiration exists.
            if (holder.indateView != null) {
                String indate;
                if (TextUtils.isEmpty(item.expiration)) {
                    indate = getContext().getResources().getString(R.string.my_daoju_indate) + getContext().getResources().getString(R.string.MLiangHao_txt_4);
                    if (holder.renewView != null) {
                        holder.renewView.setVisibility(View.GONE);
                    }
                } else {
                    indate = getContext().getResources().getString(R.string.my_daoju_indate) + extractDate(item.expiration);
                    if (holder.renewView != null) {
                        holder.renewView.setVisibility(View.VISIBLE);
                    }
                }
                holder.indateView.setText(indate);
            }

            // One listener serves both buttons; onClick tells renew apart from other views by the
            // view id.
            ItemClickListener clickListener = new ItemClickListener(item);
            if (holder.equipView != null) {
                holder.equipView.setOnClickListener(clickListener);
            }
            if (holder.renewView != null) {
                holder.renewView.setOnClickListener(clickListener);
            }

            holder.itemView.setOnClickListener(new ItemClickListener(item));
        } else {
            //尝试加载更多
            if (listView == null) {
                int widthPixels = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                holder.itemView.getLayoutParams().width = widthPixels;
            } else {
                int widthPixels = listView.getWidth();
                holder.itemView.getLayoutParams().width = widthPixels;
            }

            // onLoadMore fires at most once until setLoadMore(false) re-arms it, even if the
            // footer is bound many times.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    /**
     * A tap on the tv_renew view opens the renew dialog. A tap on any other view, such as the
     * equip button or the whole cell, goes to openDetail, which sends the activation request.
     */
    private class ItemClickListener implements View.OnClickListener {

        private MyLiangHaoItem item;

        public ItemClickListener(MyLiangHaoItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (item != null) {
                if (v.getId() != R.id.tv_renew) {
                    openDetail(item.id);
                } else {
                    showRenewDialog(item);
                }

            }
        }
    }


    @Override
    protected MyLiangHaoViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new MyLiangHaoViewHolder(itemView);
    }

    /**
     * Sends the activation request for this id with baseActivity. If no requester was set, nothing
     * happens.
     */
    private void openDetail(String horseid) {
        // 调用激活接口
        if (listHelper != null) {
            listHelper.activateNumber(baseActivity, horseid);
        }
    }

    /**
     * Unlike openDetail, this creates a requester from baseActivity's application when none was
     * set. The new requester is kept, so later activation taps also use it.
     */
    private void renewItem(String horseid) {
        if (listHelper == null) {
            listHelper = new MyLiangHaoRequester(baseActivity.getApplication());
        }
        // 调用续费接口
        listHelper.renewNumber(baseActivity, horseid);
    }

    /**
     * Returns the text before the first run of whitespace, which for the "yyyy-MM-dd HH:mm:ss"
     * form is the date part.
     */
    private String extractDate(String data) {
        String[] split = data.split("\\s+");
        return split[0];
    }

    private void showRenewDialog(final MyLiangHaoItem item) {
        // The dialog and its listener are built on the first call only and reused on later calls;
        // the listener reads renewTarget, so it renews the item tapped last.
        renewTarget = item;
        if (renewDialog == null) {
            renewDialog = new VipTipDialog(baseActivity);
            renewDialog.setTipText(baseActivity.getString(R.string.mydaoju_item_renew_tip));
            renewDialog.setYesText(baseActivity.getString(R.string.mydaoju_item_renew));
            renewDialog.setVipTipListener(new VipTipDialog.VipTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    renewItem(renewTarget.id);
                }
            });
        }
        renewDialog.show();
    }

    /**
     * Required before any tap, because both requests and the renew dialog use this activity.
     */
    public void setActivity(BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
    }


    /**
     * Pass false after a page has loaded so the footer can trigger the next onLoadMore.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    public void setListHelper(MyLiangHaoRequester myLiangHaoListHelper) {
        this.listHelper = myLiangHaoListHelper;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }

    public void setListView(View view) {
        this.listView = view;
    }

    public void setModuleId(int module) {
        this.moduleId = module;
    }

    /**
     * Only used when the layout lacks ll_item; its value must be non-zero there.
     */
    public void setColumnCount(int size) {
        this.columnCount = size;
    }
}
