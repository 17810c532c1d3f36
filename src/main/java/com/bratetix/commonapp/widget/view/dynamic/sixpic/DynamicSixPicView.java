/*
 * Custom RelativeLayout that shows up to six thumbnails of a DynamicItem. It picks one of six grid
 * arrangements from the thumbnail count, and a tap opens either a large-picture screen or an
 * unlock dialog. setImags stores the item and calls layoutPics, which waits until onLayout has
 * recorded a nonzero width and then passes the thumbnail list to the layout method for that count.
 * Each layout method sizes the six fixed slots and this view's own height from viewWidth and the
 * spacing dimension. It then loads blurred images with lock overlays or plain images, depending on
 * needShowLock, and records that choice in the item's is_last_blur. onClick maps the tapped slot
 * back to a list index through picCount, so it depends on the layout having run for the current
 * item, and it does nothing until setActivity has supplied a host.
 */
package com.bratetix.commonapp.widget.view.dynamic.sixpic;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiTipDialog;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.util.ListUtil;

/**
 * Slots image1 to image3 form the upper row and image4 to image6 the lower row. One to three
 * pictures fill only the lower row, and the upper row is used only from four pictures on.
 */
public class DynamicSixPicView extends RelativeLayout implements View.OnClickListener {

    /**
     * Each of the four constructors inflates the child layout through initViews, so the slot
     * fields are filled before setImags can be called.
     */
    public DynamicSixPicView(Context context) {
        super(context);
        initViews();
    }

    public DynamicSixPicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicSixPicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * This constructor is only reachable on API 21 and later, where the four-argument
     * RelativeLayout constructor exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DynamicSixPicView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The slot views are looked up once in initViews, and each imageN has a matching lockN overlay
     * that is shown while the item is locked.
     */
    public ImageView image1;
    /**
     * Every use of a lock overlay is null-checked, because findViewById returns null when the
     * inflated layout has no view with that id.
     */
    public ImageView lock1;
    public ImageView image2;
    public ImageView lock2;
    public ImageView image3;
    public ImageView lock3;
    public ImageView image4;
    public ImageView lock4;
    public ImageView image5;
    public ImageView lock5;
    public ImageView image6;
    public ImageView lock6;

    /**
     * This list is rebuilt on every unlocked tap from dynamicItem.imgs and passed whole to the
     * large-picture screen. It stays null until the first such tap.
     */
    private ArrayList<PicItem> picItems;
    /**
     * Width in pixels recorded in onLayout. It is zero until the first layout pass, and layoutPics
     * does nothing while it is zero.
     */
    private int viewWidth;
    /**
     * Host set through setActivity. Taps are ignored while it is null, and unlockPhoto casts it to
     * BaseActivity.
     */
    private Activity activity;
    private DynamicItem dynamicItem;
    /**
     * Item the unlock dialog is currently about. The dialog's listener reads this field at confirm
     * time instead of capturing an item, so when the single dialog is reused for a later item,
     * that later item is the one unlocked.
     */
    private DynamicItem pendingItem;
    /**
     * Created on the first locked tap and reused for every later one.
     */
    private ShoufeiTipDialog unlockDialog;
    private DynamicManager unlockHelper;
    /**
     * Set by setImags and cleared once layoutPics gets past the zero-width check. onLayout only
     * rebuilds the grid while this flag is set.
     */
    private boolean hasPendingLayout = false;

    /**
     * Runs when the dialog is confirmed. It builds the DynamicManager on the application instance
     * the first time, then passes the host, the item's id and its photo_cost to buyPhoto. The cast
     * requires the activity given to setActivity to be a BaseActivity.
     */
    private void unlockPhoto(DynamicItem dynamicItem) {
        if (unlockHelper == null) {
            unlockHelper = new DynamicManager(App.getInstance());
        }
        unlockHelper.buyPhoto((BaseActivity) activity, dynamicItem.id, dynamicItem.photo_cost);
    }

    private void initViews() {
        // attachToRoot is true, so the slot views become children of this RelativeLayout and the
        // findViewById calls below search inside it.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_dynamic_sixpic, this, true);
        image1 = (ImageView) findViewById(R.id.iv_img1);
        lock1 = (ImageView) findViewById(R.id.iv_lock1);
        image2 = (ImageView) findViewById(R.id.iv_img2);
        lock2 = (ImageView) findViewById(R.id.iv_lock2);
        image3 = (ImageView) findViewById(R.id.iv_img3);
        lock3 = (ImageView) findViewById(R.id.iv_lock3);
        image4 = (ImageView) findViewById(R.id.iv_img4);
        lock4 = (ImageView) findViewById(R.id.iv_lock4);
        image5 = (ImageView) findViewById(R.id.iv_img5);
        lock5 = (ImageView) findViewById(R.id.iv_lock5);
        image6 = (ImageView) findViewById(R.id.iv_img6);
        lock6 = (ImageView) findViewById(R.id.iv_lock6);
    }

