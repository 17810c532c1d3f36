/*
 * A RelativeLayout sized by an AutoSizeHelper. The helper reads the ratio attributes at
 * construction, and each onMeasure swaps the parent's specs for the ones it returns before
 * RelativeLayout measures its children.
 */
package lib.shapeview.autosize;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 自动计算宽&高等比例，确保有一个是确定的
 */
public class AutoSizeRelativeLayout extends RelativeLayout{
	private AutoSizeHelper sizeHelper;

    public AutoSizeRelativeLayout(Context context) {
        super(context);
        initAttributes(context, null, 0, 0);
    }

	public AutoSizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAttributes(context, attrs, 0, 0);
	}

	public AutoSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initAttributes(context, attrs, defStyleAttr, 0);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public AutoSizeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr,
                                  int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Builds a fresh helper from the given attributes. Every constructor calls it, and it must run
	 * before onMeasure uses sizeHelper.
	 */
	public void initAttributes(Context context, AttributeSet attrs, int defStyleAttr,
                               int defStyleRes) {
		sizeHelper = new AutoSizeHelper();
		sizeHelper.loadAttributes(context, attrs, defStyleAttr, defStyleRes);
	}

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// No size cap is passed here. With no positive ratio, the parent's specs come back
		// unchanged.
		int[] sizes = sizeHelper.measureDefault(getLayoutParams(), widthMeasureSpec,
			heightMeasureSpec);
		super.onMeasure(sizes[0], sizes[1]);
    }

}
