/*
 * Base list adapter that plays a left-right slide-in on each row the first time its position is
 * reached and tracks rows collapsed by a gone animation. getView hands each position to
 * animateChild, which animates only positions above the highest already animated, staggering them
 * during the first burst of layout. resetAnimations reloads the on/off setting and clears all
 * tracking; notifyDataSetChanged clears only the gone and timing state.
 */
package com.raldelia.appHider.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.raldelia.appHider.App;
import com.raldelia.appHider.util.AnimationUtil;
import com.raldelia.appHider.util.SSettings;

import java.util.HashMap;
import java.util.Map;

public class AnimationAdapter extends BaseAdapter {

	private int mAnimatedPosition = ListView.INVALID_POSITION;
	protected boolean mFirst = true;
	private Map<Integer, Integer> mGonePositions = new HashMap<Integer, Integer>();
	private long mLastGetTime;
	private int mBackShownPosition;
	private int mGoneViewId;

	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convert, ViewGroup parent) {
		animateChild(position, convert);
		return null;
	}

	
	
	private void updateGoneParams(View parent, int id, int position) {
		View content = parent.findViewById(id);
		if (content != null) {
			ViewGroup.LayoutParams p = content.getLayoutParams();
			// Rows recorded as gone get height 0 so a recycled view stays collapsed; all others go
			// back to wrap_content.
			if(mGonePositions.containsKey(position)) {
				p.height = 0;
			}else {
				p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			}
			content.setLayoutParams(p);
		}

	}

	private void animateChild(int position, View child) {
		if (!mIsAnimationOn) {
			return;
		}
		// mFirst stays true while getView calls come less than 100 ms apart or at position 0;
		// after a gap at a non-zero position it turns false until a reset. With mLastGetTime at -1
		// the first call always sees a gap, so only position 0 keeps it true.
		if (mFirst) {
			if (System.currentTimeMillis() - mLastGetTime > 100) { // too Long, not in init list animation
				if(position != 0) {
					mFirst = false;
				}
			}
			mLastGetTime = System.currentTimeMillis();
		}

		// Only positions beyond the highest animated one animate, so scrolling back up does not
		// replay the slide-in.
		if (position > mAnimatedPosition) {
			doChildAnimate(position, child);
			mAnimatedPosition = position;
		}
	}

	protected static final int ANIMATION_DELAY = 30;
	/**
	 * Off by default, so nothing animates until resetAnimations or initAnimationSetting reads the
	 * setting.
	 */
	boolean mIsAnimationOn = false;

	protected void doChildAnimate(int position, View child) {
		// During the first burst positions 0 to 4 get delays 0, 30, 60, 90 and 120 ms; later rows
		// start at once.
		long delay = mFirst ? ANIMATION_DELAY * position : 0;
		AnimationUtil.getInstance().moveLeftRight(child, true, delay);
	}

	public void resetAnimations() {
		initAnimationSetting();
		mAnimatedPosition = ListView.INVALID_POSITION;
		mFirst = true;
		mLastGetTime = -1;
		mGonePositions.clear();
		mBackShownPosition = -1;
	}
	
	protected void initAnimationSetting() {
		mIsAnimationOn = SSettings.getInstance(App.getInstance().getApplicationContext()).isListAnimationOn();
	}
	

	
	public void animationViewGone(final View item, final View content, final int position, int gonePromTextViewId) {
		AnimationUtil.getInstance().rotateXTopToGoneWithLayout(item, false);
		AnimationUtil.getInstance().rotateXTopToGoneWithLayout(content, false);
		// Keyed by position, so collapsing the same position twice still counts once in
		// getInVisibleItemCount.
		mGonePositions.put(position, 1);
		mGoneViewId = gonePromTextViewId;
	}

	@Override
	public void notifyDataSetChanged() {
		mLastGetTime = -1;
		mGonePositions.clear();
		mBackShownPosition = -1;
		super.notifyDataSetChanged();
		
	}
	
	public int getInVisibleItemCount() {
		return mGonePositions.values().size();
	}
	
	public void setBackShownPosition(int inVisibleItemCount) {
		mBackShownPosition = inVisibleItemCount;
	}
}
