/*
 * Tests hiding and unhiding apps end to end under Robolectric. Before each test, six fake packages
 * are installed through the shadow package manager. Each test starts a screen, taps its grid tiles
 * through the window, and answers its dialogs. Commands sent to the root shell are read back, one
 * per line, from the file named by the PM_LOG environment variable. Because those commands leave
 * package state alone, each test then sets the enabled state itself before checking the badges.
 */
package com.raldelia.appHider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.raldelia.appHider.adapter.HideListAdapter;
import com.raldelia.appHider.tools.Constants;
import com.raldelia.appHider.util.PackageUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class HideAppsTest extends AppTestBase {
	static final String NOTES = "com.example.notes";
	static final String CAMERA = "com.example.camera";
	static final String GAME = "com.example.game";
	/**
	 * PM_LOG must be set: with it missing, getenv returns null and new File(null) throws
	 * NullPointerException when each test instance is built.
	 */
	private final File mPmLog = new File(System.getenv("PM_LOG"));

	@Before
	public void installApps() {
		// awaitShell counts lines, so this test must not see lines left by an earlier one.
		mPmLog.delete();
		// The arguments are system, enabled, launcher. Game is disabled, which is how a hidden app
		// looks. Service has no launcher activity. The picker test expects App Locker and My Note
		// to be left out even though they are launchable user apps.
		install(CAMERA, "Camera", true, true, true);
		install(NOTES, "Notes", false, true, true);
		install(GAME, "Game", false, false, true);
		install("com.example.service", "Service", false, true, false);
		install("com.raldelia.appLocker", "App Locker", false, true, true);
		install("cx.myNote", "My Note", false, true, true);
	}

	/**
	 * A launchable package gets a pkg.Main activity with a MAIN/LAUNCHER filter, so queries for
	 * launcher activities find it.
	 */
	private void install(String pkg, String label, boolean system, boolean enabled, boolean launcher) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
		info.applicationInfo.enabled = enabled;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launcher) {
			ComponentName main = new ComponentName(pkg, pkg + ".Main");
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
		}
	}

	/** What the device's pm does to a package after the app's root shell command. */
	private void setEnabled(String pkg, boolean enabled) {
		// Flag 0 passes no DONT_KILL_APP.
		app.getPackageManager().setApplicationEnabledSetting(pkg, enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED
				: PackageManager.COMPONENT_ENABLED_STATE_DISABLED, 0);
	}

	/** Waits for the grid's list of so many tiles, built on a thread of the screen's own. */
	private GridView grid(android.app.Activity screen, int tiles) throws Exception {
		// Polls for at most 200 × 20 ms = 4 s, idling the main looper so results posted from the
		// loading thread land. If the count is never reached, it returns anyway and the callers'
		// assertions report the gap.
		GridView grid = (GridView) screen.findViewById(R.id.apps_list);
		for (int i = 0; i < 200 && grid.getAdapter().getCount() != tiles; i++) {
			Thread.sleep(20);
			idle();
		}
		// Lets layout run so the grid's child views exist for names and tile.
		idleFor(100);
		return grid;
	}

	/**
	 * Reads only laid-out children, and marks a tile " (hidden)" when its badge is visible.
	 */
	private List<String> names(GridView grid) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			String name = ((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString();
			boolean badge = grid.getChildAt(i).findViewById(R.id.prompt_icon).getVisibility() == View.VISIBLE;
			names.add(badge ? name + " (hidden)" : name);
		}
		return names;
	}

	private View tile(GridView grid, String name) {
		for (int i = 0; i < grid.getChildCount(); i++) {
			if (((TextView) grid.getChildAt(i).findViewById(R.id.name)).getText().toString().equals(name)) {
				return grid.getChildAt(i);
			}
		}
		throw new AssertionError(name + " not in " + names(grid));
	}

	/** Waits until the adapter's thread has sent its commands to the root shell and handed on. */
	private List<String> awaitShell(int calls) throws Exception {
		// Waits at most 500 × 20 ms = 10 s for the log to reach the expected number of lines.
		for (int i = 0; i < 500 && (!mPmLog.exists() || Files.readAllLines(mPmLog.toPath()).size() < calls); i++) {
			Thread.sleep(20);
		}
		// Joins every thread running code of HideListAdapter or its nested classes (startsWith
		// also matches names like HideListAdapter$1), so its work after the shell is done before
		// asserting. The break stops scanning frames, so each thread is joined once.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			for (StackTraceElement frame : thread.getStackTrace()) {
				if (frame.getClassName().startsWith(HideListAdapter.class.getName())) {
					thread.join(10000);
					break;
				}
			}
		}
		List<String> lines = Files.readAllLines(mPmLog.toPath());
		// An exact count, so any extra command also fails the test.
		assertEquals(calls, lines.size());
		return lines;
	}

	private XAppHiderActivity startMain() {
		// Marks root as checked so the first-run root dialog does not cover the grid.
		settings().setRootChecked();
		return start(XAppHiderActivity.class, new Intent());
	}

	@Test
	public void mainScreenListsHiddenAppsAndAddsMoreThroughThePicker() throws Exception {
		XAppHiderActivity main = startMain();
		// Only Game is disabled, so the grid holds its tile plus the trailing "Add more" tile.
		GridView grid = grid(main, 2);
		assertEquals(Arrays.asList("Game (hidden)", "Add more"), names(grid));

		tap(tile(grid, "Add more"));
		Intent picker = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SelectAppToHideActivity.class.getName(), picker.getComponent().getClassName());
		// The picker is not run here. Notes is disabled directly, as its root command would do,
		// before the OK result makes the main screen reload.
		setEnabled(NOTES, false);
		shadowOf(main).receiveResult(picker, android.app.Activity.RESULT_OK, null);
		List<String> names = names(grid(main, 3));
		// "Add more" stays last, but the order of the hidden apps is not fixed, so they are sorted
		// before comparing.
		assertEquals("Add more", names.remove(2));
		Collections.sort(names);
		assertEquals(Arrays.asList("Game (hidden)", "Notes (hidden)"), names);
	}

	@Test
	public void tappingAHiddenAppUnhidesItThroughTheRootShellAndCanStartIt() throws Exception {
		XAppHiderActivity main = startMain();
		GridView grid = grid(main, 2);
		tap(tile(grid, "Game"));
		// Item 0 unhides without launching. The first time, a confirmation dialog follows, and its
		// positive button sends two commands.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		click(main, R.string.msg_first_enable_msg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Arrays.asList("disable-user " + GAME, "enable " + GAME), awaitShell(2));
		setEnabled(GAME, true);
		idleFor(100);
		assertEquals(Arrays.asList("Game", "Add more"), names(grid));
		// Unhiding alone starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());

		// no running task listed: the app starts all the same
		setEnabled(GAME, false);
		// Item 1 unhides and launches. The confirmation does not appear again, and the log, kept
		// for the whole test, grows from 2 to 4 lines.
		tap(tile(grid, "Game"));
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertNull(shownDialog(main, R.string.msg_first_enable_msg));
		assertEquals(4, awaitShell(4).size());
		setEnabled(GAME, true);
		idleFor(100);
		// The launch waits for the package to be enabled and then starts Game.
		assertEquals(GAME, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
	}

	@Test
	public void uninstallingAUserAppOpensTheSystemUninstaller() {
		// A user app is removed through an ACTION_DELETE intent on a package: URI, started as a
		// new task.
		PackageUtil.uninstallApp(startMain(), NOTES);
		Intent uninstall = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
		assertEquals("package:" + NOTES, uninstall.getDataString());
		assertTrue((uninstall.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void thePickerListsLaunchableAppsUserAppsFirstAndHidesTheTappedOne() throws Exception {
		SelectAppToHideActivity picker = start(SelectAppToHideActivity.class, new Intent());
		// Game is disabled and Service has no launcher, so two tiles remain. User app Notes comes
		// before system app Camera.
		GridView grid = grid(picker, 2);
		assertEquals(Arrays.asList("Notes", "Camera"), names(grid));
		tap(tile(grid, "Notes"));
		click(picker, R.string.msg_first_disable_msg, AlertDialog.BUTTON_POSITIVE);
		// Hiding sends "disable", while unhiding above sent "disable-user" then "enable".
		assertEquals(Arrays.asList("disable " + NOTES), awaitShell(1));
		setEnabled(NOTES, false);
		idleFor(100);
		assertEquals(Arrays.asList("Notes (hidden)", "Camera"), names(grid));
	}

	@Test
	public void firstRunChecksRootUntilOkAndOffersAppLockerWithoutSu() throws Exception {
		XAppHiderActivity main = start(XAppHiderActivity.class, new Intent());
		// Without setRootChecked the root dialog appears. Neutral opens the rooting article.
		// Negative leaves isFirstCheckRoot true, so the next start asks again.
		click(main, R.string.dialog_check_root_msg, AlertDialog.BUTTON_NEUTRAL);
		assertEquals("http://en.m.wikipedia.org/wiki/Android_rooting", shadowOf(app).getNextStartedActivity().getDataString());
		click(main, R.string.dialog_check_root_msg, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(settings().isFirstCheckRoot());

		// su (stubs/bin) answers uid 0
		main = start(XAppHiderActivity.class, new Intent());
		// Positive with an su that answers uid 0 shows the rooted toast, clears the first-check
		// flag, and recommends nothing.
		click(main, R.string.dialog_check_root_msg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.toast_rooted), ShadowToast.getTextOfLatestToast());
		assertNull(shownDialog(main, R.string.recommend_app_locker));
		assertFalse(settings().isFirstCheckRoot());

		// a new install on a phone with no su
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit().clear().commit();
		String su = Constants.SU_COMMAND_NAME;
		Constants.SU_COMMAND_NAME = "/no/such/su";
		try {
			main = start(XAppHiderActivity.class, new Intent());
			click(main, R.string.dialog_check_root_msg, AlertDialog.BUTTON_POSITIVE);
		} finally {
			// SU_COMMAND_NAME is static and outlives the test, so it is restored even when the
			// start throws.
			Constants.SU_COMMAND_NAME = su;
		}
		// When root is not found, the app offers App Locker and opens its store page.
		click(main, R.string.recommend_app_locker, AlertDialog.BUTTON_POSITIVE);
		assertEquals("market://details?id=com.raldelia.appLocker", shadowOf(app).getNextStartedActivity().getDataString());
	}

	private void firstLaunchHoursAgo(int hours) {
		// Stored as epoch millis in a string. The long literal keeps the product from overflowing
		// int; for 4 hours it subtracts 14,400,000.
		app.getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
				.putString("first_launch_time", String.valueOf(System.currentTimeMillis() - hours * 3600000L)).commit();
	}

	@Test
	public void laterRunsAskForARatingAfterThreeHoursAndBackAsksBeforeLeaving() throws Exception {
		// The first run is separate; together with startMain this gives two starts. Only one of
		// them sends the shortcut broadcast, and neither asks for a rating.
		start(XAppHiderActivity.class, new Intent());
		XAppHiderActivity main = startMain();
		assertNull(shownDialog(main, R.string.rate_dialog_msg));
		int shortcuts = 0;
		for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
			shortcuts += "com.android.launcher.action.INSTALL_SHORTCUT".equals(broadcast.getAction()) ? 1 : 0;
		}
		assertEquals(1, shortcuts);

		firstLaunchHoursAgo(4);
		main = startMain();
		// Four hours after the first launch, the rating dialog shows. Negative dismisses it for
		// good, so the next start shows none.
		click(main, R.string.rate_dialog_msg, AlertDialog.BUTTON_NEGATIVE);
		main = startMain();
		assertNull(shownDialog(main, R.string.rate_dialog_msg));

		firstLaunchHoursAgo(4);
		// With activity checking on, starting the store intent fails because no activity resolves
		// it. The app answers that with the no_google_play toast, and this too stops later
		// prompts.
		shadowOf(app).checkActivities(true);
		main = startMain();
		click(main, R.string.rate_dialog_msg, AlertDialog.BUTTON_POSITIVE);
		assertEquals(main.getString(R.string.no_google_play), ShadowToast.getTextOfLatestToast());
		main = startMain();
		assertNull(shownDialog(main, R.string.rate_dialog_msg));

		// Back shows an exit dialog instead of finishing; only its positive button finishes.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		click(main, R.string.exit_dialog_msg, AlertDialog.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}
}
