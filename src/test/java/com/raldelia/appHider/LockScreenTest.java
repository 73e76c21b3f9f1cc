/*
 * Tests the T9 lock screen: setting, checking and changing a four-digit PIN, skipping the keypad,
 * and starting the ad when the app comes to the foreground. Digits are tapped through the window
 * with typeOnKeypad. The dial_emer key acts as OK, dial_del deletes, and a long press on dial_del
 * clears. Each step is checked through the title's text and background, the masked entry fields,
 * the stored password, and the activity the screen starts next.
 */
package com.raldelia.appHider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.raldelia.lib.ui.RaldeLiaPaawordUnlockView;
import com.raldelia.lib.ui.SnsUIT9KeypadView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class LockScreenTest extends AppTestBase {
	private RaldeLiaPasswordKeypadActivity mLock;

	private void startLock(Intent intent) {
		mLock = start(RaldeLiaPasswordKeypadActivity.class, intent);
	}

	private void type(String digits) {
		typeOnKeypad(mLock, digits);
	}

	/**
	 * A tap removes the last digit; the long press in clear removes them all.
	 */
	private void delete() {
		tap(mLock.findViewById(R.id.dial_del));
	}

	private void clear() {
		mLock.findViewById(R.id.dial_del).performLongClick();
		idle();
	}

	/**
	 * Joins the four entry fields. Each entered digit shows as a mask, so one remaining digit
	 * reads "*".
	 */
	private String entries() {
		StringBuilder shown = new StringBuilder();
		for (int id : new int[] {R.id.passwordEntry1, R.id.passwordEntry2, R.id.passwordEntry3, R.id.passwordEntry4}) {
			shown.append(((TextView) mLock.findViewById(id)).getText());
		}
		return shown.toString();
	}

	/**
	 * Locked means the screen is not finishing and nothing was started.
	 */
	private void assertStaysLocked() {
		assertFalse(mLock.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	private void ok() {
		tap(mLock.findViewById(R.id.dial_emer));
	}

	private TextView title() {
		return (TextView) mLock.findViewById(R.id.enter_password_label);
	}

	/**
	 * Error states use the _err title background, and the others use the plain one.
	 */
	private void assertTitle(int stringId, int backgroundId) {
		assertEquals(mLock.getString(stringId), title().getText().toString());
		assertEquals(backgroundId, shadowOf(title().getBackground()).getCreatedFromResId());
	}

	@Test
	public void firstStartSetsThePinTwiceThenOpensTheMainScreen() {
		startLock(new Intent(Intent.ACTION_MAIN));
		// With no stored password, the screen asks for a new PIN.
		assertTitle(R.string.password_title_set_type1, R.drawable.ez_password_unlock_title);

		type("1234");
		ok();
		assertTitle(R.string.password_title_set_type2, R.drawable.ez_password_unlock_title);
		type("1243");
		ok();
		// A mismatch keeps the first entry and stores nothing; the next matching entry completes
		// the setup.
		assertTitle(R.string.password_title_set_not_same, R.drawable.ez_password_unlock_title_err);
		assertNull(settings().getPassword());

		clear();
		type("1234");
		ok();
		assertEquals("1234", settings().getPassword());
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);
	}

	@Test
	public void unlockChecksTheFourthDigitAtOnceAndTellsEachError() {
		settings().setPassword("1234");
		startLock(new Intent(Intent.ACTION_MAIN));
		assertTitle(R.string.password_title_normal, R.drawable.ez_password_unlock_title);
		// another keypad on the full layout leaves this one's OK and delete keys alone
		new SnsUIT9KeypadView(mLock).setFullKeypad();
		StringBuilder clicked = new StringBuilder();
		((SnsUIT9KeypadView) mLock.findViewById(R.id.call_keypad)).setOnKeyPadClickedListener(clicked::append);

		// OK with no digits gives the empty error. Typing restores the plain background but keeps
		// that text.
		ok();
		assertTitle(R.string.password_title_empty, R.drawable.ez_password_unlock_title_err);
		type("12");
		assertEquals("12", clicked.toString());
		assertTitle(R.string.password_title_empty, R.drawable.ez_password_unlock_title);
		// Two digits then OK gives the length error.
		ok();
		assertTitle(R.string.password_title_lenght_error, R.drawable.ez_password_unlock_title_err);
		delete();
		assertEquals("*", entries());
		clear();
		assertEquals("", entries());

		// The fourth digit is checked at once, with no OK press.
		type("1299");
		assertTitle(R.string.password_title_error, R.drawable.ez_password_unlock_title_err);
		assertStaysLocked();
		clear();
		type("1234");
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);
	}

	@Test
	public void aFifthDigitIsDroppedOnceFourAreEntered() {
		startLock(new Intent(Intent.ACTION_MAIN));
		// A standalone unlock view with masking off, so getPassword returns the digits typed.
		RaldeLiaPaawordUnlockView digits = new RaldeLiaPaawordUnlockView(mLock);
		digits.setPasswordMode(false);
		for (char c : "12345".toCharArray()) {
			digits.onCharAppend(c);
		}
		assertEquals("1234", digits.getPassword());
	}

	@Test
	public void protectionOffOrTheRightExtPwdSkipTheKeypad() {
		settings().setPassword("1234");
		// A wrong ext_pwd leaves the keypad up; the stored PIN passed as ext_pwd skips it.
		startLock(new Intent().putExtra("ext_pwd", "9999"));
		assertStaysLocked();
		startLock(new Intent().putExtra("ext_pwd", "1234"));
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);

		// With protection off, the screen finishes and opens the main screen straight away.
		settings().savePwdProtect(false);
		startLock(new Intent(Intent.ACTION_MAIN));
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);
	}

	@Test
	public void changeAsksTheOldPinThenTheNewOneTwiceAndCloses() {
		settings().setPassword("1234");
		// Change asks for the old PIN, then the new one twice. A mismatch leaves the stored PIN as
		// it was. On success the screen closes without starting anything.
		startLock(new Intent().putExtra(RaldeLiaPasswordKeypadActivity.EXT_CHANGE, true));
		assertTitle(R.string.password_title_change, R.drawable.ez_password_unlock_title);
		type("1111");
		ok();
		assertTitle(R.string.password_title_error, R.drawable.ez_password_unlock_title_err);
		clear();
		type("1234");
		ok();
		assertTitle(R.string.password_title_new_pwd, R.drawable.ez_password_unlock_title);
		type("5678");
		ok();
		assertTitle(R.string.password_title_set_type2, R.drawable.ez_password_unlock_title);
		type("5679");
		ok();
		assertTitle(R.string.password_title_set_not_same, R.drawable.ez_password_unlock_title_err);
		assertEquals("1234", settings().getPassword());
		clear();
		type("5678");
		ok();
		assertEquals("5678", settings().getPassword());
		assertTrue(mLock.isFinishing());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Matches by substring in any message logged under the tag.
	 */
	private static boolean logged(String tag, String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void foregroundTriesTheAppOpenAdAndRetriesWhileUnlockGoesOnWithoutAd() throws Exception {
		settings().setPassword("1234");
		startLock(new Intent(Intent.ACTION_MAIN));
		assertTrue(logged("cx", "onMoveToForeground"));
		assertTrue(logged("AppOpenAdManager", "The app open ad is not ready yet."));
		// App starts the ad service on a thread of its own: wait for its answer
		for (int i = 0; i < 100 && !logged("AppOpenAdManager", "onAdFailedToLoad"); i++) {
			Thread.sleep(20);
			idle();
		}
		assertTrue(logged("AppOpenAdManager", "onAdFailedToLoad"));
		assertFalse(logged("AppOpenAdManager", "Retrying to load ad"));
		// No retry is logged at the failure itself; the retry shows only after 5 s of looper time.
		idleFor(5000);
		assertTrue(logged("AppOpenAdManager", "Retrying to load ad"));

		assertTrue(logged("InterstitialAd", "No ad"));
		// With no interstitial ad, the unlock still finishes and opens the main screen.
		type("1234");
		assertTrue(mLock.isFinishing());
		startNext(XAppHiderActivity.class);
	}
}
