/*
 * A four-slot PIN entry view that inflates a layout containing a T9 keypad and registers itself as
 * that keypad's trigger listener. Typed digits fill four text fields in order, tracked by
 * mCurIndex, which is mirrored into the keypad's mInputedCount. In password mode the real digits
 * are kept in mText and each field shows "*". Each change is reported to a PasswordViewListener,
 * and the change that fills the fourth slot is reported 100 ms later through a handler.
 */
package com.raldelia.lib.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.raldelia.lib.R;

public class RaldeLiaPaawordUnlockView extends RelativeLayout implements SnsUIT9KeypadView.OnTriggerListener {
	private LayoutInflater mInflater;
	private TextView mPasswordEntry1;
	private TextView mPasswordEntry2;
	private TextView mPasswordEntry3;
	private TextView mPasswordEntry4;
	private TextView mEnterPasswordLabel;
	private SnsUIT9KeypadView mEzT9KeypadView;
	private RaldeLiaTouchTrickView mEzTouchTrickView;
	private ImageView mBottomBtn;
	private Drawable mButton12Bg;
	private Drawable mButton12BackBg;
	private Context mContext;
	private RelativeLayout mRoot;
	private PasswordViewListener mPasswordViewListener;
	private Button mDeleteButton;
	/**
	 * Index of the next slot to fill, normally 0 to 4; one delete on an empty entry can leave it
	 * at -1 until the next input resets it.
	 */
	private int mCurIndex = 0;
	/**
	 * When true, getPassword reads mText instead of the visible fields, which show "*".
	 */
	private boolean mShowAsPwd;
	/**
	 * Real digits in password mode; slots stay null until first written or reset, and getPassword
	 * skips nulls.
	 */
	String mText[] = new String[4];

	public RaldeLiaPaawordUnlockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public RaldeLiaPaawordUnlockView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Handles the delayed report sent when the fourth digit is entered; clearUp removes a pending
	 * message.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (null != mPasswordViewListener) {
				mPasswordViewListener.afterPasswordChanged(getPassword());
			}
		}
	};

	private void initView(Context context) {
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mRoot = (RelativeLayout) mInflater.inflate(R.layout.password_unlock, null);
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		rootParams.addRule(CENTER_IN_PARENT);
		addView(mRoot, rootParams);

		mEzT9KeypadView = findViewById(R.id.call_keypad);
		mEzT9KeypadView.setTriggerListener(this);
		mEzTouchTrickView = findViewById(R.id.touch_trick);
		mEzT9KeypadView.setTouchTrickView(mEzTouchTrickView);
		// Measuring with unspecified size gives the keypad a measured width and height before
		// layout, which the next lines use to size other views.
		mEzT9KeypadView.measure(0, 0);
		mEnterPasswordLabel = findViewById(R.id.enter_password_label);
		LinearLayout pwdLayout = findViewById(R.id.pwd_show_layout);
		RelativeLayout.LayoutParams pwdParams = (RelativeLayout.LayoutParams) pwdLayout.getLayoutParams();
		// The password row is 133/508 of the keypad width, using integer arithmetic; for example,
		// a width of 508 px gives 133 px and a width of 720 px gives 188 px.
		pwdParams.height = mEzT9KeypadView.getMeasuredWidth() * 133 / 508;

		pwdLayout.setLayoutParams(pwdParams);
		FrameLayout.LayoutParams trickLp = (FrameLayout.LayoutParams) mEzTouchTrickView.getLayoutParams();
		// Makes the touch-trick overlay exactly as tall as the keypad.
		trickLp.height = mEzT9KeypadView.getMeasuredHeight();

		mEzTouchTrickView.setLayoutParams(trickLp);

		mPasswordEntry1 = findViewById(R.id.passwordEntry1);
		mPasswordEntry2 = findViewById(R.id.passwordEntry2);
		mPasswordEntry3 = findViewById(R.id.passwordEntry3);
		mPasswordEntry4 = findViewById(R.id.passwordEntry4);
		mDeleteButton = mEzT9KeypadView.getDeleteButton();

		mPasswordEntry1.setTextSize(30.0f);
		mPasswordEntry2.setTextSize(30.0f);
		mPasswordEntry3.setTextSize(30.0f);
		mPasswordEntry4.setTextSize(30.0f);

		mPasswordEntry1.setTypeface(Typeface.DEFAULT_BOLD);
		mPasswordEntry2.setTypeface(Typeface.DEFAULT_BOLD);
		mPasswordEntry3.setTypeface(Typeface.DEFAULT_BOLD);
		mPasswordEntry4.setTypeface(Typeface.DEFAULT_BOLD);

		mEnterPasswordLabel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count is the number of characters inserted by this change, which for setText is
				// the new text's length; more than 9 uses size 25, otherwise 33.
				if (count > 9) {
					mEnterPasswordLabel.setTextSize(25);
				} else {
					mEnterPasswordLabel.setTextSize(33);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public TextView getEnterPaasswordLable() {
		return this.mEnterPasswordLabel;
	}

	public Button getEmerButton() {
		return mEzT9KeypadView.getEmerButton();
	}

	public ImageView getBottomButton() {
		return mBottomBtn;
	}

	/**
	 * Choose the mode before any input: getPassword reads mText in password mode and the visible
	 * fields otherwise, and digits typed under one mode are not copied to the other source.
	 */
	public void setPasswordMode(boolean isPasswordMode) {
		if (isPasswordMode) {
			mShowAsPwd = true;
		} else {
			mShowAsPwd = false;
			mPasswordEntry1.setPadding(0, 0, 0, 0);
			mPasswordEntry2.setPadding(0, 0, 0, 0);
			mPasswordEntry3.setPadding(0, 0, 0, 0);
			mPasswordEntry4.setPadding(0, 0, 0, 0);
		}
	}

	/**
	 * Clears all slots and mText, rewinds both counters, reports an empty password and restores
	 * the delete key's default look.
	 */
	public void resetPassword() {
		mPasswordEntry1.setText("");
		mPasswordEntry2.setText("");
		mPasswordEntry3.setText("");
		mPasswordEntry4.setText("");
		for (int i = 0; i < 4; i++) {
			mText[i] = "";
		}
		mCurIndex = 0;
		mEzT9KeypadView.mInputedCount = 0;
		if (null != mPasswordViewListener) {
			mPasswordViewListener.afterPasswordChanged(getPassword());
		}
		mDeleteButton.setBackgroundResource(R.drawable.keypad_button12_bg);
		mDeleteButton.setText("");
	}

	@Override
	public void onEmerOrDelClicked(int type, int clickType) {
		// type 0: action button, type 1: delete button
		switch (type) {
		case EMERGENCE_CLICKED:
			if (mPasswordViewListener != null) {
				mPasswordViewListener.onActionClicked();
			}
			break;
		// On a short click, onDeleteClick fires when the entry is already empty, but the code
		// still falls through to the step-back logic.
		case DELETE_CLICKED:
			if (clickType == TYPE_CLICK) {
				if ("".equals(getPassword().trim()) && null != mPasswordViewListener) {
					mPasswordViewListener.onDeleteClick();
				}
				if (mCurIndex < 0) {
					mCurIndex = 0;
					return;
				}
				mEzT9KeypadView.mInputedCount = mCurIndex;
				// For example, with three digits (index 3) this clears field 3, sets index 2 and
				// reports the remaining two digits. At index 0 the index becomes -1, which
				// getEditTextByIndex maps to the already empty fourth field.
				getEditTextByIndex(--mCurIndex).requestFocus();
				getEditTextByIndex(mCurIndex).setText("");
				if (mShowAsPwd && (mCurIndex >= 0) && mCurIndex < 4) {
					mText[mCurIndex] = "";
				}
				mEzT9KeypadView.mInputedCount = mCurIndex;
				if (null != mPasswordViewListener) {
					mPasswordViewListener.afterPasswordChanged(getPassword());
				}
			} else {
				// A long click clears all four digits.
				resetPassword();
			}
			// The drawable is loaded once and compared by identity, so the delete key is restyled
			// only when its background is not this cached instance.
			if (mButton12Bg == null) {
				mButton12Bg = getResources().getDrawable(R.drawable.keypad_button12_bg);
			}
			if (mDeleteButton.getBackground() != mButton12Bg) {
				mDeleteButton.setBackgroundDrawable(mButton12Bg);
				mDeleteButton.setText("");
			}
			break;
		}
	}

	@Override
	public void onCharAppend(char c) {
		if (mCurIndex < 0) {
			mCurIndex = 0;
		}

		// At index 3 or more with the fourth entry already filled, the digit is dropped.
		if (mCurIndex >= 3 && !"".equals(mPasswordEntry4.getText().toString())) {
			return;
		}
		mEzT9KeypadView.mInputedCount = mCurIndex;
		if (mShowAsPwd) {
			if (mCurIndex < 4) {
				mText[mCurIndex] = String.valueOf(c);
			}
			getEditTextByIndex(mCurIndex++).setText("*");
		} else {
			getEditTextByIndex(mCurIndex++).setText(String.valueOf(c));
		}
		// Clamps the index at 4, the number of slots.
		if (mCurIndex > 4) {
			mCurIndex = 4;
		}
		mEzT9KeypadView.mInputedCount = mCurIndex;
		if (mCurIndex == 4) {
			// The last digit is reported after 100 ms through mHandler instead of at once; earlier
			// digits are reported immediately.
			mHandler.sendEmptyMessageDelayed(0, 100);
		} else {
			if (null != mPasswordViewListener) {
				mPasswordViewListener.afterPasswordChanged(getPassword());
			}
		}
		mDeleteButton.setBackgroundResource(R.drawable.keypad_button12_bg);
		mDeleteButton.setText("");

	}

	/**
	 * Any index outside 0 to 3, including -1 and 4, maps to the fourth field.
	 */
	private TextView getEditTextByIndex(int position) {
		switch (position) {
		case 0:
			return mPasswordEntry1;
		case 1:
			return mPasswordEntry2;
		case 2:
			return mPasswordEntry3;
		case 3:
			return mPasswordEntry4;
		default:
			return mPasswordEntry4;
		}
	}

	public String getPassword() {
		StringBuilder sb = new StringBuilder();
		if (mShowAsPwd) {
			for (int i = 0; i < 4; i++) {
				if (null != mText[i]) {
					sb.append(mText[i]);
				}
			}
		} else {
			sb.append(mPasswordEntry1.getText().toString());
			sb.append(mPasswordEntry2.getText().toString());
			sb.append(mPasswordEntry3.getText().toString());
			sb.append(mPasswordEntry4.getText().toString());
		}
		// The result is trimmed; in password mode it is the concatenation of the non-null mText
		// slots.
		return sb.toString().trim();
	}

	public void setPasswordViewListener(PasswordViewListener passwordViewListener) {
		mPasswordViewListener = passwordViewListener;
	}

	/**
	 * onActionClicked comes from the keypad's action key, onDeleteClick from delete on an empty
	 * entry, afterPasswordChanged after each edit, and onFingerUp when the keypad reports a finger
	 * lift.
	 */
	public interface PasswordViewListener {
		public void onActionClicked();

		public void onDeleteClick();

		public void afterPasswordChanged(String password);

		public void onFingerUp(String password);
	}

	public void setEnable(boolean isEnable) {
		// The keypad receives the current display mode along with the enabled flag.
		mEzT9KeypadView.setEnable(isEnable, mShowAsPwd);
	}

	public void setPaddingTop(int height) {
		// Shifts the keypad content down by height and shrinks the bottom padding by the same
		// amount; for example, with top 10 and bottom 30, a height of 20 gives 30 and 10. The
		// overlay's top margin moves by the same amount so it stays over the keys.
		mEzT9KeypadView.setPadding(mEzT9KeypadView.getPaddingLeft(), mEzT9KeypadView.getPaddingTop() + height,
				mEzT9KeypadView.getPaddingRight(), mEzT9KeypadView.getPaddingBottom() - height);
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mEzTouchTrickView.getLayoutParams();
		params.topMargin += height;
		mEzTouchTrickView.setLayoutParams(params);
	}

	/**
	 * Drops the view's references and any pending delayed report; most fields are null afterwards,
	 * so the view should get no further keypad callbacks once this has run.
	 */
	public void clearUp() {
		if (mHandler != null && mHandler.hasMessages(0)) {
			mHandler.removeMessages(0);
		}
		mHandler = null;
		mPasswordEntry1 = null;
		mPasswordEntry2 = null;
		mPasswordEntry3 = null;
		mPasswordEntry4 = null;
		if (mEzT9KeypadView != null) {
			mEzT9KeypadView.clearUp();
		}
		mEzT9KeypadView = null;
		mEzTouchTrickView = null;
		mEnterPasswordLabel = null;
		mBottomBtn = null;
		mInflater = null;
		mContext = null;
		mRoot = null;
		mPasswordViewListener = null;
		mDeleteButton.getBackground();
		mButton12Bg = null;
		mButton12BackBg = null;
		mDeleteButton = null;
	}

	@Override
	public void onFingerUp() {
		if (null != mPasswordViewListener) {
			mPasswordViewListener.onFingerUp(getPassword());
		}
	}

	public void setViewBackground(Drawable background) {
		// Does nothing after clearUp, because mRoot is then null.
		if(mRoot != null){
			ImageView imageView = new ImageView(mContext);
			imageView.setBackgroundDrawable(background);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_TOP ,R.id.enter_password_label);
			lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			// Inserting at child index 1 draws the image above the root's first child and below
			// the rest; each call adds another image.
			mRoot.addView(imageView, 1,lp);  
		}

	}
}
