/*
 * Runs flip, slide and scale animations on views through the NineOldAndroids animator classes,
 * from one shared instance. Most methods set pivots with ViewHelper, then build an ObjectAnimator
 * or ValueAnimator and start it at once. Only frontBackRotateX chains work, starting a second flip
 * from the first one's end listener. Horizontal pivots come from App's stored screen width. Entry
 * methods given a positive start delay first snap the view to a starting pose, so it does not show
 * unrotated while waiting.
 */
package com.raldelia.appHider.util;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.raldelia.appHider.App;

public class AnimationUtil {

	/**
	 * Built on the first getInstance call and reused afterwards; the class keeps no other state.
	 */
	private static AnimationUtil mInstance;

	/**
	 * Length in milliseconds of the entry animations. The exit and nav-bar flips use 250 ms and
	 * the collapse uses 500 ms.
	 */
	private static final int DURATION = 1000;
	private static final int SDK_INT_4_0 = 14;

	private AnimationUtil() {
	}

	public static AnimationUtil getInstance() {
		if (null == mInstance)
			mInstance = new AnimationUtil();
		return mInstance;
	}

	/**
	 * Flips the view in about its top edge. It goes from 90 degrees (or -90 when left is false) to
	 * flat, overshoots to 30 (or -30), then settles at 0. With a delay, rotationX is first set to
	 * 90 whatever left is, so the view waits edge-on.
	 */
	public void rotateXTop(View view, boolean left, long startDelay) {
		if (startDelay > 0) {
			ViewHelper.setRotationX(view, 90);
		}
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", left ? 90 : -90, 0, (left ? 30 : -30), 0);
		oa.setDuration(DURATION);
		if (startDelay > 0)
			oa.setStartDelay(startDelay);
		// Pivot sits on the top edge, horizontally at half the screen width.
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		oa.start();
	}

	/**
	 * Same overshooting swing as rotateXTop, but about the Y axis with the pivot on the left edge.
	 * pivotY is not set, so the view's current value applies.
	 */
	public void rotateYLeft(View view, boolean left, long startDelay) {
		if (startDelay > 0) {
			ViewHelper.setRotationY(view, 90);
		}
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationY", left ? 90 : -90, 0, (left ? 30 : -30), 0);
		oa.setDuration(DURATION);
		if (startDelay > 0)
			oa.setStartDelay(startDelay);
		ViewHelper.setPivotX(view, 0);
		oa.start();
	}

