package lib.recyclerview.itemanimator.holder;

import android.view.View;

import androidx.core.view.ViewCompat;

/**
 * Use this class to reset view properties, that is, clear all animation effects
 * 
 * 用来重置视图属性，清除之前所有的动画形式
 * 
 */
public final class ViewHelper {

	public static void clear(View v) {
		ViewCompat.setAlpha(v, 1);
		ViewCompat.setScaleY(v, 1);
		ViewCompat.setScaleX(v, 1);
		ViewCompat.setTranslationY(v, 0);
		ViewCompat.setTranslationX(v, 0);
		ViewCompat.setRotation(v, 0);
		ViewCompat.setRotationY(v, 0);
		ViewCompat.setRotationX(v, 0);

		// Pivot goes back to the centre by integer halving. A measured height of 101 gives 50, and
		// an unmeasured view gets 0.
		v.setPivotY(v.getMeasuredHeight() / 2);
		ViewCompat.setPivotX(v, v.getMeasuredWidth() / 2);
		ViewCompat.animate(v).setInterpolator(null);
	}
}
