/*
 * Places inflated keys in a grid of four rows of three and turns touches on them into characters.
 * The constructor moves the inflated keys into this view and sizes the columns from the screen
 * width. onLayout then places the keys and records column and row edges, which getIndex uses to
 * map a touch point to a key index. onInterceptTouchEvent claims a gesture that starts on a key in
 * mDisplayMap, and onTouchEvent then follows the finger across keys, pressing each one, sending
 * characters to the trigger and clicked listeners and forwarding events to the touch trick view.
 * The emergency and delete keys instead report clicks and long clicks through onEmerOrDelClicked.
 */
package com.raldelia.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.raldelia.lib.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own click and long-click listener for the keys that get listeners in the
 * constructor.
 */
public class SnsUIT9KeypadView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    /**
     * mCurrentKey is the key shown pressed during a drag; mLastKey follows it so the old key can
     * be released when the finger slides on.
     */
    private View mCurrentKey;
    private View mLastKey;
    /**
     * Indices into mKeys of the key under the finger and the key last sent; both are reset to -1
     * on up or cancel.
     */
    private int mCurrentIndex;
    private int mLastIndex;

    private static final int TRACKING_MARGIN = 0;
    private int columns = 3;
    private int rows = 4;

    /**
     * mBoundaryX holds each column's right edge in window coordinates, mBoundaryY each row's
     * bottom edge in this view's own coordinates; onLayout fills both.
     */
    private int[] mBoundaryX = new int[columns];// 用于指示每个格子的x边界，以便知道落点在哪个格子内
    private int[] mBoundaryY = new int[rows];// 用于指示每个格子的y边界，以便知道落点在哪个格子内

    private int[] mLocation = new int[2];// location[0] x位移，location[1] y 位移

    /**
     * Maps a key's view id to the character it types; a touch starting on a key outside this map
     * is left to that key.
     */
    private HashMap<Integer, Character> mDisplayMap = new HashMap<Integer, Character>();

    /**
     * True once a drag has entered a key in mDisplayMap, so that slides onto other keys emit
     * characters.
     */
    private boolean mTracking;
    /**
     * Keys in inflation order, the same order as this view's children, so a grid index row * 3 +
     * col picks the key laid out in that cell.
     */
    private ArrayList<View> mKeys = new ArrayList<View>();

    private LayoutInflater mInflater;
    private RelativeLayout mRoot;
    private OnTriggerListener mOnTriggerListener;
    private OnKeyPadClickedListener mOnKeyPadClickedListener;
    /**
     * While false, both touch handlers return false at once.
     */
    private boolean mEnabled = true; // 软键盘disenble，这里的disenble是指除去拨打紧急电话和删除按钮以外。
    RaldeLiaTouchTrickView mTouchTrickView;
    private Context mContext;

    /**
     * While this is 4 or more, neither listener gets an onCharAppend call; the shown code only
     * reads it.
     */
    int mInputedCount = 0;

    /**
     * Sizes in pixels; these defaults stay when the context is not an Activity, otherwise the
     * constructor derives them from the screen width.
     */
    int mCol1Width = 110;
    int mCol2Width = 110;
    int mCol3Width = 110;
    int mChildWidth = 110;
    int mChildHeight = 90;
    private int mHeight;
    /**
     * Window x of this view, cached by getIndex on first use; a value of 0 or less makes it look
     * the position up again.
     */
    private int mPaddingLeft;

    /**
     * True from ACTION_DOWN until the first ACTION_MOVE, marking a plain tap.
     */
    boolean mNoMove = false;

    /**
     * When true, the MOVE branch that forwards only to the trick view once four characters are in
     * is skipped.
     */
    private boolean mFullKeypad;

    {
        // Digits only by default, so a drag types only digits until setFullKeypad adds the
        // emergency and delete keys.
        mDisplayMap.put(R.id.dial_one, '1');
        mDisplayMap.put(R.id.dial_two, '2');
        mDisplayMap.put(R.id.dial_three, '3');
        mDisplayMap.put(R.id.dial_four, '4');
        mDisplayMap.put(R.id.dial_five, '5');
        mDisplayMap.put(R.id.dial_six, '6');
        mDisplayMap.put(R.id.dial_seven, '7');
        mDisplayMap.put(R.id.dial_eight, '8');
        mDisplayMap.put(R.id.dial_nine, '9');
        mDisplayMap.put(R.id.dial_zero, '0');
    }

    public SnsUIT9KeypadView(Context context) {
        this(context, null);
    }

    /**
     * Call after construction: the click listeners the constructor gave the emergency and delete
     * keys stay attached.
     */
    public void setFullKeypad() {
        mFullKeypad = true;
        // Once the emergency and delete keys are in this keypad's map, touches on them are tracked
        // as '*' and '#' like digit keys.
        mDisplayMap.remove(R.id.dial_zero);
        mDisplayMap.put(R.id.dial_emer, '*');
        mDisplayMap.put(R.id.dial_zero, '0');
        mDisplayMap.put(R.id.dial_del, '#');
    }

    public SnsUIT9KeypadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SnsUIT9KeypadView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        mContext = context;
        mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent only to obtain the key views, which the loop below moves into
        // this view.
        mRoot = (RelativeLayout)mInflater.inflate(R.layout.t9_keypad, null);
        int i = mRoot.getChildCount();

        // Always takes child 0, because each removal shifts the rest down. Removing first is
        // required because a view that has a parent cannot be added to another.
        while (i > 0) {
            View v = mRoot.getChildAt(0);
            mRoot.removeViewAt(0);
            i--;
            addView(v);
            mKeys.add(v);

            // only the emergency (second to last) and delete (last) keys get click listeners
            if ((-1 != i - 1 && -1 != i - 3) || mFullKeypad) {
                continue;
            }

            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        // The display width is read through the Activity's window, so the sizes are only derived
        // here for an Activity context.
        if (context instanceof Activity) {
            // Example: a usable width of 1016 gives mChildWidth 338 and columns of 1016 * 174 /
            // 508 = 348, 324 and 344, which sum back to 1016; mChildHeight is (int)(338 / 1.74) =
            // 194.
            int width = ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getWidth()
                - (context.getResources().getDimensionPixelSize(R.dimen.t9_left_right_margin) * 2);
            mChildWidth = width / 3;
            mCol1Width = width * 174 / (174 + 162 + 172);
            mCol2Width = width * 162 / (174 + 162 + 172);
            mCol3Width = width * 172 / (174 + 162 + 172);

            mChildHeight = (int)(mChildWidth / 1.74);
        }
    }

    /**
     * Set the background for all children of this SnsUIT9KeypadView
     * 
     * @param resId
     */
    public void setChildrenBackgroundResource(int resId) {
        // Covers the first rows * columns = 12 children, so the view must hold at least that many.
        int rows = this.rows;
        int columns = this.columns;

        for (int i = 0; i < rows * columns; i++) {
            View v = getChildAt(i);
            v.setBackgroundResource(resId);
        }
    }

    /**
     * Places keys row by row, each column at its own width from mCol1Width to mCol3Width and each
     * row mChildHeight tall, starting at the left and top padding.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingTop = getPaddingTop();
        int paddingLeft = 0;
        int index = 0;
        int rows = this.rows;
        int columns = this.columns;
        int[] location = mLocation;

        for (int row = 0; row < rows; row++) {
            int vPadding = 0;
            paddingLeft = getPaddingLeft();
            for (int col = 0; col < columns; col++) {
                View child = getChildAt(index);

                int w = 0;
                switch (col) {
                    case 0:
                        w = mCol1Width;
                        break;
                    case 1:
                        w = mCol2Width;
                        break;
                    case 2:
                        w = mCol3Width;
                        break;
                }

                vPadding = mChildHeight;
                int h = vPadding;

                // Measured with unspecified specs only so the child has a measurement; the layout
                // call below sets its real bounds.
                child.measure(0, 0);

                child.layout(paddingLeft, paddingTop, paddingLeft + w, paddingTop + h);
                ++index;

                // Read after layout, so the right edge stored below is the child's left in window
                // coordinates plus its width.
                child.getLocationInWindow(location);
                paddingLeft += w;

                if (col < columns) {
                    mBoundaryX[col] = location[0] + w;
                }

                if (row < rows) {
                    // Row edges stay in local coordinates, unlike column edges: with no top
                    // padding and a height of 194 they are 194, 388, 582 and 776.
                    mBoundaryY[row] = paddingTop + h;
                }
            }

            // Only the next row moves down; paddingLeft restarts from the left padding at the top
            // of each row.
            paddingTop += vPadding;
        }

    }

    /**
     * Height is one mChildHeight per row plus vertical padding, e.g. 4 * 194 = 776 with no
     * padding; width is three mChildWidth, whatever specs are passed in.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = 0;
        int rows = this.rows;
        int columns = this.columns;

        for (int row = 0; row < rows; row++) {
            int vPadding = 0;
            for (int col = 0; col < columns; col++) {
                if (col == 0) {
                    vPadding = mChildHeight;
                }
            }

            height += vPadding;
        }

        mHeight = height;

        setMeasuredDimension(mChildWidth * 3, height + getPaddingTop() + getPaddingBottom());
    }

    /**
     * Decides on ACTION_DOWN who handles the gesture. Returning true sends this event and the ones
     * after it to onTouchEvent; false leaves the touch to the key under it, as with the emergency
     * and delete buttons in the default map.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnabled)
            return false;

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mNoMove = true;

                mCurrentIndex = getIndex(x, y);
                if (mTouchTrickView != null) {
                    // The trick view receives y measured from below the top padding.
                    event.setLocation(x, y - getPaddingTop());
                    mTouchTrickView.onTouch(event);
                    // The same event then picks the child that gets the gesture: put it back.
                    event.setLocation(x, y);
                }

                // A touch in the padding or past the last column gives -1 and is not claimed.
                if (mCurrentIndex > -1) {
                    View v = mKeys.get(mCurrentIndex);
                    if (mDisplayMap.containsKey(v.getId())) {
                        return true;
                    } else {
                        mTracking = false;
                        return false;
                    }
                }

                mTracking = false;
                return false;
        }

        return false;
    }

    /**
     * Runs for gestures claimed in onInterceptTouchEvent; ACTION_DOWN falls through to return
     * true, and tracking starts with the first move.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnabled)
            return false;

        int action = event.getAction();

        float x = event.getX();
        float y = event.getY();

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                mNoMove = false;

                // Once four characters are in and a key is held, moves reach only the trick view
                // and no key changes; setFullKeypad turns this off.
                if (mInputedCount >= 4 && !mFullKeypad) {
                    if (mCurrentKey != null) {
                        event.setLocation(x, y - getPaddingTop());
                        mTouchTrickView.onTouch(event);
                        return true;
                    }
                }

                // withinView tests local coordinates; leaving the view ends the drag in the else
                // branch.
                if (withinView(x, y, this)) {
                    if (mTouchTrickView != null) {
                        event.setLocation(x, y - getPaddingTop());
                        mTouchTrickView.onTouch(event);
                    }

                    mCurrentIndex = getIndex(x, y);
                    // In the top or bottom padding or past the last column: keep the current
                    // state.
                    if (mCurrentIndex < 0) {
                        return true;
                    }

                    // First key entered in this drag: the trigger listener gets its character now,
                    // the clicked listener only when the finger leaves or lifts from it.
                    if (mCurrentKey == null) {
                        View v = mKeys.get(mCurrentIndex);
                        if (mDisplayMap.containsKey(v.getId())) {

                            mCurrentKey = mKeys.get(mCurrentIndex);
                            mLastIndex = mCurrentIndex;
                            if (mOnTriggerListener != null) {
                                if (mInputedCount < 4) {
                                    mOnTriggerListener.onCharAppend(mDisplayMap.get(mKeys.get(mLastIndex).getId()));
                                }
                            }
                            mCurrentKey.setPressed(true);
                            mLastKey = mCurrentKey;
                            mTracking = true;
                        }

                    }

                    if (mTracking) {// 按键按下情况
                        // Example: sliding from index 0 to 1 sends key 1's character to the
                        // trigger listener and key 0's to the clicked listener, then presses key
                        // 1.
                        if (mLastIndex != mCurrentIndex) {// 按键滑动了，有新的按键被按下
                            View v = mKeys.get(mCurrentIndex);
                            if (mDisplayMap.containsKey(v.getId())) {

                                if (mOnTriggerListener != null) {
                                    if (mInputedCount < 4) {
                                        mOnTriggerListener.onCharAppend(mDisplayMap.get(mKeys.get(mCurrentIndex)
                                            .getId()));
                                    }
                                }
                                if (mOnKeyPadClickedListener != null) {
                                    if (mInputedCount < 4) {
                                        mOnKeyPadClickedListener.onCharAppend(mDisplayMap.get(mKeys.get(mLastIndex)
                                            .getId()));
                                    }
                                }
                                mLastKey.setPressed(false);
                                mCurrentKey = mKeys.get(mCurrentIndex);
                                mCurrentKey.setPressed(true);
                                mLastKey = mCurrentKey;

                                mLastIndex = mCurrentIndex;
                            }
                        }
                    }

                } else {// 手指划出了范围
                    // Leaving the view sends the last key's character to both listeners, the
                    // trigger listener again after it got that character on entry, then ends the
                    // drag.
                    if (mOnTriggerListener != null && mTracking) {
                        if (mInputedCount < 4) {
                            if (mLastIndex > -1) {
                                mOnTriggerListener.onCharAppend(mDisplayMap.get(mKeys.get(mLastIndex).getId()));
                            }
                        }
                    }

                    if (mOnKeyPadClickedListener != null && mTracking) {
                        if (mInputedCount < 4) {
                            if (mLastIndex > -1) {
                                mOnKeyPadClickedListener.onCharAppend(mDisplayMap.get(mKeys.get(mLastIndex).getId()));
                            }
                        }
                    }

                    if (mCurrentKey != null) {
                        mCurrentKey.setPressed(false);
                    }

                    mCurrentKey = null;
                    mTracking = false;

                }

                return true;

            // Up and cancel both release the pressed key, call onFingerUp and reset the indices to
            // -1, so the next gesture starts with no key.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:

                // The clicked listener receives a key's character when the finger leaves it or
                // lifts from it; a cancel delivers no character.
                if (mOnKeyPadClickedListener != null && mTracking && action == MotionEvent.ACTION_UP) {
                    if (mInputedCount < 4) {
                        if (mLastIndex > -1) {
                            mOnKeyPadClickedListener.onCharAppend(mDisplayMap.get(mKeys.get(mLastIndex).getId()));
                        }
                    }
                }

                // A tap with no move sends the key from ACTION_DOWN to both listeners, since
                // tracking only starts on a move.
                if (mOnKeyPadClickedListener != null && mNoMove && action == MotionEvent.ACTION_UP) {
                    if (mInputedCount < 4) {
                        if (mCurrentIndex > -1) {
                            mOnKeyPadClickedListener.onCharAppend(mDisplayMap.get(mKeys.get(mCurrentIndex).getId()));
                        }
                    }
                }

                if (mOnTriggerListener != null && mNoMove && action == MotionEvent.ACTION_UP) {
                    if (mInputedCount < 4) {
                        if (mCurrentIndex > -1) {
                            mOnTriggerListener.onCharAppend(mDisplayMap.get(mKeys.get(mCurrentIndex).getId()));
                        }
                    }
                }

                if (mOnTriggerListener != null) {
                    mOnTriggerListener.onFingerUp();
                }

                if (mCurrentKey != null) {
                    mCurrentKey.setPressed(false);
                }

                mCurrentKey = null;
                mLastKey = null;
                mCurrentIndex = -1;
                mLastIndex = -1;

                // The trick view gets the final event after the listeners, still shifted by the
                // top padding.
                if (mTouchTrickView != null) {
                    event.setLocation(x, y - getPaddingTop());
                    mTouchTrickView.onTouch(event);
                }

                return true;
        }

        return true;
    }

    /**
     * Maps a local point to row * 3 + col. Column edges are window x values, so x is shifted by
     * the view's window x: with the view at 30 and edges 378, 702 and 1046, x = 400 becomes 430
     * and falls in column 1; y = 200 against row edges 194 and 388 falls in row 1, giving index 4.
     */
    private int getIndex(float x, float y) {
        int index = -1;

        // Points in the top or bottom padding hit no key.
        if (y < getPaddingTop() || y > (getHeight() - getPaddingBottom())) {
            return index;
        }

        // Looked up lazily, since the view's window position is only known once it is attached.
        if (mPaddingLeft <= 0) {
            getLocationInWindow(mLocation);
            mPaddingLeft = mLocation[0];
        }

        int col = -1;
        for (int i = 0; i < columns; i++) {
            if (mBoundaryX[i] > (mPaddingLeft + x)) {
                col = i;
                break;
            }
        }

        int row = -1;
        for (int j = 0; j < rows; j++) {
            if (mBoundaryY[j] > y) {
                row = j;
                break;
            }
        }

        // Past the last column's edge no key is hit.
        return col < 0 ? index : row * columns + col;
    }

    /**
     * Strict bounds in the view's own coordinates, so a point exactly on an edge counts as
     * outside; the view's position is ignored.
     */
    private boolean withinView(float x, float y, View view) {
        return y > 0 && y < 0 + view.getHeight() && x > 0 && x < 0 + view.getWidth();
    }

    /**
     * Receives drag characters, the end of each gesture, and emergency or delete clicks. The
     * constants reuse the values 0 and 1 but fill different arguments of onEmerOrDelClicked: first
     * which key, then click or long click.
     */
    public static interface OnTriggerListener {

        // 紧急电话和删除按钮
        static final int EMERGENCE_CLICKED = 0;
        static final int DELETE_CLICKED = 1;

        static final int TYPE_CLICK = 0;
        static final int TYPE_LONG_CLICK = 1;

        public void onCharAppend(char c);

        public void onFingerUp();

        public void onEmerOrDelClicked(int emerOrDel, int clickType);

    }

    /**
     * Receives a key's character when the finger leaves or lifts from it.
     */
    public static interface OnKeyPadClickedListener {
        public void onCharAppend(char c);
    }

    public void setTriggerListener(OnTriggerListener listener) {
        mOnTriggerListener = listener;
    }

    public void setOnKeyPadClickedListener(OnKeyPadClickedListener onKeyPadClickedListener) {
        mOnKeyPadClickedListener = onKeyPadClickedListener;
    }

    /**
     * The trick view is fed this view's touch events, with y measured from below the top padding.
     */
    public void setTouchTrickView(RaldeLiaTouchTrickView touchTrickView) {
        mTouchTrickView = touchTrickView;
    }

    /**
     * Returning true consumes the long press, so the framework does not also deliver onClick for
     * it.
     */
    @Override
    public boolean onLongClick(View v) {
        if (mOnTriggerListener != null) {
            if (v.getId() == R.id.dial_emer) {
                mOnTriggerListener.onEmerOrDelClicked(OnTriggerListener.EMERGENCE_CLICKED,
                    OnTriggerListener.TYPE_LONG_CLICK);
            } else if (v.getId() == R.id.dial_del) {
                mOnTriggerListener.onEmerOrDelClicked(OnTriggerListener.DELETE_CLICKED, OnTriggerListener.TYPE_LONG_CLICK);
            }
        }
        return true;
    }

    public Button getEmerButton() {
        // Child 9 is one of the two keys given listeners in the constructor; the cast fails if
        // that child is not a Button.
        return (Button)mKeys.get(9);
    }

    public Button getDeleteButton() {
        // Child 11 is the other key with listeners; the cast fails if it is not a Button.
        return (Button)mKeys.get(11);
    }

    /**
     * 
     * @param enabled
     *            true to enable，false to disenable
     * @param retainLast
     *            true表示保持拨打和删除按钮不受影响
     */
    public void setEnable(boolean enabled, boolean retainLast) {
        // mEnabled only gates touch handling in this view. With retainLast, children 9 and 11, the
        // emergency and delete keys, keep their own enabled state and still handle their clicks.
        mEnabled = enabled;

        int childCount = SnsUIT9KeypadView.this.getChildCount();

        for (int i = 0; i < childCount; i++) {
            if (!retainLast) {
                getChildAt(i).setEnabled(enabled);
            } else {
                if (i != 9 && i != 11) {
                    getChildAt(i).setEnabled(enabled);
                }
            }
        }
    }

    /**
     * Only the emergency and delete keys carry this listener. After setFullKeypad, presses
     * starting on them are claimed in onInterceptTouchEvent, so they type '*' and '#' instead of
     * reaching here.
     */
    @Override
    public void onClick(View v) {
        if (mOnTriggerListener != null) {
            if (v.getId() == R.id.dial_emer) {
                mOnTriggerListener.onEmerOrDelClicked(OnTriggerListener.EMERGENCE_CLICKED,
                    OnTriggerListener.TYPE_CLICK);
            } else if (v.getId() == R.id.dial_del) {
                mOnTriggerListener.onEmerOrDelClicked(OnTriggerListener.DELETE_CLICKED, OnTriggerListener.TYPE_CLICK);
            }
        }
    }

    /**
     * Drops the inflater, the inflated root and all three callbacks; the setters can attach new
     * callbacks afterwards.
     */
    public void clearUp() {
        mRoot = null;
        mInflater = null;

        int childCount = this.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = this.getChildAt(i);
            if (childAt != null) {
                childAt.getBackground();
            }
        }

        mOnTriggerListener = null;
        mOnKeyPadClickedListener = null;
        mTouchTrickView = null;
    }
}
