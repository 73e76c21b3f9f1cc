/*
 * Static helpers for screens: a lazily built loading popup, plus a handler that shows it once its
 * anchor view is attached. It also reads the channel name from manifest meta-data, shows a rating
 * prompt, and installs a launcher shortcut. The rating prompt and the shortcut depend on SSettings
 * state: the prompt reads the first-launch time and writes it back, and the shortcut is sent only
 * while the settings' one-shot flag is still set.
 */
package com.raldelia.appHider.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.raldelia.appHider.R;
import com.raldelia.appHider.RaldeLiaPasswordKeypadActivity;

import java.util.Date;

public class Util {

	public static void setTheme(Activity context) {
	}

	/**
	 * Shows a popup centred on a root view, polling until that view is attached to a window.
	 */
	static class LoadingHandler extends Handler {
		PopupWindow progress;
		View rootView;

		public LoadingHandler(PopupWindow progress, View rootView) {
			this.progress = progress;
			this.rootView = rootView;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A view with no window token is not attached yet, and showing a popup against it
			// fails, so the check is retried.
			if (rootView.getWindowToken() == null) {
				// not attached yet, retry shortly
				LoadingHandler dialogHandler = new LoadingHandler(progress, rootView);
				// Each retry posts to a fresh handler 100 ms later, with no limit on the number of
				// attempts.
				dialogHandler.sendEmptyMessageDelayed(0, 100);
			} else {
				// Stops a late or repeated message from showing a popup that is already visible.
				if (!progress.isShowing()) {
					progress.showAtLocation(rootView, Gravity.CENTER, 0, 0);
				}
			}
		}
	}

	/**
	 * Builds a non-focusable, wrap-content popup from the loading layout only when none is passed
	 * in, and returns it without showing it; the caller keeps the returned instance so later calls
	 * reuse it.
	 */
	public static PopupWindow showLoadingDialog(PopupWindow progress, Context context, View rootLayout) {
		if (progress == null) {
			LayoutInflater mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View process = mInflater.inflate(R.layout.loading_process_bar, null);
			progress = new PopupWindow(process, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		}
		return progress;
	}

	/**
	 * Any failure, such as the package not being found or the meta-data or key being absent, is
	 * swallowed and returns null.
	 */
	public static String getChannel(Context context) {
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			return appInfo.metaData.get("UMENG_CHANNEL").toString();
		} catch (Exception e) {
		}

		return null;
	}

	public static void showRateDialog(final Activity activity) {
		long firstLaunch = SSettings.getInstance(activity).getFirstLaunchTime();
		// 0 means the time was only just recorded by this call, and -1 means the user already
		// rated, so neither shows the prompt.
		if ((firstLaunch != 0) && (firstLaunch != -1)) {
			long current = new Date().getTime();
			long pastDay = current - firstLaunch;
			// 10800000 ms is 3 hours. For example, a launch recorded 4 hours ago gives 14400000,
			// which shows the prompt; a negative difference, as when the clock moved back, also
			// shows it.
			if (pastDay > 10800000 || pastDay < 0) { // more than 3 hours
				new AlertDialog.Builder(activity).setTitle(R.string.dialog_title).setMessage(R.string.rate_dialog_msg)
						.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								PackageUtil.startDetailInPlay(activity);
								// Marks the user as rated, so the prompt is not shown again.
								SSettings.getInstance(activity).saveRated();
							}
						}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling restarts the 3-hour wait from now.
								SSettings.getInstance(activity).saveFirstLaunchTime();
							}
						}).show();
			}
		}
	}

	public static void createAppShotcut(Context context) throws InterruptedException {
		// createShortcut() returns true only once and then stores false, so the broadcast goes out
		// at most once per stored settings.
		if (!SSettings.getInstance(context).createShortcut()) {
			return;
		}

		Intent shortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		String title = context.getResources().getString(R.string.app_name);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, title);
		Parcelable iconResource = Intent.ShortcutIconResource
				.fromContext(context, R.drawable.ic_launcher);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);

		// Extra read by launchers that honour it, asking them not to add a second copy of the
		// shortcut.
		shortcutIntent.putExtra("duplicate", false);
		// The shortcut opens the password keypad activity as a launcher-style main entry.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClass(context, RaldeLiaPasswordKeypadActivity.class);
		shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent);

		context.sendBroadcast(shortcutIntent);
	}
}
