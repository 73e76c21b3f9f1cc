package com.raldelia.lib.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Lies over the T9 keypad and draws the finger's track; the keypad hands it every touch.
 */
public class RaldeLiaTouchTrickView extends View {
	private final Path mPath = new Path();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public RaldeLiaTouchTrickView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.argb(160, 51, 181, 229));
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(8);
	}

	/**
	 * A down starts a new track, moves extend it, and up or cancel clear it.
	 */
	public void onTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mPath.reset();
			mPath.moveTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_MOVE:
			mPath.lineTo(event.getX(), event.getY());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mPath.reset();
			break;
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawPath(mPath, mPaint);
	}
}
