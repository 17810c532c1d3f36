package lib.recyclerview.itemanimator.holder;

import android.view.View;

import androidx.core.l.f0;

/**
 * Use this class to reset view properties, that is, clear all animation effects
 * 
 * 用来重置视图属性，清除之前所有的动画形式
 * 
 */
public final class ViewHelper {

	public static void clear(View v) {
		f0.z1(v, 1);
		f0.e2(v, 1);
		f0.d2(v, 1);
		f0.m2(v, 0);
		f0.l2(v, 0);
		f0.Z1(v, 0);
		f0.b2(v, 0);
		f0.a2(v, 0);

		// Pivot goes back to the centre by integer halving. A measured height of 101 gives 50, and
		// an unmeasured view gets 0.
		v.setPivotY(v.getMeasuredHeight() / 2);
		f0.W1(v, v.getMeasuredWidth() / 2);
		f0.f(v).r(null);
	}
}
