/*
 * Lays out nine prebuilt cells, each an image with a centred lock icon, and shows as many of them
 * as the item has thumbnails. setImages decides the count, the column count and the lock state,
 * loads the pictures through GlideImageLoader and requests a layout. onMeasure and onLayout then
 * place the cells on a pitch of cellWidth, leaving space as the gap to the right of and below each
 * cell. Taps need setActivity first: a locked item opens one reused ShoufeiTipDialog whose confirm
 * buys the photo through DynamicManager, while an unlocked item starts the large picture activity
 * with the full list and the tapped index.
 */
package com.bratetix.commonapp.widget.view.dynamic.ninepic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiTipDialog;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

/**
 * 动态九宫格图片：shows up to nine thumbnails of a DynamicItem in a grid of square cells, three
 * to a row (four pictures as two rows of two). A locked item shows blurred thumbnails with a lock
 * and a tap opens the unlock dialog; otherwise a tap opens the large picture viewer at that index.
 * Works like DynamicSixPicView, with the cell size given by the caller.
 */
public class DynamicNinePicView extends ViewGroup implements View.OnClickListener {
    /**
     * Cells are created once for this many pictures, so extra thumbnails are never shown.
     */
    private static final int MAX_COUNT = 9;

    /**
     * Parallel arrays indexed by cell: cells[i] holds images[i] and locks[i].
     */
    private final FrameLayout[] cells = new FrameLayout[MAX_COUNT];
    private final ImageView[] images = new ImageView[MAX_COUNT];
    private final ImageView[] locks = new ImageView[MAX_COUNT];
    /**
     * Grid pitch in pixels, set by setImages; each cell's side is this value minus space.
     */
    private int cellWidth;
    private int space;
    /**
     * Number of cells shown, from 0 to MAX_COUNT.
     */
    private int picCount;
    private int columnCount = 3;
    private Activity activity;
    private DynamicItem dynamicItem;
    /**
     * The item that the confirm listener unlocks. It is refreshed each time the dialog opens,
     * because the listener is created only once.
     */
    private DynamicItem pendingItem;
    private ShoufeiTipDialog unlockDialog;
    private DynamicManager unlockHelper;

    public DynamicNinePicView(Context context) {
        super(context);
        initViews();
    }

    public DynamicNinePicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public DynamicNinePicView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        space = getResources().getDimensionPixelSize(R.dimen.dimen_dynamic_pic_space);
        for (int i = 0; i < MAX_COUNT; i++) {
            FrameLayout cell = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The cell index kept in the tag tells onClick which picture was tapped.
            image.setTag(R.id.iv_img1, i);
            image.setOnClickListener(this);
            cell.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            ImageView lock = new ImageView(getContext());
            lock.setImageResource(R.drawable.audio_lock);
            lock.setVisibility(View.GONE);
            cell.addView(lock, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            // Cells stay hidden, and are skipped when measuring, until setImages shows them.
            cell.setVisibility(View.GONE);
            addView(cell);
            cells[i] = cell;
            images[i] = image;
            locks[i] = lock;
        }
    }

