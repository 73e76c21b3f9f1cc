/*
 * Numeric keypad screen that unlocks the app with a password, sets up a first password, or changes
 * an existing one. The mode is chosen once in onCreate from the change extra and from whether a
 * password is stored. Keys from the on-screen KeyboardView arrive in onKey, which edits mPwdEntry
 * directly: delete trims one character, code 10 submits through onDoneClicked, and other codes are
 * appended. onDoneClicked then steps through the current mode, using mOldPwdCorrect and mFirstPwd
 * to track progress. Unlock and setup finish with RESULT_OK through enterMainActivity, while a
 * change simply finishes.
 */
package com.raldelia.appHider;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.raldelia.appHider.util.SSettings;
import com.raldelia.appHider.util.Util;
import com.raldelia.lib.ui.PasswordEntryKeyboard;

public class OldRaldeLiaPasswordKeypadActivity extends SherlockActivity implements
		KeyboardView.OnKeyboardActionListener {

	private int mCurrentType = TYPE_NORMAL;
	/**
	 * Holds the first entry of a new password until the confirming entry is compared with it; null
	 * means that no first entry has been taken yet.
	 */
	private String mFirstPwd;

	KeyboardView view;
	private EditText mPwdEntry;
	private TextView mTitle;
	public static final int TYPE_NORMAL = 0x1;
	public static final int TYPE_SETUP = 0x2;
	public static final int TYPE_CHANGE = 0x3;
	public static final String EXT_CHANGE = "change";
	/**
	 * Set once the current password is confirmed in change mode and never cleared for this
	 * instance.
	 */
	private boolean mOldPwdCorrect;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Util.setTheme(this);
		setContentView(R.layout.old_password_activity);
		view = (KeyboardView) findViewById(R.id.keyboard);
		view.setKeyboard(new PasswordEntryKeyboard(
				this, R.xml.password_kbd_numeric));
		view.setOnKeyboardActionListener(this);
		view.setPreviewEnabled(false);

		mTitle = (TextView) findViewById(R.id.text);
		mPwdEntry = (EditText) findViewById(R.id.edit);

		// The change extra takes precedence; otherwise a null stored password selects setup, and
		// any non-null stored password selects normal unlock.
		boolean change = getIntent().getBooleanExtra(EXT_CHANGE, false);

		if (change) {
			mCurrentType = TYPE_CHANGE;
		} else {
			if (SSettings.getInstance(this).getPassword() == null) {
				mCurrentType = TYPE_SETUP;
			} else {
				mCurrentType = TYPE_NORMAL;
				// In normal mode the watcher unlocks as soon as the typed text equals the stored
				// password, without waiting for enter; with 1234 stored, typing the fourth digit
				// finishes the activity.
				mPwdEntry.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
						if (mPwdEntry.getText().toString()
								.equals(SSettings.getInstance(OldRaldeLiaPasswordKeypadActivity.this)
										.getPassword())) {
							enterMainActivity();
						}
					}
				});
			}
		}
		initTitle();
	}

	private void initTitle() {
		switch (mCurrentType) {
		case TYPE_NORMAL:
			mTitle.setText(R.string.password_title_normal);
			break;
		case TYPE_SETUP:
			mTitle.setText(R.string.password_title_set_type1);
			break;
		case TYPE_CHANGE:
			mTitle.setText(R.string.password_title_change);
			break;
		}
	}

	private void onDoneClicked() {

		// Empty input is rejected before any mode check, so neither an empty unlock attempt nor an
		// empty new password gets through.
		if (mPwdEntry.getText().length() == 0) {// empty text.
			mTitle.setText(R.string.password_title_empty);
			Toast.makeText(this, R.string.password_title_empty,
					Toast.LENGTH_SHORT).show();
			return;
		}

		switch (mCurrentType) {

		case TYPE_NORMAL:

			if (mPwdEntry
					.getText()
					.toString()
					.equals(SSettings.getInstance(OldRaldeLiaPasswordKeypadActivity.this)
							.getPassword())) {
				enterMainActivity();
			} else {
				mTitle.setText(R.string.password_title_error);
				Toast.makeText(this, R.string.password_title_error,
						Toast.LENGTH_SHORT).show();
			}
			break;
		case TYPE_SETUP:
			// Setup takes two passes: the first entry is kept in mFirstPwd and the field is
			// cleared, and the second entry must equal it before the password is saved.
			if (mFirstPwd == null) {
				mFirstPwd = mPwdEntry.getText().toString();
				mTitle.setText(R.string.password_title_set_type2);
				Toast.makeText(this, R.string.password_title_set_type2,
						Toast.LENGTH_SHORT).show();
				mPwdEntry.setText("");
			} else {
				// A mismatch keeps mFirstPwd, so the next entry is compared with the same first
				// entry again rather than starting over.
				if (mFirstPwd.equals(mPwdEntry.getText().toString())) {
					SSettings.getInstance(OldRaldeLiaPasswordKeypadActivity.this).setPassword(
							mFirstPwd);
					Toast.makeText(this, R.string.password_title_setted,
							Toast.LENGTH_SHORT).show();
					enterMainActivity();
				} else {
					mTitle.setText(R.string.password_title_set_not_same);
					Toast.makeText(this,
							R.string.password_title_set_not_same,
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case TYPE_CHANGE:
			// Change mode first requires the current password, then runs the same two-pass entry
			// as setup.
			if (!mOldPwdCorrect) {
				if (mPwdEntry
						.getText()
						.toString()
						.equals(SSettings.getInstance(OldRaldeLiaPasswordKeypadActivity.this)
								.getPassword())) {
					mOldPwdCorrect = true;
					mTitle.setText(R.string.password_title_new_pwd);
					Toast.makeText(this, R.string.password_title_new_pwd,
							Toast.LENGTH_SHORT).show();
					mPwdEntry.setText("");
				} else {
					mTitle.setText(R.string.password_title_error);
					Toast.makeText(this, R.string.password_title_error,
							Toast.LENGTH_SHORT).show();
				}
			} else {
				if (mFirstPwd == null) {
					mFirstPwd = mPwdEntry.getText().toString();
					mTitle.setText(R.string.password_title_set_type2);
					Toast.makeText(this, R.string.password_title_set_type2,
							Toast.LENGTH_SHORT).show();
					mPwdEntry.setText("");
				} else {
					if (mFirstPwd.equals(mPwdEntry.getText().toString())) {
						SSettings.getInstance(OldRaldeLiaPasswordKeypadActivity.this).setPassword(
								mFirstPwd);
						Toast.makeText(this, R.string.password_title_resetted,
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						mTitle.setText(R.string.password_title_set_not_same);
						Toast.makeText(this,
								R.string.password_title_set_not_same,
								Toast.LENGTH_SHORT).show();
					}
				}
			}

			break;
		}

	}

	private void enterMainActivity() {
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onKey(int primaryCode, int[] keyCodes) {

		if (primaryCode == Keyboard.KEYCODE_DELETE) {
			handleBackspace();
		} else if (primaryCode == Keyboard.KEYCODE_SHIFT
				|| primaryCode == Keyboard.KEYCODE_CANCEL) {
			// shift and cancel keys are ignored
		} else if (primaryCode == 10) {// enter key acts as done
			onDoneClicked();
		} else {
			handleCharacter(primaryCode, keyCodes);
		}
	}

	private void handleBackspace() {
		// Returns early on an empty field, where length() - 1 would be -1 and subSequence would
		// throw.
		if (mPwdEntry.getText() == null
				|| "".equals(mPwdEntry.getText().toString())) {
			return;
		}
		mPwdEntry
				.setText(mPwdEntry
						.getText()
						.subSequence(0, mPwdEntry.getText().length() - 1));

	}

	/**
	 * Posts a down and an up KeyEvent with the same timestamp to the keyboard view's handler, each
	 * as a message with what-code 1011; getHandler() returns null until the view is attached to a
	 * window.
	 */
	public void sendDownUpKeyEvents(int keyEventCode) {
		long eventTime = SystemClock.uptimeMillis();
		Handler handler = view.getHandler();
		handler.sendMessage(handler.obtainMessage(
				1011,
				new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_DOWN,
						keyEventCode, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE)));
		handler.sendMessage(handler.obtainMessage(
				1011,
				new KeyEvent(eventTime, eventTime, KeyEvent.ACTION_UP,
						keyEventCode, 0, 0, 0, 0,
						KeyEvent.FLAG_SOFT_KEYBOARD | KeyEvent.FLAG_KEEP_TOUCH_MODE)));
	}

	private void handleCharacter(int primaryCode, int[] keyCodes) {
		// space (32) and enter (10) are never upper-cased
		if (view.isShifted() && primaryCode != 32
				&& primaryCode != 10) {
			// Character.toUpperCase leaves non-letters such as digits unchanged.
			primaryCode = Character.toUpperCase(primaryCode);
		}
		sendKeyEventsToTarget(primaryCode);
	}

	private void sendKeyEventsToTarget(int character) {
		// Each key code is treated as one char, so code 49 appends '1'; in normal mode each append
		// also triggers the unlock watcher.
		char sChar = (char) character;
		mPwdEntry.append(String.valueOf(sChar));
	}

	/**
	 * This and the following callbacks are required by OnKeyboardActionListener and do nothing;
	 * all input goes through onKey.
	 */
	@Override
	public void onPress(int primaryCode) {

	}

	@Override
	public void onRelease(int primaryCode) {

	}

	@Override
	public void onText(CharSequence text) {

	}

	@Override
	public void swipeDown() {

	}

	@Override
	public void swipeLeft() {

	}

	@Override
	public void swipeRight() {

	}

	@Override
	public void swipeUp() {

	}
}
