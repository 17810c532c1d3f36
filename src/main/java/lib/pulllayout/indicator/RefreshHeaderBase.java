/*
 * Holds look settings for refresh headers, namely icon resource ids, a background drawable and a
 * text color, and declares the view-building and state methods each header must supply. The icon
 * getters return a caller-given default while an icon is unset, so a subclass can fall back to its
 * own drawables.
 */
package lib.pulllayout.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 下拉刷新头部接口
 */
public abstract class RefreshHeaderBase{
	/**
	 * 正在加载图标
	 */
	private int refreshingIcon;
	/**
	 * Optional background; while it is null, the header keeps the layout's own background.
	 */
	private Drawable backDrawable;
	/**
	 * 下拉图标
	 */
	private int pullIcon;
	/**
	 * 加载失败图标
	 */
	private int failIcon;
	/**
	 * 加载成功图标
	 */
	private int successIcon;
	
	/**
	 * 字体颜色
	 */
	private int textColor;
	
	public abstract View createView(Context cxt);
	
	public abstract void showLoading();
	
	public abstract void showPullState();
	
	public abstract void showReleaseState();
	
	public abstract void showSuccess();
	
	public abstract void showLoadFailed();
	
	public abstract void reset();
	
	public abstract View getContentView();
	
	
	/**
	 * A value of 0 or below counts as unset: with refreshingIcon still 0,
	 * getRefreshingIcon(R.drawable.lib_pl_refreshing) returns that default, and after
	 * setRefreshingIcon(7) it returns 7.
	 */
	public int getRefreshingIcon(int def) {
		if(refreshingIcon <=0){
			return def;
		}
		return refreshingIcon;
	}

	public Drawable getBackDrawable() {
		return backDrawable;
	}

	public int getPullIcon(int def) {
		if(pullIcon <=0){
			return def;
		}
		return pullIcon;
	}

	/**
	 * Same rule: a failIcon of 0 or below yields def.
	 */
	public int getFailIcon(int def) {
		if(failIcon <=0){
			return def;
		}
		return failIcon;
	}

	public int getSuccessIcon(int def) {
		if(successIcon <=0){
			return def;
		}
		return successIcon;
	}

	/**
	 * Has no fallback and returns 0 if setTextColor was never called.
	 */
	public int getTextColor() {
		return textColor;
	}

	public void setRefreshingIcon(int mAniIcon) {
		this.refreshingIcon = mAniIcon;
	}

	public void setBackDrawable(Drawable mBackDrawable) {
		this.backDrawable = mBackDrawable;
	}

	public void setPullIcon(int mDeIcon) {
		this.pullIcon = mDeIcon;
	}
	
	public void setFailIcon(int mFaiIcon) {
		this.failIcon = mFaiIcon;
	}

	public void setSuccessIcon(int mSucIcon) {
		this.successIcon = mSucIcon;
	}

	public void setTextColor(int mTxtColor) {
		this.textColor = mTxtColor;
	}

	/**
	 * Empty by default, so subclasses may override it or leave it.
	 */
	public void onPull(float percent){
		
	}
	
	
}
