/*
 * An ImageView whose measured size follows the ratio rules of its own AutoSizeHelper. onMeasure
 * passes the layout params, the incoming specs and the ImageView's max width and height to the
 * helper. It then measures the view with the specs the helper returns.
 */
package lib.shapeview.autosize;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoSizeImageView extends ImageView {
    private AutoSizeHelper sizeHelper;

    public AutoSizeImageView(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
    }

    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AutoSizeImageView(Context context, AttributeSet attrs, int defStyleAttr,
                             int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Replaces the helper and rereads its attributes. With null attrs the ratio stays 0, so
     * measuring passes the parent's specs through unchanged.
     */
    public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
        sizeHelper = new AutoSizeHelper();
        sizeHelper.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Unlike the layout classes, this caps the base side at getMaxWidth or getMaxHeight.
        int[] sizes = sizeHelper.measure(getLayoutParams(), widthMeasureSpec,
            heightMeasureSpec, getMaxWidth(), getMaxHeight());
        super.onMeasure(sizes[0], sizes[1]);
    }


}