	/**
	 * Slides in from one side: translationX goes from plus or minus the screen width to 0,
	 * overshoots by a sixth of that, then returns. With width 1080 and left true, the keyframes
	 * are 1080, 0, 180, 0. With a delay, the view is first parked one width to the right.
	 */
	public void moveLeftRight(View view, boolean left, long startDelay) {
		if (startDelay > 0) {
			ViewHelper.setTranslationX(view, App.getInstance().mScreenWidth);
		}
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "translationX", left ? App.getInstance().mScreenWidth
				: -App.getInstance().mScreenWidth, 0, (left ? App.getInstance().mScreenWidth : -App.getInstance().mScreenWidth) / 6, 0);
		oa.setDuration(DURATION);
		if (startDelay > 0)
			oa.setStartDelay(startDelay);
		oa.start();
	}

	/**
	 * Same swing as rotateXTop, but leaves the view's current pivot untouched.
	 */
	public void rotateXCenter(View view, boolean left, long startDelay) {
		if (startDelay > 0) {
			ViewHelper.setRotationX(view, 90);
		}
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", left ? 90 : -90, 0, (left ? 30 : -30), 0);
		oa.setDuration(DURATION);
		if (startDelay > 0)
			oa.setStartDelay(startDelay);
		oa.start();
	}

	/**
	 * Turns about Y from plus or minus 90 to 0, back to the same angle, then to 0 again, with no
	 * delay or pivot setup.
	 */
	public void rotateYCenter(View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationY", left ? 90 : -90, 0, left ? 90 : -90, 0);
		oa.setDuration(DURATION);
		oa.start();
	}

	/**
	 * Overshooting flip in about the bottom edge. getHeight is 0 before layout, which would put
	 * the pivot on the top edge.
	 */
	public void rotateXBottom(View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", left ? 90 : -90, 0, (left ? 30 : -30), 0);
		oa.setDuration(DURATION);
		ViewHelper.setPivotY(view, view.getHeight());
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		oa.start();
	}

	/**
	 * Quarter turn from flat to edge-on about the top edge in 250 ms. The view keeps its final
	 * rotation, and its visibility is not changed.
	 */
	public void rotateXTopToGone(final View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", 0, left ? 90 : -90);
		oa.setDuration(250);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		oa.start();
	}

	public void rotateXBottomToGone(final View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", 0, left ? 90 : -90);
		oa.setDuration(250);
		ViewHelper.setPivotY(view, view.getHeight());
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		oa.start();
	}
	
	/**
	 * 导航栏消失动画：BOTTOM
	 */
	public void navBottomGone(final View viewTop, View viewBottom) {
		// The top view turns to -90 and the bottom view to 90 at the same time.
		rotateXTopToGone(viewTop, false);
		rotateXBottomToGone(viewBottom, true);
	}

	/**
	 * 导航栏显示动画：BOTTOM
	 */
	public void navBottomShow(final View viewTop, View viewBottom) {
		// Reverses navBottomGone: each view starts from the angle that method left it at and
		// returns to 0, using the same pivots.
		ObjectAnimator oa = ObjectAnimator.ofFloat(viewTop, "rotationX", -90, 0);
		oa.setDuration(250);
		ViewHelper.setPivotY(viewTop, 0);
		ViewHelper.setPivotX(viewTop, App.getInstance().mScreenWidth / 2);
		oa.start();
		oa = ObjectAnimator.ofFloat(viewBottom, "rotationX", 90, 0);
		oa.setDuration(250);
		ViewHelper.setPivotY(viewBottom, viewBottom.getHeight());
		ViewHelper.setPivotX(viewBottom, App.getInstance().mScreenWidth / 2);
		oa.start();
	}

	/**
	 * Scales the drawn height from 0 to 1 when open is true, or from 1 to 0 otherwise, about the
	 * view's center. Layout size is untouched.
	 */
	public void scaleY(View view, boolean open) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "scaleY", open ? 0 : 1, open ? 1 : 0);
		oa.setDuration(DURATION);
		ViewHelper.setPivotY(view,  view.getHeight() / 2);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		oa.start();
	}

	/**
	 * 以顶部为轴翻转消失，同时将高度收缩为0
	 */
	public void rotateXTopToGoneWithLayout(final View view, final boolean positive) {
		// One 0-to-1 fraction drives both the flip and the collapse, so they stay in step. At
		// value 0.5 on a 200-pixel view, rotation is 45 (or -45) degrees and height is 100.
		ValueAnimator va = ValueAnimator.ofFloat(0, 1);
		ViewHelper.setPivotY(view, 0);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		va.setDuration(500);
		// Height is read once, before the animation starts.
		final int height = view.getHeight();
		final ViewGroup.LayoutParams ll = view.getLayoutParams();
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float value = (Float) animation.getAnimatedValue();
				ViewHelper.setRotationX(view, positive ? value * 90 : value * (-90));
				ll.height = (int) (height * (1 - value));
				// The edited LayoutParams must be set again for the new height to trigger a layout
				// pass.
				view.setLayoutParams(ll);
				// On the last frame rotation is reset to 0, leaving a flat view of height 0.
				if (value == 1) {
					ViewHelper.setRotationX(view, 0);
				}
			}
		});
		va.start();
	}

	/**
	 * Swaps two stacked views with a flip. The front view turns edge-on about its center. Its end
	 * listener then shows the back view, turns it in from the opposite angle, and resets and hides
	 * the front.
	 */
	public void frontBackRotateX(final View front, final View backView, final boolean showFront) {
		ObjectAnimator oa = getRotateXCenterGone(front, showFront);
		
		oa.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// With showFront true, the front ends at 90 and the back starts at -90, so the
				// pair reads as one turn.
				getRotateXCenterVisible(backView, !showFront).start();
				backView.setVisibility(View.VISIBLE);

				ViewHelper.setRotationX(front, 0);
				front.setVisibility(View.INVISIBLE);
			}
		});
		oa.start();

	}

	/**
	 * Builds, without starting, a 250 ms turn from edge-on to flat about the view's center.
	 */
	private ObjectAnimator getRotateXCenterVisible(final View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", left ? 90 : -90, 0);
		oa.setDuration(250);
		ViewHelper.setPivotY(view, view.getHeight() / 2);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		return oa;
	}

	private ObjectAnimator getRotateXCenterGone(final View view, boolean left) {
		ObjectAnimator oa = ObjectAnimator.ofFloat(view, "rotationX", 0, left ? 90 : -90);
		oa.setDuration(250);
		ViewHelper.setPivotY(view, view.getHeight() / 2);
		ViewHelper.setPivotX(view, App.getInstance().mScreenWidth / 2);
		return oa;
	}

	/**
	 * With a delay, both scales are zeroed first, even when out is false and the set then runs
	 * from 1.
	 */
	public void scaleAnimate(View view, boolean out, long startDelay) {
		if (startDelay > 0) {
			ViewHelper.setScaleX(view, 0);
			ViewHelper.setScaleY(view, 0);
		}

		// With out set to true, the view grows from 0 to 1 on both axes together over 500 ms; with
		// false it shrinks from 1 to 0.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", out ? 0 : 1, out ? 1 : 0);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", out ? 0 : 1, out ? 1 : 0);
		AnimatorSet animSet = new AnimatorSet(); // 实例化一个 AnimatorSet
		animSet.playTogether(scaleX, scaleY);
		animSet.setDuration(500);
		if (startDelay > 0)
			animSet.setStartDelay(startDelay);
		animSet.start();
	}
}
