/*
 * Shows a list item's status as an icon, a text and sometimes an animated icon, in one of three
 * styles chosen by the viewType attribute: live rooms, one-to-one calls, or a user badge that
 * signals state through the selected flag of its layout. Attributes are read first because
 * initViews inflates the user layout only for the user type and the live layout otherwise. setData
 * derives everything from a LiveItem, setOtoStatus and setUserStatus set the same state from plain
 * flags, and updateVisibility applies displayMode and the hidden flag to the whole view.
 */
package com.bratetix.commonapp.widget.view.live;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.util.BitmapCache;

import lib.shapeview.imageview.AutoAniImageView;

public class StatusView extends RelativeLayout {
    /**
     * These are the values of the viewType attribute, which defaults to TYPE_LIVE. The
     * one-argument constructor leaves the field at 0, which matches none of them, so the live
     * layout is inflated and setData changes nothing.
     */
    private static final int TYPE_LIVE = 1;
    private static final int TYPE_OTO = 2;
    private static final int TYPE_USER = 3;

    /**
     * Values of the displayMode attribute, consulted only by updateVisibility.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_LIVE = 1;
    private static final int MODE_OTO = 2;

    private int viewType;
    private int displayMode;
    /**
     * When true, setData and updateVisibility set the view to GONE and return without changing
     * anything else.
     */
    private boolean hidden = false;

    private ImageView statusIcon;
    private TextView statusText;

    private AutoAniImageView autoAniIcon;
    private LinearLayout statusLayout;