    /**
     * This must be set before taps can act. The unlock path also casts it to BaseActivity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Shows the thumbnails of the item in cells of the given width (height the same).
     */
    public void setImages(int width, DynamicItem dynamic) {
        dynamicItem = dynamic;
        cellWidth = width;
        // A null item or a null thumbnail list gives zero pictures and hides every cell.
        ArrayList<String> thumbs = dynamic == null ? null : dynamic.getImgs_thumb();
        // Longer lists are cut short; for example, 12 thumbnails show only the first 9.
        picCount = thumbs == null ? 0 : Math.min(MAX_COUNT, thumbs.size());
        // Four pictures use two columns to make a 2x2 square; every other count uses three.
        columnCount = picCount == 4 ? 2 : 3;
        boolean needShowLock = dynamic != null && dynamic.needShowLock();
        for (int i = 0; i < MAX_COUNT; i++) {
            ImageView image = images[i];
            if (i < picCount) {
                cells[i].setVisibility(View.VISIBLE);
                if (needShowLock) {
                    GlideImageLoader.loadBlurImage(getContext(), image, ApiUrls.imgUrl(thumbs.get(i)));
                    locks[i].setVisibility(View.VISIBLE);
                } else {
                    // dynamic is non-null here, since picCount > 0 needs a thumbnail list. When
                    // is_last_blur is set, the old request and picture are cleared before the
                    // unblurred load.
                    if (dynamic.is_last_blur) {
                        GlideImageLoader.clear(image);
                    }
                    locks[i].setVisibility(View.GONE);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), image, ApiUrls.imgUrl(thumbs.get(i)));
                }
            } else {
                // Hidden cells drop their Glide request and their bitmap.
                GlideImageLoader.clear(image);
                image.setImageBitmap(null);
                locks[i].setVisibility(View.GONE);
                cells[i].setVisibility(View.GONE);
            }
        }
        // The grid's size depends on picCount, columnCount and cellWidth, so it must be measured
        // again.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = cellWidth;
        // Ceiling division: 5 pictures in 3 columns give (5 + 2) / 3 = 2 rows, and 0 pictures give
        // 0 rows and a zero height.
        int rows = (picCount + columnCount - 1) / columnCount;
        // Cells are square, with a side of cellWidth minus space. The max keeps the spec from
        // going negative when cellWidth is below space, as it is before setImages runs.
        int cellSpec = MeasureSpec.makeMeasureSpec(Math.max(0, size - space), MeasureSpec.EXACTLY);
        for (int i = 0; i < MAX_COUNT; i++) {
            if (cells[i].getVisibility() != View.GONE) {
                cells[i].measure(cellSpec, cellSpec);
            }
        }
        // One or two pictures narrow the grid to that many columns. With cellWidth 100, 5 pictures
        // measure 300 wide (within the parent's limit) and 200 high; the height ignores
        // heightMeasureSpec.
        int columns = Math.min(picCount, columnCount);
        int width = resolveSize(columns * size, widthMeasureSpec);
        setMeasuredDimension(width, rows * size);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int size = cellWidth;
        for (int i = 0; i < picCount; i++) {
            // Cells are placed row by row: with 3 columns and a size of 100, picture 4 goes to
            // left 100, top 100.
            int left = (i % columnCount) * size;
            int top = (i / columnCount) * size;
            cells[i].layout(left, top, left + size - space, top + size - space);
        }
    }

    /**
     * The helper is created once and reused. The cast requires setActivity to have been given a
     * BaseActivity.
     */
    private void unlockPhoto(DynamicItem item) {
        // Created lazily, only once, with the application instance, and reused for later unlocks.
        if (unlockHelper == null) {
            unlockHelper = new DynamicManager(App.getInstance());
        }
        unlockHelper.buyPhoto((BaseActivity) activity, item.id, item.photo_cost);
    }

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

    @Override
    public void onClick(View v) {
        // Taps do nothing until both setActivity and setImages have supplied values.
        if (activity == null || dynamicItem == null) {
            return;
        }
        // A locked item opens the unlock dialog whichever cell was tapped.
        if (dynamicItem.needShowLock()) {
            showUnlockDialog(dynamicItem);
            return;
        }
        ArrayList<PicItem> picItems = new ArrayList<>();
        ArrayList<String> imgs = dynamicItem.imgs;
        ArrayList<String> thumbs = dynamicItem.getImgs_thumb();
        if (imgs != null) {
            for (int i = 0; i < imgs.size(); i++) {
                PicItem picItem = new PicItem();
                picItem.large = imgs.get(i);
                // Uses the large URL as the thumbnail when the thumbnail list is missing or
                // shorter than imgs.
                picItem.thum = thumbs != null && i < thumbs.size() ? thumbs.get(i) : imgs.get(i);
                picItems.add(picItem);
            }
        }
        Object index = v.getTag(R.id.iv_img1);
        Intent intent = new Intent();
        // The tapped cell's index as set in initViews, or 0 if the tag is absent.
        intent.putExtra("POSITION", index instanceof Integer ? (Integer) index : 0);
        intent.putExtra("LIST", picItems);
        ActivityRegistry.createActivity("LARGEPICACTIVITY").start(activity, intent);
    }
}
