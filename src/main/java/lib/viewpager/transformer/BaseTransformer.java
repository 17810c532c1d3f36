package lib.viewpager.transformer;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * 翻页动画基类：子类在 {@link #onTransform} 里按位置设置页面的位移、缩放、透明度等。
 * position 为 0 时页面在正中，-1 在左（上）侧一整页，1 在右（下）侧一整页。
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    protected abstract void onTransform(View view, float position);

    @Override
    public void transformPage(View page, float position) {
        onTransform(page, position);
    }
}