    /**
     * Thumbnail count of the last laid-out item, which onClick uses to turn a lower-row slot back
     * into a list index. Counts above six are kept as they are, and onClick's final else branches
     * treat them exactly like six.
     */
    private int picCount = 0;

    /**
     * Chooses the arrangement from the thumbnail count: 0 hides every slot, 1 to 5 each have their
     * own method, and six or more use layoutSixPics. With a zero width it returns before touching
     * anything and leaves hasPendingLayout set, so the next onLayout can retry.
     */
    private void layoutPics() {
        if (viewWidth == 0) {
            return;
        }
        // The flag is cleared before the layout methods call setLayoutParams. Those calls request
        // another layout pass, and if the flag were still set, onLayout would rebuild the grid and
        // restart every image load on each pass.
        hasPendingLayout = false;
        picCount = 0;
        // A null or empty thumbnail list leaves picCount at 0, which leads to hideAllPics.
        ArrayList<String> imgs_thumb = dynamicItem.getImgs_thumb();
        if (!ListUtil.isEmptyOrNull(imgs_thumb)) {
            picCount = imgs_thumb.size();
        }
        // Locks are set again by the layout below; one an earlier item showed must not stay.
        for (ImageView lock : new ImageView[]{lock1, lock2, lock3, lock4, lock5, lock6}) {
            if (lock != null) {
                lock.setVisibility(View.GONE);
            }
        }
        if (picCount == 0) {
            hideAllPics();
        } else if (picCount == 1) {
            layoutOnePic(imgs_thumb);
        } else if (picCount == 2) {
            layoutTwoPics(imgs_thumb);
        } else if (picCount == 3) {
            layoutThreePics(imgs_thumb);
        } else if (picCount == 4) {
            layoutFourPics(imgs_thumb);
        } else if (picCount == 5) {
            layoutFivePics(imgs_thumb);
        } else if (picCount >= 6) {
            layoutSixPics(imgs_thumb);
        }
    }

