/*
 * Tests the older password screen, which is built on a KeyboardView and an EditText and accepts
 * PINs of any length. A stored PIN that is not four digits long makes the new lock screen send the
 * user here for a result. There the PIN is checked, and the new screen then asks for a four-digit
 * replacement. Keys are pressed by handing their codes to the keyboard's action listener.
 */
package com.raldelia.appHider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.widget.EditText;
import android.widget.TextView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class OldPasswordTest extends AppTestBase {
	private OldRaldeLiaPasswordKeypadActivity mOld;

	/** Presses the keys with these labels ("DEL", "OK" or a digit) on the screen's keyboard. */
	private void press(String... labels) throws Exception {
		KeyboardView view = (KeyboardView) mOld.findViewById(R.id.keyboard);
		// The listener getter is not public, so reflection is used to reach it. Each key whose
		// label matches gets its first code sent to onKey, as a press would send it.
		Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
		listener.setAccessible(true);
		for (String label : labels) {
			for (Keyboard.Key key : view.getKeyboard().getKeys()) {
				if (label.equals(key.label.toString())) {
					((KeyboardView.OnKeyboardActionListener) listener.invoke(view)).onKey(key.codes[0], key.codes);
				}
			}
		}
	}

	private void type(String text) throws Exception {
		// split("") breaks "1234" into "1", "2", "3", "4".
		press(text.split(""));
	}

	private void assertTitle(int stringId) {
		assertEquals(mOld.getString(stringId), ((TextView) mOld.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void aPasswordNotFourLongIsCheckedOnTheOldScreenThenReplaced() throws Exception {
		// A five-digit stored PIN makes the lock screen open the old screen for a result before
		// showing its keypad.
		settings().setPassword("12345");
		RaldeLiaPasswordKeypadActivity lock = start(RaldeLiaPasswordKeypadActivity.class, new Intent(Intent.ACTION_MAIN));
		ShadowActivity.IntentForResult request = shadowOf(lock).getNextStartedActivityForResult();
		assertEquals(OldRaldeLiaPasswordKeypadActivity.class.getName(), request.intent.getComponent().getClassName());
		mOld = start(OldRaldeLiaPasswordKeypadActivity.class, request.intent);

		type("1234");
		// "1234" is a prefix of the stored PIN, and OK rejects it.
		press("OK");
		assertTitle(R.string.password_title_error);
		press("DEL", "DEL", "DEL", "DEL");
		// A full match unlocks as the last digit arrives, with no OK, and returns RESULT_OK.
		type("12345");
		assertEquals(Activity.RESULT_OK, shadowOf(mOld).getResultCode());
		assertTrue(mOld.isFinishing());

		shadowOf(lock).receiveResult(request.intent, Activity.RESULT_OK, null);
		TextView title = (TextView) lock.findViewById(R.id.enter_password_label);
		// After RESULT_OK the new screen asks for a replacement. It is entered twice as 4321 + OK,
		// then stored, and the main screen opens.
		assertEquals(lock.getString(R.string.change_old_pwd_title), title.getText().toString());
		for (int pass = 0; pass < 2; pass++) {
			for (int key : new int[] {R.id.dial_four, R.id.dial_three, R.id.dial_two, R.id.dial_one, R.id.dial_emer}) {
				tap(lock.findViewById(key));
			}
		}
		assertEquals("4321", settings().getPassword());
		startNext(XAppHiderActivity.class);

		settings().setPassword("12345");
		RaldeLiaPasswordKeypadActivity backedOut = start(RaldeLiaPasswordKeypadActivity.class, new Intent(Intent.ACTION_MAIN));
		request = shadowOf(backedOut).getNextStartedActivityForResult();
		// If the old screen is left without unlocking, the lock screen finishes too.
		shadowOf(backedOut).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
		assertTrue(backedOut.isFinishing());
	}

	@Test
	public void theOldScreenSetsUnlocksAndChangesAPassword() throws Exception {
		// With no stored PIN, the screen starts in set mode. Length is not checked here, so three
		// digits are accepted.
		mOld = start(OldRaldeLiaPasswordKeypadActivity.class, new Intent());
		assertTitle(R.string.password_title_set_type1);
		press("OK");
		assertTitle(R.string.password_title_empty);
		type("123");
		press("OK");
		assertTitle(R.string.password_title_set_type2);
		type("124");
		press("OK");
		assertTitle(R.string.password_title_set_not_same);
		// DEL removes the last character of the edit field.
		press("DEL");
		assertEquals("12", ((EditText) mOld.findViewById(R.id.edit)).getText().toString());
		type("3");
		press("OK");
		assertEquals("123", settings().getPassword());
		assertEquals(Activity.RESULT_OK, shadowOf(mOld).getResultCode());

		mOld = start(OldRaldeLiaPasswordKeypadActivity.class, new Intent());
		assertTitle(R.string.password_title_normal);
		// A matching entry unlocks as typed and returns RESULT_OK.
		type("123");
		assertEquals(Activity.RESULT_OK, shadowOf(mOld).getResultCode());
		assertTrue(mOld.isFinishing());

		mOld = start(OldRaldeLiaPasswordKeypadActivity.class, new Intent().putExtra(OldRaldeLiaPasswordKeypadActivity.EXT_CHANGE, true));
		assertTitle(R.string.password_title_change);
		type("999");
		press("OK");
		assertTitle(R.string.password_title_error);
		press("DEL", "DEL", "DEL");
		type("123");
		press("OK");
		assertTitle(R.string.password_title_new_pwd);
		type("4567");
		press("OK");
		assertTitle(R.string.password_title_set_type2);
		assertFalse(mOld.isFinishing());
		type("4567");
		press("OK");
		assertEquals("4567", settings().getPassword());
		assertTrue(mOld.isFinishing());
		// The change flow closes with RESULT_CANCELED, since it sets no OK result.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(mOld).getResultCode());
	}
}
