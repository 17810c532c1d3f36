/*
 * Builds one fly-message bubble from a bubble bitmap and a FlyMsgItem, sized to the screen width.
 * setFlyMsg derives a scale factor and the bubble height from the bitmap, then picks one of two
 * builders by the item's version. Both builders cut the bitmap into a left cap, a stretchable
 * middle and a right cap. One then lays out a single coloured text line with an optional avatar,
 * and the other lays out a horizontally scrollable row of images and texts. That row and its
 * scroller are kept so scrollContent can slide overflowing content and setOnClickListener can
 * target it, and both only act after setFlyMsg has run.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.util.ArrayList;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import me.grantland.widget.AutofitTextView;

public class FlyMsgBubbleView extends RelativeLayout {

    /**
     * The source bubble image and the message being drawn are both set by setFlyMsg and read by
     * the builders.
     */
    private Bitmap bubbleBitmap;
    private FlyMsgItem msgItem;
    private int bitmapHeight;
    private int bitmapWidth;
    /**
     * Screen pixels per pixel of the bitmap; design values from the item are multiplied by
     * layoutScale * imgScale, which equals screenWidth / 750, so imgScale only shrinks what comes
     * from the bitmap.
     */
    private float layoutScale = 1f;
    /**
     * The scaled bitmap height is the height of the whole bubble and of both caps.
     */
    private int viewHeight;
    /**
     * Zero means not yet known; setFlyMsg then reads the display width once and keeps it.
     */
    private int screenWidth;
    private float imgScale = 1f;
    /**
     * The content row and scroller from the version 2 layout, read by scrollContent and
     * setOnClickListener.
     */
    private View contentView;
    private View scrollView;

    public FlyMsgBubbleView(Context context) {
        super(context);
    }

    public FlyMsgBubbleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FlyMsgBubbleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public FlyMsgBubbleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    /**
     * The bitmap must be non-null, and this must run before scrollContent, getMyHeight or
     * setOnClickListener give meaningful results; each call inflates and adds one more child
     * layout.
     */
    public void setFlyMsg(FlyMsgItem info, Bitmap bitmap) {
        this.bubbleBitmap = bitmap;
        this.msgItem = info;
        this.bitmapHeight = bitmap.getHeight();
        this.bitmapWidth = bitmap.getWidth();

        imgScale = info.imgScale;

        // A width given by setScreenWidth before this call wins over the display width.
        if (screenWidth <= 0) {
            screenWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
        }

        // scale from a 750px wide design to the screen width
        layoutScale = screenWidth / (750f * imgScale);
        // For a 1080 px screen and imgScale 1, layoutScale is 1.44 and a 100 px tall bitmap gives
        // a 144 px bubble; with imgScale 2 the bubble is 72 px while text sizes stay the same.
        viewHeight = (int) (bitmapHeight * layoutScale);
        // Only version 2 gets the content-row layout; every other value, including unknown ones,
        // uses the single text line.
        if (info.getVersion() != 2) {
            buildNormalLayout();
        } else {
            buildContentLayout();
        }
    }

    private void buildNormalLayout() {
        // The bubble's own params are FrameLayout params, left-aligned and exactly viewHeight
        // tall.
        FrameLayout.LayoutParams myLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight);
        myLP.gravity = Gravity.LEFT;
        this.setLayoutParams(myLP);

        View contentview = LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_flymsg, null);
        this.addView(contentview, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight));

        NinePathCanvasView im1 = (NinePathCanvasView) contentview.findViewById(R.id.im1);
        NinePathCanvasView im2 = (NinePathCanvasView) contentview.findViewById(R.id.im2);
        NinePathCanvasView im3 = (NinePathCanvasView) contentview.findViewById(R.id.im3);


        int nl = msgItem.nl;
        int nr = msgItem.nr;

        // The bitmap is split at columns nl and bitmapWidth - nr; the caps get fixed scaled widths
        // and the middle keeps its layout width so it can stretch. For a 300 px bitmap with nl 60
        // and nr 80 at scale 1.44, the caps are 86 and 115 px wide.
        LayoutParams im1lp = (LayoutParams) im1.getLayoutParams();
        LayoutParams im2lp = (LayoutParams) im2.getLayoutParams();
        LayoutParams im3lp = (LayoutParams) im3.getLayoutParams();
        im1.setNinePath(bubbleBitmap, 0, 0, nl, bitmapHeight);
        im1lp.width = (int) (nl * layoutScale);
        im1lp.height = viewHeight;
        im1.setLayoutParams(im1lp);

        im2.setNinePath(bubbleBitmap, nl, 0, bitmapWidth - nr, bitmapHeight);
        im2lp.height = viewHeight;
        im2.setLayoutParams(im2lp);


        im3.setNinePath(bubbleBitmap, bitmapWidth - nr, 0, bitmapWidth, bitmapHeight);
        im3lp.width = (int) (nr * layoutScale);
        im3lp.height = viewHeight;
        im3.setLayoutParams(im3lp);

        // addFontSize is a sixth of the scaled font size, and the text view is one font size plus
        // two of these tall. With txtsize 24 at scale 1.44, the font is 34.56 px, addFontSize is
        // 5.76 and the height is 46 px.
        float addFontSize = msgItem.txtsize * layoutScale * imgScale / 6;
        AutofitTextView tvInfo = (AutofitTextView) contentview.findViewById(R.id.textview);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (msgItem.txtsize * layoutScale * imgScale + addFontSize * 2));

        // A null msg throws here.
        SpannableString spannableString = new SpannableString(msgItem.msg);
        if (msgItem.colors != null) {
            for (MColor mColor : msgItem.colors) {
                // end is clamped to the message and start to end, and the clamp is written back
                // into the item. start must not be negative, and each color must parse, or
                // setSpan or parseColor throws.
                if (mColor.end > msgItem.msg.length()) { //防止下标越界
                    mColor.end = msgItem.msg.length();
                }
                if (mColor.start > mColor.end) {
                    mColor.start = mColor.end;
                }
                // The span flag makes text inserted at a span's end take its color, while text
                // inserted at its start does not.
                spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(mColor.color)), mColor.start, mColor.end, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        tvInfo.setText(spannableString);
        tvInfo.setTextSize(TypedValue.COMPLEX_UNIT_PX, msgItem.txtsize * layoutScale*imgScale);
        // Text outside every span takes txtcolor, which must be a parseable color string or
        // parseColor throws.
        tvInfo.setTextColor(Color.parseColor(msgItem.txtcolor));
        tvInfo.setSingleLine(true);
        tvInfo.setMaxLines(1);


        // Horizontal padding comes from the item in design units; vertical padding stays zero
        // because height and top margin place the text.
        tvInfo.setPadding((int) (msgItem.paddingleft * layoutScale*imgScale), 0, (int) (msgItem.paddingright * layoutScale*imgScale), 0);
        // This cap uses the display width read here, not screenWidth, so a width passed to
        // setScreenWidth does not change it.
        tvInfo.setMaxWidth(DisplayUtil.getDisplayMetrics(getContext()).widthPixels);
        tvInfo.setGravity(Gravity.CENTER);
        tvInfo.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        // The margin is pulled up by one share of the extra height, truncated first; with
        // paddingtop 20 at scale 1.44 it is (int)(28.8 - 5) = 23 px.
        lp.topMargin = (int) (msgItem.paddingtop * layoutScale * imgScale - (int) addFontSize);
        tvInfo.setLayoutParams(lp);

        XfermodeImageView avatar = (XfermodeImageView) contentview.findViewById(R.id.avatar);
        // The avatar shows only when the user is not hidden and an avatar URL is present. It is
        // then a square of avatarsize design units, placed from the top-left corner by the avatar
        // margins, with a round default background set before the image is requested.
        if (msgItem.isHideUser()) {
            avatar.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(msgItem.avatar)) {
                avatar.setVisibility(VISIBLE);
                LayoutParams avatar_lp = new LayoutParams((int) (msgItem.avatarsize * layoutScale*imgScale), (int) (msgItem.avatarsize * layoutScale*imgScale));
                avatar_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                avatar_lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                avatar_lp.topMargin = (int) (msgItem.avatar_martop * layoutScale*imgScale);
                avatar_lp.leftMargin = (int) (msgItem.avatar_marleft * layoutScale*imgScale);
                avatar.setLayoutParams(avatar_lp);
                avatar.setBackgroundResource(R.drawable.default_shape_round);
                GlideImageLoader.loadImage(getContext(), avatar, msgItem.avatar);
            } else {
                avatar.setVisibility(GONE);
            }
        }
    }

    /**
     * This uses the same frame and three-slice bubble as buildNormalLayout, followed by a row of
     * image and text entries inside a horizontal scroller.
     */
    private void buildContentLayout() {
        FrameLayout.LayoutParams myLP = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight);
        myLP.gravity = Gravity.LEFT;
        this.setLayoutParams(myLP);

        View contentview = LayoutInflater.from(getContext()).inflate(R.layout.layout_normal_flymsg_v2, null);
        this.addView(contentview, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, viewHeight));

        NinePathCanvasView im1 = (NinePathCanvasView) contentview.findViewById(R.id.im1);
        NinePathCanvasView im2 = (NinePathCanvasView) contentview.findViewById(R.id.im2);
        NinePathCanvasView im3 = (NinePathCanvasView) contentview.findViewById(R.id.im3);

        int nl = msgItem.nl;
        int nr = msgItem.nr;

        LayoutParams im1lp = (LayoutParams) im1.getLayoutParams();
        LayoutParams im2lp = (LayoutParams) im2.getLayoutParams();
        LayoutParams im3lp = (LayoutParams) im3.getLayoutParams();
        im1.setNinePath(bubbleBitmap, 0, 0, nl, bitmapHeight);
        im1lp.width = (int) (nl * layoutScale);
        im1lp.height = viewHeight;
        im1.setLayoutParams(im1lp);

        im2.setNinePath(bubbleBitmap, nl, 0, bitmapWidth - nr, bitmapHeight);
        im2lp.height = viewHeight;
        im2.setLayoutParams(im2lp);


        im3.setNinePath(bubbleBitmap, bitmapWidth - nr, 0, bitmapWidth, bitmapHeight);
        im3lp.width = (int) (nr * layoutScale);
        im3lp.height = viewHeight;
        im3.setLayoutParams(im3lp);

        LinearLayout contentLL = (LinearLayout) contentview.findViewById(R.id.contentLL);
        HorizontalScrollView scroll = (HorizontalScrollView) contentview.findViewById(R.id.scroll);
        // Side padding defaults to half the bubble height, 72 px for a 144 px bubble. content_left
        // and content_right replace it with scaled design values, and a null or non-numeric value
        // keeps the default because the parse exception is swallowed.
        int horizontalPadding = (int) (viewHeight * 0.5f);
        int left = horizontalPadding;
        int right = horizontalPadding;
        try {
            left = (int) (Integer.valueOf(msgItem.content_left) * layoutScale * imgScale);
        } catch (Exception e) {
        }
        try {
            right = (int) (Integer.valueOf(msgItem.content_right) * layoutScale * imgScale);
        } catch (Exception e) {
        }
        scroll.setPadding(left, 0, right, 0);


        ArrayList<CostumFlyMsgExtra.Content> list = msgItem.content;
        if (!ListUtil.isEmptyOrNull(list)) {
            for (CostumFlyMsgExtra.Content item : list) {
                // Each entry may add an image and then a text, so an entry with both shows the
                // image first.
                if (!StringUtil.isEmptyOrNull(item.img_url)) {
                    ImageView img = new ImageView(getContext());
                    // The default image size is 60% of the bubble height; img_size overrides it in
                    // design units.
                    int imgSize = (int) (viewHeight * 0.6f);
                    if (!StringUtil.isEmptyOrNull(item.img_size)) {
                        try {
                            imgSize = (int) (Integer.valueOf(item.img_size) * layoutScale * imgScale);
                        } catch (Exception e) {
                        }
                    }
                    // img_corner is used unscaled: 0, a negative value or an unparseable one loads
                    // a plain image, 1 to 89 a rounded image with that radius, and 90 or more a
                    // circle.
                    int img_corner = 0;
                    if (!StringUtil.isEmptyOrNull(item.img_corner)) {
                        try {
                            img_corner = Integer.valueOf(item.img_corner);
                        } catch (Exception e) {
                        }
                    }
                    LinearLayout.LayoutParams imglp = new LinearLayout.LayoutParams(imgSize, imgSize);
                    img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    contentLL.addView(img, imglp);
                    if (img_corner > 0) {
                        if (img_corner < 90) {
                            GlideImageLoader.loadRoundedImage(getContext(), img, item.img_url, img_corner);
                        } else {
                            GlideImageLoader.loadCircleImage(getContext(), img, item.img_url);
                        }
                    } else {
                        GlideImageLoader.loadImage(getContext(), img, item.img_url);
                    }
                }
                if (!StringUtil.isEmptyOrNull(item.text)) {
                    TextView tv = new TextView(getContext());
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    contentLL.addView(tv, lp);

                    // The default text size is half the bubble height in pixels and the default
                    // color is white; each default is kept when the item's value is missing or
                    // fails to parse.
                    int text_size = (int) (viewHeight * 0.5f);
                    if (!StringUtil.isEmptyOrNull(item.text_size)) {
                        try {
                            text_size = (int) (Integer.valueOf(item.text_size) * layoutScale * imgScale);
                        } catch (Exception e) {
                        }
                    }
                    int text_color = Color.parseColor("#ffffff");
                    if (!StringUtil.isEmptyOrNull(item.text_color)) {
                        try {
                            text_color = Color.parseColor(item.text_color);
                        } catch (Exception e) {
                        }
                    }
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, text_size);
                    tv.setTextColor(text_color);
                    tv.setText(item.text);

                }
            }
            // These are set only for a non-empty list, so an empty list or the other layout leaves
            // them null and turns off scrolling and click redirection.
            contentView = contentLL;
            scrollView = scroll;
        }


    }

    /**
     * This needs measured widths, so it moves nothing before layout, when both widths are zero.
     * Overflowing content slides left until its right end meets the padded visible edge, taking
     * three quarters of staytime; 900 px of content in 600 px gives translationX -300 over 3000 ms
     * for a staytime of 4000.
     */
    public void scrollContent() {
        if (contentView != null && scrollView != null) {
            int contentWidth = contentView.getWidth();
            int sw = scrollView.getWidth() - scrollView.getPaddingLeft() - scrollView.getPaddingRight();
            if (contentWidth > sw) {
                contentView.animate()
                        .translationX(sw - contentWidth)
                        .setDuration((long) (msgItem.staytime * 0.75F))
                        .start();
            }
        }
    }

    /**
     * This is the bubble height in pixels from setFlyMsg, and zero before that call.
     */
    public int getMyHeight() {
        return viewHeight;
    }


    /**
     * Clicks go to the content row when the version 2 layout built one, otherwise to this view, so
     * setFlyMsg must run first for the redirect to apply.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        if (contentView != null) {
            contentView.setOnClickListener(l);
        } else {
            super.setOnClickListener(l);
        }
    }

    /**
     * This only takes effect for later setFlyMsg calls, where it replaces the display width in
     * layoutScale.
     */
    public void setScreenWidth(int screenWidth) {
        this.screenWidth = screenWidth;
    }
}
