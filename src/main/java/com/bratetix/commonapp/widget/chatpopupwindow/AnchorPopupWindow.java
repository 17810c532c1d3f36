package com.bratetix.commonapp.widget.chatpopupwindow;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * PopupWindow with the ability to auto-fit content when shown in anchor view's
 * bounds.
 */
public class AnchorPopupWindow extends PopupWindow {
    private static final String TAG = "PopupView";

    /**
     * Popup window site above the anchor view.
     */
    public static final int SITE_TOP = 0;

    /**
     * Popup window site at the left of the anchor view.
     */
    public static final int SITE_LEFT = 1;

    /**
     * Popup window site at the right of the anchor view.
     */
    public static final int SITE_RIGHT = 2;

    /**
     * Popup window site below the anchor view.
     */
    public static final int SITE_BOTTOM = 3;

    private Context context;
    // Sites to try, two bits each starting from the lowest: top, bottom, left, right.
    private int sites = (SITE_RIGHT << 6) | (SITE_LEFT << 4) | (SITE_BOTTOM << 2) | SITE_TOP;

    public AnchorPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // A fully transparent background drawable is set so that touches outside the popup can
        // dismiss it while the popup itself draws nothing extra.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Centers the content on (X, Y), moves it back inside the bounds and returns
     * how far it was shifted from its original position.
     */
    private Point computeOffset(Rect bounds, Rect content, int X, int Y) {
        // Copies the rect so the caller's content rect is left unchanged. The returned shift is
        // measured against it.
        Rect contentRect = new Rect(content);
        contentRect.offset(X - contentRect.centerX(), Y - contentRect.centerY());
        if (!bounds.contains(contentRect)) {
            int x = 0;
            int y = 0;
            // Bottom is tested before top and right before left, so content larger than bounds is
            // aligned to the top and left edges. Example: bounds 0..100, width 40 centered on X=90
            // gives 70..110; x = -10 moves it to 60..100.
            if (contentRect.bottom > bounds.bottom) {
                y = bounds.bottom - contentRect.bottom;
            }
            if (contentRect.top < bounds.top) {
                y = bounds.top - contentRect.top;
            }
            if (contentRect.right > bounds.right) {
                x = bounds.right - contentRect.right;
            }
            if (contentRect.left < bounds.left) {
                x = bounds.left - contentRect.left;
            }
            contentRect.offset(x, y);
        }
        return new Point(contentRect.left - content.left, contentRect.top - content.top);
    }

    /**
     * Returns popup content height in pixels.
     */
    public int getContentHeight() {
        // Reads the last measurement, so call measureContent() after setting the content view. A
        // view never measured reports 0.
        return getContentView().getMeasuredHeight();
    }

