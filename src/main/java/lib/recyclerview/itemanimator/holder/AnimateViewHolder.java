package lib.recyclerview.itemanimator.holder;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * please extends your {@link RecyclerView.ViewHolder} from this class.
 * 
 * 建议继承自己的ViewHolder的时候，继承该类。
 * 如果继承的viewHolder有其自定义的动画效果，请重写animate*Impl()函数。
 */
public abstract class AnimateViewHolder extends RecyclerView.ViewHolder {

	/**
	 * Subclasses must implement animateAddImpl and animateRemoveImpl. The preAnimate*Impl hooks do
	 * nothing unless overridden, so set any start state there.
	 */
	public AnimateViewHolder(View itemView) {
		super(itemView);
	}

	/*
	 * Set any start position before the animation begins. If your viewHolder
	 * uses animators \view property animations, you can use ViewHelper.clear() here.
	 * 你如果要定制动画的起始状态，请重写该函数。
	 * 最简单的重置视图属性的方法：ViewHelper.clear();
	 */
	public void preAnimateAddImpl() {
	}

	/*
	 * please use the animator: start the animation
	 * 如果你要定制动画效果，请在这里写你的代码,并使用传进来的animator开启动画
	 */
	public abstract void animateAddImpl(ViewPropertyAnimatorCompat animator);

	/*
	 * similar to animateAddImpl
	 */
	public void preAnimateRemoveImpl() {
	}

	/*
	 * or use the animator to start the animation
	 */
	public abstract void animateRemoveImpl(ViewPropertyAnimatorCompat animator);

}
