/*
 * Shows a placeholder row in a RecyclerView, a loading indicator or an empty-state message, chosen
 * per position from EmptyData.status. getItemViewType maps the status to a view type,
 * createItemView inflates the layout for that type and, for the empty case, for the current module
 * code, and afterBindViewHolder sizes the bottom spacer, applies any background bitmap and wires
 * clicks. setModule has to come before views are created, since inflated rows keep their layout.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.personalfunc.mydaoju.fragment.BuyZuojiaEvent;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class EmptyStateAdapter extends AbsDataAdapter<EmptyViewHolder, EmptyData> {
    private View headerView;
    private EmptyClickListener clickListener;
    private View emptyView;
    private int module = 0;

    /**
     * Kept so a bitmap set before binding is applied at bind, and paired with backgroundView so
     * one set after binding reaches the view already shown.
     */
    private Bitmap backgroundBitmap;
    private ImageView backgroundView;
    private final static int TYPE_EMPTY = 0;
    private final static int TYPE_LOADING = 1;


    public EmptyStateAdapter(Context context, ArrayList<EmptyData> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // TYPE_EMPTY (status 0) inflates the loading layout; TYPE_LOADING (status 1) inflates an
        // empty-state layout picked by module, with the common empty layout for any other module
        // code.
        if (viewType == TYPE_EMPTY) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading, parent, false);
        } else if (viewType == TYPE_LOADING) {
            if (module == 3) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_attentionlive_list_empty, parent, false);
            } else if (module == 20) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_room_onlinelist_empty, parent, false);
            } else if (module == 32) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_lqadv_room_empty, parent, false);
            } else if (module == 25) {
                return LayoutInflater.from(getContext()).inflate(R.layout
                        .item_shouhu_list_empty, parent, false);
            } else if (module == 24) {
                return LayoutInflater.from(getContext()).inflate(R.layout
                        .item_roomguizu_list_empty, parent, false);
            } else if (module == 46) {
                return LayoutInflater.from(getContext()).inflate(R.layout
                        .item_my_car_list_empty, parent, false);
            } else if (module == 47) {
                return LayoutInflater.from(getContext()).inflate(R.layout
                        .item_my_lianghao_list_empty, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }
        // Any other view type, as returned by the superclass for other statuses, also gets the
        // common empty layout.
        return LayoutInflater.from(getContext()).inflate(R.layout
                .item_common_list_empty, parent, false);
    }

    @Override
    protected void afterBindViewHolder(EmptyViewHolder holder, int position) {
        if (holder.realBottomView != null) {
            if (headerView != null) {
                // The bottom spacer's height is the header height as read at bind time, or 0
                // without a header.
                holder.realBottomView.getLayoutParams().height = headerView.getHeight();
            } else {
                holder.realBottomView.getLayoutParams().height = 0;
            }
        }
        if (holder.bgImage != null) {
            // Only the most recently bound background view is remembered for setBackgroundBitmap.
            backgroundView = holder.bgImage;
            // At bind the bitmap is applied only for module 3, but setBackgroundBitmap applies it
            // to the remembered view for any module.
            if (backgroundBitmap != null && module == 3) {
                holder.bgImage.setImageBitmap(backgroundBitmap);
            }
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener field is read on each click, so setClickListener also takes effect
                // for rows already bound.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }
        });

        if (holder.buyButton != null) {
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Buy taps go out as a BuyZuojiaEvent on the default EventBus instead of
                    // through clickListener, so subscribers registered there handle them.
                    BuyZuojiaEvent zuojiaEvent = new BuyZuojiaEvent();
                    EventBus.getDefault().post(zuojiaEvent);
                }
            });
        }
    }

    @Override
    protected EmptyViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new EmptyViewHolder(itemView);
    }

    public void setBackgroundBitmap(Bitmap bgbitmap) {
        this.backgroundBitmap = bgbitmap;
        if (backgroundView != null) {
            backgroundView.setImageBitmap(bgbitmap);
        }
    }

    @Override
    public int getItemViewType(int position) {

        EmptyData data = getItem(position);
        // getItem must not return null here, since status is read without a check; statuses other
        // than 0 and 1 defer to the superclass type.
        if (data.status == 0) {
            return TYPE_EMPTY;
        } else if (data.status == 1) {
            return TYPE_LOADING;
        }
        return super.getItemViewType(position);
    }

    public void setHeaderView(View view) {
        this.headerView = view;
    }

    public void setClickListener(EmptyClickListener emptyClickListener) {
        this.clickListener = emptyClickListener;
    }

    public void setEmptyView(View view) {
        this.emptyView = view;
    }

    public void setModule(int module) {
        this.module = module;
    }
}
