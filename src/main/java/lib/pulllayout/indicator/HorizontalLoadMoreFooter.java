/*
 * Builds and drives the horizontal load-more footer, switching between arrow, spinner, result icon
 * and status text as a load goes through pull, release, loading and success or failure. createView
 * inflates the layout and stores its child views and two rotate animations in fields. After that,
 * the show methods only change visibility, animations and text on those stored views. createView
 * must run before getContentView or any show method, because until then every field is null.
 * Icons, background and text color come from the settings in LoadMoreFooterBase, with this
 * library's drawables as the fallback.
 */
package lib.pulllayout.indicator;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import lib.pulllayout.R;

public class HorizontalLoadMoreFooter extends LoadMoreFooterBase {

	/**
	 * The inflated layout root, which createView returns; getContentView returns the inner footer
	 * view instead.
	 */
	private View rootView;

	private RelativeLayout container;

	private ImageView arrowView;

	private ImageView loadingView;

	private ImageView stateIcon;

	private TextView stateText;

	private RotateAnimation rotateAnim;

	private RotateAnimation reverseAnim;

	private View footerView;

	@Override
	public View getContentView() {
		return footerView;
	}

	@Override
	public View createView(Context cxt) {
		// Inflated with a null parent, so the root's own layout_ attributes are not resolved here
		// and the caller decides how to attach it.
		rootView = LayoutInflater.from(cxt).inflate(
				R.layout.lib_pl_load_more_h, null);
		
		// Each cast throws ClassCastException if the view with that id in the layout is not an
		// ImageView, RelativeLayout or TextView.
		arrowView = (ImageView) rootView.findViewById(R.id.pullup_icon);
		footerView = rootView.findViewById(R.id.footerview);
		container = (RelativeLayout) rootView.findViewById(R.id.loadmore_view);

		stateText = (TextView) rootView.findViewById(R.id.loadstate_tv);
		loadingView = (ImageView) rootView.findViewById(R.id.loading_icon);
		stateIcon = (ImageView) rootView.findViewById(R.id.loadstate_iv);
		reverseAnim = (RotateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.lib_pl_reverse_anim);
		rotateAnim = (RotateAnimation) AnimationUtils.loadAnimation(cxt, R.anim.lib_pl_rotating);

		// 添加匀速转动动画
		LinearInterpolator lir = new LinearInterpolator();
		reverseAnim.setInterpolator(lir);
		rotateAnim.setInterpolator(lir);
		
		// These settings are read only once, here, so they must be set on the base before
		// createView; setter calls made afterwards do not change the built views.
		Drawable drawable = getBackDrawable();
		if(drawable != null)
			container.setBackground(drawable);
		
		stateText.setTextColor(getTextColor());
		// getPullIcon returns the stored id only when it is above 0, so with none set the arrow
		// shows lib_pl_pull_icon_big.
		arrowView.setImageResource(getPullIcon(R.drawable.lib_pl_pull_icon_big));
		loadingView.setImageResource(getRefreshingIcon(R.drawable.lib_pl_refreshing));
		return rootView;
	}

	@Override
	public void showLoading() {
		// Stops any release rotation before hiding the arrow; INVISIBLE keeps the arrow's layout
		// space while the spinner shows.
		arrowView.clearAnimation();
		loadingView.setVisibility(View.VISIBLE);
		arrowView.setVisibility(View.INVISIBLE);
		loadingView.startAnimation(rotateAnim);
		stateText.setText(R.string.lib_pl_loading);
	}

	@Override
	public void showPullState() {
		// Hides the result icon left by showSuccess or showLoadFailed, then drops any release
		// rotation and shows the arrow that showLoading hid.
		stateIcon.setVisibility(View.GONE);
		stateText.setText(R.string.lib_pl_pullup_to_load_h);

		arrowView.clearAnimation();
		arrowView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showReleaseState() {
		stateText.setText(R.string.lib_pl_release_to_load);
		// Only the arrow animates here; its visibility stays as showPullState set it.
		arrowView.startAnimation(reverseAnim);
	}

	@Override
	public void showSuccess() {
		// Stops the spinner and removes it with GONE before the result icon is shown.
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		stateIcon.setVisibility(View.VISIBLE);
		stateText.setText(R.string.lib_pl_load_succeed);
		// The icon is looked up on every call, so setSuccessIcon takes effect on the next
		// showSuccess even after createView.
		stateIcon.setImageResource(getSuccessIcon(R.drawable.lib_pl_load_succeed));
	}

	@Override
	public void showLoadFailed() {
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		stateIcon.setVisibility(View.VISIBLE);

		stateText.setText(R.string.lib_pl_load_fail);
		stateIcon.setImageResource(getFailIcon(R.drawable.lib_pl_load_failed));
	}

	@Override
	public void reset() {

	}

}