    /**
     * Records the item and builds the dialog once, with a listener that unlocks pendingItem. The
     * content type and the item's photo_cost as price are set again before every show, so a reused
     * dialog never shows an earlier item's price.
     */
    private void showUnlockDialog(DynamicItem item) {
        pendingItem = item;
        if (unlockDialog == null) {
            unlockDialog = new ShoufeiTipDialog(activity);
            unlockDialog.setListener(new ShoufeiTipDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    unlockPhoto(pendingItem);
                }
            });
        }
        unlockDialog.setContentType(1);
        unlockDialog.setPrice(item.photo_cost);
        unlockDialog.show();
    }


    /**
     * Used for items with no thumbnails. Each slot is cleared through GlideImageLoader, loses its
     * bitmap, is hidden and loses its click listener, so no slot keeps an image or tap handler
     * from the item shown before. Slot sizes and this view's height keep whatever the last layout
     * set.
     */
    private void hideAllPics() {
        GlideImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(null);
        if (lock1 != null) {
            lock1.setVisibility(View.GONE);
        }

        GlideImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(null);
        if (lock2 != null) {
            lock2.setVisibility(View.GONE);
        }

        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);
        if (lock3 != null) {
            lock3.setVisibility(View.GONE);
        }

        GlideImageLoader.clear(image4);
        image4.setImageBitmap(null);
        image4.setVisibility(View.GONE);
        image4.setOnClickListener(null);
        if (lock4 != null) {
            lock4.setVisibility(View.GONE);
        }

        GlideImageLoader.clear(image5);
        image5.setImageBitmap(null);
        image5.setVisibility(View.GONE);
        image5.setOnClickListener(null);
        if (lock5 != null) {
            lock5.setVisibility(View.GONE);
        }

        GlideImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(View.GONE);
        image6.setOnClickListener(null);
        if (lock6 != null) {
            lock6.setVisibility(View.GONE);
        }
    }

    /**
     * A single picture fills the lower-row slot image4 as a viewWidth square, and this view's
     * height is set to match. For example, a 1080 px width gives a 1080 x 1080 slot. Every other
     * slot is sized 0 x 0 and hidden.
     */
    private void layoutOnePic(ArrayList<String> thumbs) {
        getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        // Unused slots are shrunk to 0 x 0 so that sizes from a previous, larger arrangement do
        // not carry over into this one.
        item1Lp.width = 0;
        item1Lp.height = 0;
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        item2p.width = 0;
        item2p.height = 0;
        image2.setLayoutParams(item2p);//第2项，还原Layout

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = 0;
        item3p.height = 0;
        image3.setLayoutParams(item3p);//第3项，还原Layout

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = viewWidth; //第4项，整行宽度
        item4p.height = viewWidth;
        image4.setLayoutParams(item4p);


        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = 0;
        item5p.height = 0;
        image5.setLayoutParams(item5p);//第5项，还原Layout

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = 0;
        item6p.height = 0;
        image6.setLayoutParams(item6p);//第6项，还原Layout

        // The view's own layout params are edited in place, so it must already have a parent when
        // a layout method runs. That holds here, because viewWidth only becomes nonzero after
        // onLayout.
        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        selfLp.height = item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为1张图片的大小


        // needShowLock is read once here and drives every slot below as well as the is_last_blur
        // update at the end.
        boolean needShowLock = dynamicItem.needShowLock();
        GlideImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(null);
        GlideImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(null);
        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);

        // A locked item gets a blurred thumbnail with its lock overlay visible.
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            // If this item was last drawn blurred, the slot is cleared first so the sharp load
            // does not start on top of the blurred image.
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            // INVISIBLE, unlike GONE, keeps the overlay's space in the RelativeLayout while hiding
            // it.
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        GlideImageLoader.clear(image5);
        image5.setImageBitmap(null);
        image5.setVisibility(View.GONE);
        image5.setOnClickListener(null);
        GlideImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(View.GONE);
        image6.setOnClickListener(null);

        // Records which variant was drawn, so the next render of this item knows whether a blurred
        // image has to be cleared first.
        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }

    /**
     * Two pictures sit side by side in image4 and image5, each (viewWidth - margin) / 2 square.
     * With a 1080 px width and a 10 px space that is 535 px each, and the view is one slot tall.
     */
    private void layoutTwoPics(ArrayList<String> thumbs) {
        // Gap in pixels from the spacing dimension. It is subtracted once for each gap between
        // slots in a row.
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        item1Lp.width = 0;
        item1Lp.height = 0;
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        item2p.width = 0;
        item2p.height = 0;
        image2.setLayoutParams(item2p);//第2项，还原Layout

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = 0;
        item3p.height = 0;
        image3.setLayoutParams(item3p);//第3项，还原Layout

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = (viewWidth - margin) / 2; //四项，1/2宽度
        item4p.height = (viewWidth - margin) / 2;
        image4.setLayoutParams(item4p);

        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = item4p.width;//五项，1/2宽度
        item5p.height = item4p.height;
        image5.setLayoutParams(item5p);

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = 0;
        item6p.height = 0;
        image6.setLayoutParams(item6p);//第6项，还原Layout

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        selfLp.height = item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为1张图片的大小

        boolean needShowLock = dynamicItem.needShowLock();
        GlideImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(null);
        GlideImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(null);
        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);

        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imgUrl(thumbs.get(1)));
            if (lock5 != null) {
                lock5.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image5);
            }
            if (lock5 != null) {
                lock5.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image5, ApiUrls.imgUrl(thumbs.get(1)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);
        GlideImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(View.GONE);
        image6.setOnClickListener(null);

        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }

    /**
     * Three pictures fill the lower row, each (viewWidth - 2 * margin) / 3 square. With 1080 px
     * and 10 px that is 1060 / 3 = 353 px after integer division, so the row can end a pixel or
     * two short of the full width.
     */
    private void layoutThreePics(ArrayList<String> thumbs) {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        item1Lp.width = 0;
        item1Lp.height = 0;
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        item2p.width = 0;
        item2p.height = 0;
        image2.setLayoutParams(item2p);//第2项，还原Layout

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = 0;
        item3p.height = 0;
        image3.setLayoutParams(item3p);//第3项，还原Layout

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = (viewWidth - 2 * margin) / 3; //四项，1/3宽度
        item4p.height = (viewWidth - 2 * margin) / 3;
        image4.setLayoutParams(item4p);

        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = item4p.width;//五项，1/3宽度
        item5p.height = item4p.height;
        image5.setLayoutParams(item5p);

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = item4p.width;//六项，1/3宽度
        item6p.height = item4p.height;
        image6.setLayoutParams(item6p);

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        selfLp.height = item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为1张图片的大小


        boolean needShowLock = dynamicItem.needShowLock();
        GlideImageLoader.clear(image1);
        image1.setImageBitmap(null);
        image1.setVisibility(View.GONE);
        image1.setOnClickListener(null);
        GlideImageLoader.clear(image2);
        image2.setImageBitmap(null);
        image2.setVisibility(View.GONE);
        image2.setOnClickListener(null);
        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);

        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imgUrl(thumbs.get(1)));
            if (lock5 != null) {
                lock5.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image5);
            }
            if (lock5 != null) {
                lock5.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image5, ApiUrls.imgUrl(thumbs.get(1)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imgUrl(thumbs.get(2)));
            if (lock6 != null) {
                lock6.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image6);
            }
            if (lock6 != null) {
                lock6.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image6, ApiUrls.imgUrl(thumbs.get(2)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);

        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }

    /**
     * Four pictures form a 2 x 2 grid: image1 and image2 in the upper row, image4 and image5 in
     * the lower row, with image3 and image6 hidden. List entries 2 and 3 therefore land in image4
     * and image5, and onClick mirrors that mapping.
     */
    private void layoutFourPics(ArrayList<String> thumbs) {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        item1Lp.width = (viewWidth - margin) / 2; //四项，1/2宽度
        item1Lp.height = (viewWidth - margin) / 2;
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        item2p.width = item1Lp.width;
        item2p.height = item1Lp.height;
        image2.setLayoutParams(item2p);//第2项，1/2宽度

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = 0;
        item3p.height = 0;
        image3.setLayoutParams(item3p);//第3项，还原Layout

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = item1Lp.width; //四项，1/2宽度
        item4p.height = item1Lp.height;
        image4.setLayoutParams(item4p);

        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = item4p.width;//五项，1/2宽度
        item5p.height = item4p.height;
        image5.setLayoutParams(item5p);

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = 0;
        item6p.height = 0;
        image6.setLayoutParams(item6p);//第六项，还原Layout

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        // The height is two slot heights plus one gap, for example 535 + 10 + 535 = 1080 px for a
        // 1080 px width and a 10 px space.
        selfLp.height = item1Lp.height + margin + item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为两张图片的大小

        boolean needShowLock = dynamicItem.needShowLock();
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock1 != null) {
                lock1.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image1);
            }
            if (lock1 != null) {
                lock1.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
            if (lock2 != null) {
                lock2.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image2);
            }
            if (lock2 != null) {
                lock2.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);
        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(2)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(2)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imgUrl(thumbs.get(3)));
            if (lock5 != null) {
                lock5.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image5);
            }
            if (lock5 != null) {
                lock5.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image5, ApiUrls.imgUrl(thumbs.get(3)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);
        GlideImageLoader.clear(image6);
        image6.setImageBitmap(null);
        image6.setVisibility(View.GONE);
        image6.setOnClickListener(null);

        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }

    /**
     * Five pictures use two halves in the upper row (image1 and image2) and three thirds in the
     * lower row (image4 to image6). Entries 2, 3 and 4 go to image4, image5 and image6.
     */
    private void layoutFivePics(ArrayList<String> thumbs) {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        item1Lp.width = (viewWidth - margin) / 2; //五项，1/2宽度
        item1Lp.height = (viewWidth - margin) / 2;
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        item2p.width = item1Lp.width;
        item2p.height = item1Lp.height;
        image2.setLayoutParams(item2p);//第2项，1/2宽度

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = 0;
        item3p.height = 0;
        image3.setLayoutParams(item3p);//第3项，清空布局

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = (viewWidth - 2 * margin) / 3; //五项，1/3宽度
        item4p.height = (viewWidth - 2 * margin) / 3;
        image4.setLayoutParams(item4p);


        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = item4p.width;//五项，1/3宽度
        item5p.height = item4p.height;
        image5.setLayoutParams(item5p);

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = item4p.width;//六项，1/3宽度
        item6p.height = item4p.height;
        image6.setLayoutParams(item6p);

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        // A half-width upper row over a third-width lower row: with 1080 px and 10 px that is 535
        // + 10 + 353 = 898 px.
        selfLp.height = item1Lp.height + margin + item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为两张图片的大小

        boolean needShowLock = dynamicItem.needShowLock();
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock1 != null) {
                lock1.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image1);
            }
            if (lock1 != null) {
                lock1.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
            if (lock2 != null) {
                lock2.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image2);
            }
            if (lock2 != null) {
                lock2.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);
        GlideImageLoader.clear(image3);
        image3.setImageBitmap(null);
        image3.setVisibility(View.GONE);
        image3.setOnClickListener(null);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(2)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(2)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imgUrl(thumbs.get(3)));
            if (lock5 != null) {
                lock5.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image5);
            }
            if (lock5 != null) {
                lock5.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image5, ApiUrls.imgUrl(thumbs.get(3)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imgUrl(thumbs.get(4)));
            if (lock6 != null) {
                lock6.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image6);
            }
            if (lock6 != null) {
                lock6.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image6, ApiUrls.imgUrl(thumbs.get(4)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);


        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }

    /**
     * Six pictures put one large square in image1, with the two smaller slots image2 and image3
     * stacked beside it. The lower row holds three thirds in image4 to image6.
     */
    private void layoutSixPics(ArrayList<String> thumbs) {
        int margin = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);

        ViewGroup.LayoutParams item1Lp = image1.getLayoutParams();
        // With 1080 px and 10 px this gives 1070 * 0.56 = 599.2, truncated to 599 px.
        item1Lp.width = (int) ((viewWidth - margin) * 0.56f); //六项，0.56宽度/高度
        item1Lp.height = (int) ((viewWidth - margin) * 0.56f);
        image1.setLayoutParams(item1Lp);

        ViewGroup.LayoutParams item2p = image2.getLayoutParams();
        // The side column takes what is left of the row: 1080 - 599 - 10 = 471 px wide. Each slot
        // is (599 - 10) / 2 = 294 px tall, so two slots plus a gap come within a pixel of image1's
        // height.
        item2p.width = viewWidth - item1Lp.width - margin;//六项，剩余宽度
        item2p.height = (item1Lp.height - margin) / 2;
        image2.setLayoutParams(item2p);//六项，第1项一半高度

        ViewGroup.LayoutParams item3p = image3.getLayoutParams();
        item3p.width = item2p.width;
        item3p.height = item2p.height;
        image3.setLayoutParams(item3p);//第3项，同第2项大小

        ViewGroup.LayoutParams item4p = image4.getLayoutParams();
        item4p.width = (viewWidth - 2 * margin) / 3; //六项，1/3宽度
        item4p.height = (viewWidth - 2 * margin) / 3;
        image4.setLayoutParams(item4p);

        ViewGroup.LayoutParams item5p = image5.getLayoutParams();
        item5p.width = item4p.width;//六项，1/3宽度
        item5p.height = item4p.height;
        image5.setLayoutParams(item5p);

        ViewGroup.LayoutParams item6p = image6.getLayoutParams();
        item6p.width = item4p.width;//六项，1/3宽度
        item6p.height = item4p.height;
        image6.setLayoutParams(item6p);

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        // For the example width this gives 599 + 10 + 353 = 962 px.
        selfLp.height = item1Lp.height + margin + item4p.height;
        this.setLayoutParams(selfLp);// 设置自身大小为两张图片的大小


        boolean needShowLock = dynamicItem.needShowLock();
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
            if (lock1 != null) {
                lock1.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image1);
            }
            if (lock1 != null) {
                lock1.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image1, ApiUrls.imgUrl(thumbs.get(0)));
        }
        image1.setVisibility(VISIBLE);
        image1.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
            if (lock2 != null) {
                lock2.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image2);
            }
            if (lock2 != null) {
                lock2.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image2, ApiUrls.imgUrl(thumbs.get(1)));
        }
        image2.setVisibility(VISIBLE);
        image2.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image3, ApiUrls.imgUrl(thumbs.get(2)));
            if (lock3 != null) {
                lock3.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image3);
            }
            if (lock3 != null) {
                lock3.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image3, ApiUrls.imgUrl(thumbs.get(2)));
        }
        image3.setVisibility(VISIBLE);
        image3.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image4, ApiUrls.imgUrl(thumbs.get(3)));
            if (lock4 != null) {
                lock4.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image4);
            }
            if (lock4 != null) {
                lock4.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image4, ApiUrls.imgUrl(thumbs.get(3)));
        }
        image4.setVisibility(VISIBLE);
        image4.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image5, ApiUrls.imgUrl(thumbs.get(4)));
            if (lock5 != null) {
                lock5.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image5);
            }
            if (lock5 != null) {
                lock5.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image5, ApiUrls.imgUrl(thumbs.get(4)));
        }
        image5.setVisibility(VISIBLE);
        image5.setOnClickListener(this);
        if (needShowLock) {
            GlideImageLoader.loadBlurImage(getContext(), image6, ApiUrls.imgUrl(thumbs.get(5)));
            if (lock6 != null) {
                lock6.setVisibility(View.VISIBLE);
            }
        } else {
            if (dynamicItem.is_last_blur) {
                GlideImageLoader.clear(image6);
            }
            if (lock6 != null) {
                lock6.setVisibility(View.INVISIBLE);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(), image6, ApiUrls.imgUrl(thumbs.get(5)));
        }
        image6.setVisibility(VISIBLE);
        image6.setOnClickListener(this);

        if (needShowLock) {
            dynamicItem.is_last_blur = true;
        } else {
            dynamicItem.is_last_blur = false;
        }
    }


    /**
     * Starts the screen registered as LARGEPICACTIVITY from the host, passing the start index as
     * POSITION and the whole picItems list as LIST. onClick builds that list just before calling
     * this.
     */
    private void openLargePic(int position) {
        Intent intent = new Intent();
        intent.putExtra("POSITION", position);
        intent.putExtra("LIST", picItems);
        ActivityRegistry.createActivity("LARGEPICACTIVITY").start(activity, intent);
    }

    /**
     * Shared handler for every visible slot. A locked item opens the unlock dialog instead of the
     * viewer. Otherwise a fresh PicItem list is built and the tapped slot is mapped to an index in
     * it.
     */
    @Override
    public void onClick(View view) {
        if (activity == null) {
            return;
        }
        // The lock state is checked again at tap time rather than taken from the last layout.
        if (dynamicItem.needShowLock()) {
            showUnlockDialog(dynamicItem);
            return;
        }
        // getImgs_thumb() must hold at least as many entries as imgs, because get(i) is called for
        // every index of imgs. Every picture goes into the list, including any past the sixth, so
        // the viewer can page beyond the grid.
        picItems = new ArrayList<>();
        ArrayList<String> imgs = dynamicItem.imgs;
        if (imgs != null && imgs.size() != 0) {
            for (int i = 0; i < imgs.size(); i++) {
                PicItem picItem = new PicItem();
                picItem.large = imgs.get(i);
                picItem.thum = dynamicItem.getImgs_thumb().get(i);
                picItems.add(picItem);
            }
        }


        // 下排图片的位置随图片数量对应的布局而变
        switch (view.getId()) {
            case R.id.iv_img1:
                openLargePic(0);
                break;
            case R.id.iv_img2:
                openLargePic(1);
                break;
            case R.id.iv_img3:
                openLargePic(2);
                break;
            // For one to three pictures image4 shows the first entry. For four or five it shows
            // entry 2, and for six or more it shows entry 3.
            case R.id.iv_img4:
                if (picCount == 1 || picCount == 2 || picCount == 3) {
                    openLargePic(0);
                } else if (picCount == 4 || picCount == 5) {
                    openLargePic(2);
                } else {
                    openLargePic(3);
                }
                break;
            // image5 is hidden for a single picture, so that count never reaches this branch. With
            // four or five pictures it shows entry 3.
            case R.id.iv_img5:
                if (picCount == 2 || picCount == 3) {
                    openLargePic(1);
                } else if (picCount == 4 || picCount == 5) {
                    openLargePic(3);
                } else {
                    openLargePic(4);
                }
                break;
            // image6 is only visible for three, five, or six or more pictures. With five pictures,
            // for example, it shows entry 4.
            case R.id.iv_img6:
                if (picCount == 3) {
                    openLargePic(2);
                } else if (picCount == 5) {
                    openLargePic(4);
                } else {
                    openLargePic(5);
                }
                break;
        }
    }

    /**
     * Records the width on every layout pass and finishes any layout that setImags had to postpone
     * because the width was still zero.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        viewWidth = getWidth();
        if (hasPendingLayout) {
            layoutPics();
        }
    }

    /**
     * Must be called before taps can do anything, because onClick returns early while the activity
     * is null.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Binds an item to the view. The flag is set first so that, if the width is not known yet,
     * onLayout lays the pictures out later. Otherwise layoutPics runs at once and clears the flag
     * itself.
     */
    public void setImags(DynamicItem dynamic) {
        dynamicItem = dynamic;
        hasPendingLayout = true;
        layoutPics();
    }

}
