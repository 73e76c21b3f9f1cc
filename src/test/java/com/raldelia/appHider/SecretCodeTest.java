/*
 * Tests the dialer secret code path. The manifest's SECRET_CODE receiver opens the lock screen
 * through an alias that marks it as coming from the keypad. After unlock, the main screen can
 * disable the launcher entry. The code path keeps working while that entry is disabled.
 */
package com.raldelia.appHider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SecretCodeTest extends AppTestBase {
	private static final String SECRET_CODE = "android.provider.Telephony.SECRET_CODE";
	/**
	 * The lock activity is the launcher entry, so hiding the icon disables this component.
	 */
	private static final ComponentName LAUNCHER = new ComponentName("com.raldelia.appHider", RaldeLiaPasswordKeypadActivity.class.getName());

	/** Dials the code: the broadcast the dialer sends, to the receiver the manifest declares. */
	private Intent dial(String code) {
		// Cleared first, so a toast from an earlier dial cannot satisfy a check.
		ShadowToast.reset();
		app.sendBroadcast(new Intent(SECRET_CODE, Uri.parse("android_secret_code://" + code)));
		idle();
		return shadowOf(app).getNextStartedActivity();
	}

	/** The system resolves the started alias to its target activity. */
	private RaldeLiaPasswordKeypadActivity open(Intent alias) throws Exception {
		assertEquals("com.raldelia.appHider.RaldeLiaPwdFromKeyCode", alias.getComponent().getClassName());
		assertTrue(alias.getBooleanExtra(KeyCodeReceiver.EXT_FROM_KEYPAD, false));
		// The alias is resolved through the package manager, and its targetActivity must be the
		// lock activity.
		String target = app.getPackageManager().resolveActivity(alias, 0).activityInfo.targetActivity;
		assertEquals(RaldeLiaPasswordKeypadActivity.class.getName(), target);
		// Saved so the state can be put back after the builder changes it.
		int launcherState = app.getPackageManager().getComponentEnabledSetting(LAUNCHER);
		RaldeLiaPasswordKeypadActivity lock = start(RaldeLiaPasswordKeypadActivity.class, alias);
		// Robolectric's activity builder enables the class it builds; a device leaves it as it was
		app.getPackageManager().setComponentEnabledSetting(LAUNCHER, launcherState, PackageManager.DONT_KILL_APP);
		return lock;
	}

	@Test
	public void theSecretCodeOpensTheLockScreenEvenWithItsIconHidden() throws Exception {
		Intent secret = new Intent(SECRET_CODE, Uri.parse("android_secret_code://4433"));
		// The receiver declared for SECRET_CODE is found by its filter, then instantiated and
		// registered with that filter, so the broadcasts from dial reach it.
		ResolveInfo receiver = app.getPackageManager().queryBroadcastReceivers(secret, PackageManager.GET_RESOLVED_FILTER).get(0);
		app.registerReceiver((BroadcastReceiver) Class.forName(receiver.activityInfo.name).newInstance(), receiver.filter);
		// A code the receiver does not accept starts nothing and shows no toast.
		assertNull(dial("1111"));
		assertNull(ShadowToast.getLatestToast());

		settings().setPassword("1234");
		settings().setRootChecked();
		RaldeLiaPasswordKeypadActivity lock = open(dial("4433"));
		// Code 4433 starts the alias and shows a toast with the full secret code URI.
		assertTrue(ShadowToast.getTextOfLatestToast().contains("android_secret_code://4433"));
		typeOnKeypad(lock, "1234");
		Intent mainIntent = shadowOf(app).getNextStartedActivity();
		// The keypad flag is passed on to the main screen's intent.
		assertTrue(mainIntent.getBooleanExtra(KeyCodeReceiver.EXT_FROM_KEYPAD, false));
		XAppHiderActivity main = start(XAppHiderActivity.class, mainIntent);
		assertFalse(settings().isIconHided());
		// Opened from the keypad with the icon still shown, the main screen offers to hide the
		// entry. Confirming disables LAUNCHER and records the icon as hidden.
		click(main, R.string.dialog_hide_entry_msg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager().getComponentEnabledSetting(LAUNCHER));
		assertEquals(main.getString(R.string.toast_entry_hiden), ShadowToast.getTextOfLatestToast());
		assertTrue(settings().isIconHided());

		lock = open(dial("4433"));
		typeOnKeypad(lock, "1234");
		main = start(XAppHiderActivity.class, shadowOf(app).getNextStartedActivity());
		// With the icon already hidden, the main screen does not offer to hide it again.
		assertNull(shownDialog(main, R.string.dialog_hide_entry_msg));
	}
}