    public StatusView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View rootView;
        if (viewType == TYPE_USER) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_user_status, this, true);
        } else {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_status, this, true);
        }
        // findViewById returns null for an id that the inflated layout lacks, which is what the
        // null checks in the setters allow for.
        statusIcon = rootView.findViewById(R.id.iv_status_in);
        statusText = rootView.findViewById(R.id.tv_status_in);

        autoAniIcon = rootView.findViewById(R.id.aiv_autoani);
        statusLayout = rootView.findViewById(R.id.ll_status);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StatusView, defStyleAttr, defStyleRes);
        // Reads attribute indexes 0, 1 and 3 of the StatusView styleable; index 2 is not read
        // here.
        viewType = array.getInteger(0, 1);
        displayMode = array.getInteger(1, 0);
        hidden = array.getBoolean(3, false);
        array.recycle();
    }

    /**
     * Sets the call state from two flags, with offline taking precedence over free.
     */
    public void setOtoStatus(boolean isotofree, boolean isotooffline) {
        // The user style does no icon work: offline deselects the layout, while free and busy both
        // select it and differ only in text.
        if (viewType == TYPE_USER) {
            if (isotooffline) {
                if (statusLayout != null) {
                    statusLayout.setSelected(false);
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_rest_oto));
                }
            } else {
                if (isotofree) {
                    if (statusLayout != null) {
                        statusLayout.setSelected(true);
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_ing_oto));
                    }
                } else {
                    if (statusLayout != null) {
                        statusLayout.setSelected(true);
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_busy_oto));
                    }
                }
            }
            return;
        }


        // Other styles change only the icon, with no null check, so this path needs statusIcon to
        // have been found.
        if (isotooffline) {
            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.offline));
        } else {
            // Here a busy (not free) line shows the rest icon, whereas setData shows living_oto
            // for busy.
            if (isotofree) {
                statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living_oto));
            } else {
                statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.rest));
            }
        }
    }

    /**
     * MODE_NONE or any unknown mode is always visible, MODE_LIVE follows identity and MODE_OTO
     * follows personal; for example, mode 2 with personal false gives GONE.
     */
    public void updateVisibility(boolean identity, boolean personal) {
        if (hidden) {
            setVisibility(View.GONE);
            return;
        }
        boolean visible = false;
        switch (this.displayMode) {
            case MODE_NONE:
            default:
                visible = true;
                break;
            case MODE_LIVE:
                visible = identity;
                break;
            case MODE_OTO:
                visible = personal;
                break;
        }
        setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setData(LiveItem item) {
        // Hidden views return early; setData never sets the view back to VISIBLE itself, which is
        // left to updateVisibility.
        if (hidden) {
            setVisibility(View.GONE);
            return;
        }
        if (viewType == TYPE_LIVE) {
            // Video items show the littlevideo icon only for DuanJu items and otherwise keep the
            // icon's space empty; the animated icon is hidden only when statusIcon was found.
            if (item.isVideoItem()) {//视频
                if (statusIcon != null) {
                    if (item.isDuanJu()) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.littlevideo));
                        statusIcon.setVisibility(View.VISIBLE);
                    } else {
                        statusIcon.setVisibility(View.INVISIBLE);
                    }
                    if (autoAniIcon != null) {
                        autoAniIcon.setVisibility(View.GONE);
                    }
                }

            } else {
                // A living room shows the animated icon, then picks its icon and text by
                // precedence: pay mode first, then a non-empty anchor password, then plain living.
                if (item.isLiving()) {//正在直播
                    if (autoAniIcon != null) {
                        autoAniIcon.setVisibility(View.VISIBLE);
                    }
                    if (item.isPayMode()) {
                        if (statusIcon != null) {
                            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.shoufei));
                        }
                        if (statusText != null) {
                            // The shoufei_2_mode boolean resource selects a two-variant paid
                            // style, in which isShowMode chooses between the _2 and _1 texts and
                            // backgrounds; otherwise one generic paid text and background are
                            // used.
                            if (getResources().getBoolean(R.bool.shoufei_2_mode)) {
                                if (item.isShowMode()) {
                                    statusText.setText(getResources().getString(R.string.LiveList_status_shoufei_2));
                                    // setBackgroundResource is called on this whole view, not on
                                    // statusText, and only when statusText exists.
                                    setBackgroundResource(R.drawable.shape_live_status_bg_sf_2);
                                } else {
                                    statusText.setText(getResources().getString(R.string.LiveList_status_shoufei_1));
                                    setBackgroundResource(R.drawable.shape_live_status_bg_sf_1);
                                }
                            } else {
                                statusText.setText(getResources().getString(R.string.LiveList_status_shoufei));
                                setBackgroundResource(R.drawable.shape_live_status_bg);
                            }
                        }
                    } else if (!TextUtils.isEmpty(item.anchor.pwd)) {
                        if (statusIcon != null) {
                            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.mima));
                        }
                        if (statusText != null) {
                            statusText.setText(getResources().getString(R.string.LiveList_status_mima));
                            setBackgroundResource(R.drawable.shape_live_status_bg);
                        }
                    } else {
                        if (statusIcon != null) {
                            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living));
                        }
                        if (statusText != null) {
                            statusText.setText(getResources().getString(R.string.LiveList_status_ing));
                            setBackgroundResource(R.drawable.shape_live_status_bg);
                        }
                    }
                } else {
                    // The rest state also resets the background to the default shape.
                    if (autoAniIcon != null) {
                        autoAniIcon.setVisibility(View.GONE);
                    }
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.rest));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_rest));
                        setBackgroundResource(R.drawable.shape_live_status_bg);
                    }
                }
            }
        } else if (viewType == TYPE_OTO) {
            // Call style: offline hides the animated icon and shows the offline icon, while free
            // and busy both show the animated icon and the living_oto icon and differ only in
            // text.
            if (item.isOtoOffLine()) {
                if (autoAniIcon != null) {
                    autoAniIcon.setVisibility(View.GONE);
                }
                if (statusIcon != null) {
                    statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.offline));
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_rest_oto));
                }
            } else {
                if (item.isOtoFree()) {
                    if (autoAniIcon != null) {
                        autoAniIcon.setVisibility(View.VISIBLE);
                    }
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living_oto));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_ing_oto));
                    }
                } else {
                    if (autoAniIcon != null) {
                        autoAniIcon.setVisibility(View.VISIBLE);
                    }
                    if (statusIcon != null) {
                        statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living_oto));
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_busy_oto));
                    }
                }
            }
        } else if (viewType == TYPE_USER) {
            // Same mapping as the user branch of setOtoStatus, read from the item's offline and
            // free flags instead.
            if (item.isOtoOffLine()) {
                if (statusLayout != null) {
                    statusLayout.setSelected(false);
                }
                if (statusText != null) {
                    statusText.setText(getResources().getString(R.string.LiveList_status_rest_oto));
                }
            } else {
                if (item.isOtoFree()) {
                    if (statusLayout != null) {
                        statusLayout.setSelected(true);
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_ing_oto));
                    }
                } else {
                    if (statusLayout != null) {
                        statusLayout.setSelected(true);
                    }
                    if (statusText != null) {
                        statusText.setText(getResources().getString(R.string.LiveList_status_busy_oto));
                    }
                }
            }
        }
    }


    /**
     * Sets only the icon, with no viewType check and no null check, so it needs a layout that
     * contains iv_status_in.
     */
    public void setUserStatus(boolean isonline) {
        if (isonline) {
            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.living_oto));
        } else {
            statusIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.offline));
        }
    }

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes come first because initViews picks the layout from viewType.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public StatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
