package com.raldelia.appHider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;

public class LockScreenTest extends AppTestBase {
	private static final int[] DIGIT_KEYS = {R.id.dial_zero, R.id.dial_one, R.id.dial_two, R.id.dial_three,
			R.id.dial_four, R.id.dial_five, R.id.dial_six, R.id.dial_seven, R.id.dial_eight, R.id.dial_nine};

	private RaldeLiaPasswordKeypadActivity mLock;

	private RaldeLiaPasswordKeypadActivity startLock(Intent intent) {
		mLock = start(RaldeLiaPasswordKeypadActivity.class, intent);
		return mLock;
	}

	private void type(String digits) {
		for (char c : digits.toCharArray()) {
			tap(mLock.findViewById(DIGIT_KEYS[c - '0']));
		}
	}

	private void ok() {
		tap(mLock.findViewById(R.id.dial_emer));
	}

	private TextView title() {
		return (TextView) mLock.findViewById(R.id.enter_password_label);
	}

	private void assertTitle(int stringId, int backgroundId) {
		assertEquals(mLock.getString(stringId), title().getText().toString());
		assertEquals(backgroundId, shadowOf(title().getBackground()).getCreatedFromResId());
	}

	@Test
	public void firstStartSetsThePinTwiceThenOpensTheMainScreen() {
		startLock(new Intent(Intent.ACTION_MAIN));
		assertTitle(R.string.password_title_set_type1, R.drawable.ez_password_unlock_title);

		type("1234");
		ok();
		assertTitle(R.string.password_title_set_type2, R.drawable.ez_password_unlock_title);
		type("1243");
		ok();
		assertTitle(R.string.password_title_set_not_same, R.drawable.ez_password_unlock_title_err);
		assertNull(settings().getPassword());

		mLock.findViewById(R.id.dial_del).performLongClick();
		type("1234");
		ok();
		assertEquals("1234", settings().getPassword());
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);
	}
}