    /**
     * Returns popup content width in pixels.
     */
    public int getContentWidth() {
        return getContentView().getMeasuredWidth();
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Measure content view.
     */
    public void measureContent() {
        if (getContentView() != null) {
            // UNSPECIFIED used as the whole spec means size 0 with no limit, so the content
            // measures to its natural size.
            getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        }
    }

    /**
     * Returns the anchor's location in its window. A negative offset is replaced by
     * the anchor's center, and an empty bounds rect or one not containing that point
     * is replaced by the window's visible display frame.
     */
    public int[] getAnchorLocation(View anchor, Rect bounds, Point offset) {
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // A negative coordinate means no point was given. Both coordinates are then replaced by
        // half the anchor's width and height.
        if (offset.x < 0 || offset.y < 0) {
            offset.set(anchor.getWidth() >> 1, anchor.getHeight() >> 1);
        }
        // The caller's rect is overwritten in place. showPopup relies on this to get the frame
        // back.
        if (bounds.isEmpty() || !bounds.contains(location[0] + offset.x, location[1] + offset.y)) {
            anchor.getWindowVisibleDisplayFrame(bounds);
        }
        return location;
    }


    /**
     * Set popup window positions to try, packed two bits per site, lowest bits first.
     *
     * @param sites packed sites
     * @see #setSiteFlags(int...)
     */
    public void setSites(int sites) {
        this.sites = sites;
    }

    /**
     * Set popup window positions to try, in the given order.
     *
     * @param sites position combination,
     *              such as <code>
     *              SITE_TOP, SITE_LEFT, SITE_RIGHT, SITE_BOTTOM
     *              </code>
     * @see #SITE_TOP popup above anchor
     * @see #SITE_LEFT popup at left of anchor
     * @see #SITE_RIGHT popup at right of anchor
     * @see #SITE_BOTTOM popup below anchor
     * @see #setSites(int)
     */
    public void setSiteFlags(int... sites) {
        // A null array leaves the current sites unchanged. An empty array clears them to 0, which
        // tries only SITE_TOP.
        if (sites == null) {
            return;
        }
        this.sites = 0;
        for (int i = 0; i < sites.length; i++) {
            // Site i goes into bits 2i and 2i+1. Example: (SITE_TOP, SITE_LEFT, SITE_BOTTOM) packs
            // to 0 | 1<<2 | 3<<4 = 52. Values above 3 spill into the next slot, and more than 16
            // entries run past the int.
            this.sites |= (sites[i] << (i << 1));
        }
    }

    /**
     * Display popup window.
     *
     * @param anchor anchor view
     */
    public void show(View anchor) {
        showPopup(anchor, null, null);
    }

    /**
     * Display popup window at location.
     *
     * @param anchor anchor view
     * @param offset point inside the anchor view to center the popup on; negative
     *               values use the anchor's center
     */
    public void showAtPoint(View anchor, Point offset) {
        showPopup(anchor, null, offset);
    }

    /**
     * Display popup window in view's bounds;
     *
     * @param anchor anchor view
     * @param region view's bounds;
     */
    public void showInFrame(View anchor, Rect region) {
        showPopup(anchor, region, null);
    }

    /**
     * Display popup window.
     *
     * @param anchor   anchor view
     * @param region   view's bounds or window's display frame.
     * @param location popup location, same as {@link #showAtPoint(View, Point)}
     */
    public void showPopup(View anchor, Rect region, Point location) {
        // Both defaults are needed because getAnchorLocation writes into these objects.
        if (location == null) {
            location = new Point(-1, -1);
        }
        if (region == null) {
            region = new Rect();
        }

        final int[] xy = getAnchorLocation(anchor, region, location);

        final int anchorHeight = anchor.getHeight();
        final int anchorWidth = anchor.getWidth();
        final int contentWidth = getContentWidth();
        final int contentHeight = getContentHeight();
        int bottomY = xy[1] + anchorHeight + contentHeight;

        int marginLeft = xy[0];
        int marginTop = xy[1];

        // The offset is computed for the content placed directly below the anchor and centered on
        // the chosen point. This matches the origin that showAsDropDown uses, so offset.x and
        // offset.y can be passed to it unchanged.
        Point offset = computeOffset(
                region,
                new Rect(marginLeft, xy[1] + anchorHeight,
                        contentWidth + marginLeft, xy[1] + anchorHeight + contentHeight),
                marginLeft + location.x, marginTop + location.y);

        // Works on a local copy so the configured order survives for the next show.
        int sites = this.sites;
        do {
            // Tries the site in the lowest two bits first. A site whose test fails breaks out to
            // the next one, and if no site fits, nothing is shown.
            switch (sites & 3) {
                case SITE_LEFT:
                    if (xy[0] - contentWidth <= region.left) {
                        break;
                    }
                    showToLeft(anchor, location, -contentWidth, offset.y);
                    return;
                case SITE_RIGHT:
                    if (xy[0] + anchorWidth + contentWidth >= region.right) {
                        break;
                    }
                    showToRight(anchor, location, anchorWidth, offset.y);
                    return;
                case SITE_BOTTOM:
                    // offset anchor height
                    if (bottomY >= region.bottom) {
                        break;
                    }
                    showBelow(anchor, location, offset.x, 0);
                    return;
                case SITE_TOP:
                default:
                    if (xy[1] - contentHeight <= region.top) {
                        break;
                    }
                    // Moves the popup up from the drop-down origin by the anchor height plus the
                    // content height, so its bottom edge meets the anchor's top.
                    showAbove(anchor, location, offset.x, -anchorHeight - contentHeight);
                    return;
            }
            // When the remaining bits reach 0, slot 0 (SITE_TOP) is checked one more time before
            // the loop stops. A negative packed value tries only its first slot.
            if (sites <= 0) {
                break;
            }
            sites = sites >> 2;
        } while (sites >= 0);
    }

    /**
     * All four placements end in showAsDropDown. Subclasses can override one of them to change how
     * that site is shown.
     */
    public void showBelow(View anchor, Point location, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void showToLeft(View anchor, Point location, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void showToRight(View anchor, Point location, int x, int y) {
        showAsDropDown(anchor, x, y);
    }

    public void showAbove(View anchor, Point location, int x, int y) {
        showAsDropDown(anchor, x, y);
    }
}
