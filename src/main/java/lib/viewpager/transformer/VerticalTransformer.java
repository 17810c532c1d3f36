/*
 * Cancels each page's horizontal offset and replaces it with a vertical one. E.g. at position 1 a
 * page moves left by its width and down by its height, which puts it directly below the current
 * page.
 */
package lib.viewpager.transformer;

import android.view.View;

/**
 * 让横向翻页的 ViewPager 看起来是上下翻页：抵消横向位移，改为按页高纵向位移。
 */
public class VerticalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View view, float position) {
        view.setTranslationX(view.getWidth() * -position);
        view.setTranslationY(view.getHeight() * position);
    }
}
