/*
 * Wraps PackageManager and activity starts to look up, launch and remove installed packages.
 * Lookups go through getPackageInfo, which gives null for an unknown name; the derived queries
 * turn that null into false, an empty string or 0. Launch methods skip the start when the target
 * already owns the top task. uninstallApp picks the system uninstall screen or a root shell
 * removal, depending on where a system app's APK lives.
 */
package com.raldelia.appHider.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.raldelia.appHider.App;
import com.raldelia.appHider.R;
import com.raldelia.appHider.tools.RootTools;

import java.io.File;
import java.util.List;

public class PackageUtil {

	/**
	 * Flags 0 fetch basic info only. NameNotFoundException is swallowed, so callers test for null
	 * instead of catching.
	 */
	public static PackageInfo getPackageInfo(Context context, String pkgName) {
		PackageInfo packageInfo = null;
		PackageManager pm = context.getPackageManager();
		try {
			packageInfo = pm.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}

	public static boolean isPackageEnabled(Context context, String pkgName) {
		PackageInfo pkgInfo = getPackageInfo(context, pkgName);
		if (pkgInfo == null) {
			return false;
		}
		// An unknown package and a disabled one both give false.
		return pkgInfo.applicationInfo.enabled;
	}

	public static boolean isPackageInstalled(Context context, String pkgName) {
		PackageInfo pkgInfo = getPackageInfo(context, pkgName);
		return pkgInfo != null;
	}

	/**
	 * Gives an empty string rather than null, so uninstallApp can call startsWith on the result.
	 */
	public static String getSourceDir(Context context, String pkgName) {
		PackageInfo pkgInfo = getPackageInfo(context, pkgName);
		if (pkgInfo == null) {
			return "";
		}
		return pkgInfo.applicationInfo.sourceDir;
	}

	/**
	 * Uses the APK file's last-modified time in milliseconds as the install time. An unknown
	 * package gives 0, and File.lastModified also gives 0 for an unreadable path.
	 */
	public static long getAppInstalledTime(Context context, String packageName) {
		PackageInfo pkgInfo = getPackageInfo(context, packageName);
		if (pkgInfo == null) {
			return 0;
		}
		String sourceDir = pkgInfo.applicationInfo.sourceDir;
		File file = new File(sourceDir);
		return file.lastModified();
	}

	/**
	 * 更具包名获取应用程序的名称，不是包名，而是清单文件中的labelname
	 * 
	 * @param packagename
	 * @return 找不到应用时返回null
	 */
	public static String getApplicationName(Context context, String packagename) {
		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try {
			packageManager = context.getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(packagename, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return packageManager.getApplicationLabel(applicationInfo).toString();
	}

	/**
	 * Any exception, not only NameNotFoundException, yields null.
	 */
	public static Drawable getIcon(Context ctx, String packageName) {
		PackageManager pm = ctx.getPackageManager();
		try {
			return pm.getApplicationIcon(packageName);
		} catch (Exception e) {
			return null;
		}
	}

	public static void startApp(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		// Packages without a launcher activity get a toast and nothing starts.
		Intent newIntent = pm.getLaunchIntentForPackage(packageName);
		if (newIntent == null) {
			Toast.makeText(context, context.getString(R.string.no_activity_launch), Toast.LENGTH_LONG).show();
			return;
		}
		// NEW_TASK lets a non-activity Context start the intent.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		// Nothing starts when the package already owns the top task. The slide transition applies
		// only when the caller is an Activity.
		if (newIntent != null && !packageName.equals(getTopPackage(context))) {
			context.startActivity(newIntent);
			if (context instanceof Activity) {
				((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		}
	}

	public static void startAppFromFloat(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		Intent newIntent = pm.getLaunchIntentForPackage(packageName);
		if (newIntent == null) {
			Toast.makeText(context, context.getString(R.string.no_activity_launch), Toast.LENGTH_LONG).show();
			return;
		}
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT
				| Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
		if (newIntent != null) {
			App.getInstance().getPackageName().equals(packageName);
			if (!packageName.equals(getTopPackage(context))) {
				context.startActivity(newIntent);
				if (context instanceof Activity) {
					((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		}
	}

	/**
	 * Reads the package of the top activity in the most recent task, or null when the list is
	 * empty. A null makes the callers' equals false, so the launch proceeds.
	 */
	private static String getTopPackage(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> runningTasks = am.getRunningTasks(1);
		if (runningTasks != null && !runningTasks.isEmpty()) {
			LogUtil.d("cx", "=============== " + runningTasks.get(0).topActivity.getPackageName());
			return runningTasks.get(0).topActivity.getPackageName();
		} else
			return null;
	}

	public static boolean isSystemApp(Context context, String pkgName) {
		PackageInfo pkgInfo = getPackageInfo(context, pkgName);
		if (pkgInfo == null)
			return false;
		// Any nonzero result of the FLAG_SYSTEM mask marks a preinstalled package.
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * 是否是厂商应用
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean isFactoryApp(Context context, String pkgName) {
		boolean b = false;
		try {
			// Both lookups request signatures. If either package is missing, the catch leaves the
			// result false.
			PackageInfo ps = context.getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
			PackageInfo pi = context.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
			// 与系统（"android"）的第一个签名相同即视为厂商应用
			if (pi != null && ps != null && pi.signatures != null) {
				if (ps.signatures[0].equals(pi.signatures[0]))
					b = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			// 打印堆栈信息
			e.printStackTrace();
		}
		LogUtil.d("cx", "  isFactory " + b);
		return b;

	}

	/**
	 * 卸载应用应用
	 * 
	 * @param context
	 * @param pkgName
	 */
	public static void uninstallApp(final Activity context, final String pkgName) {

		// User apps go straight to the system uninstall screen. A system app whose APK lies under
		// /system gets a dialog offering root removal, unless its name starts with com.android.,
		// which gets only a refusal. Any other system app gets a dialog whose OK opens the system
		// uninstall screen.
		if (isSystemApp(context, pkgName)) {
			final String sourceDir = getSourceDir(context, pkgName);
			LogUtil.d("cx", "sourceDir :   " + sourceDir);
			// A sourceDir of /system/app/Foo/Foo.apk picks the system-app message; one under
			// /data/app picks the update message.
			int titleRes = sourceDir.startsWith("/system") ? R.string.uninstall_system_app_msg : R.string.uninstall_system_update_msg;
			if (titleRes == R.string.uninstall_system_app_msg) {
				if (pkgName.startsWith("com.android.")) {
					new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(R.string.uninstall_system_core_app).setPositiveButton(android.R.string.ok, null)
							.create().show();
					return;
				}
			}
			new AlertDialog.Builder(context).setTitle(R.string.dialog_title).setMessage(titleRes).setPositiveButton(android.R.string.ok, titleRes == R.string.uninstall_system_update_msg ? new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					uninstallUserApp(context, pkgName);
				}
			} : new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 以root权限重新挂载/system并删除apk
					String[] commands = new String[] { "mount -o remount, rw /system/", "rm " + sourceDir, "mount -o remount, ro /system/" };
					try {
						RootTools.sendShell(commands, 100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					LogUtil.d("cx", "context --- " + context);
				}
			}).setNegativeButton(android.R.string.cancel, null).create().show();
		} else {
			uninstallUserApp(context, pkgName);
		}
	}

	public static void uninstallUserApp(Activity context, String pkgName) {
		Uri packageUri = Uri.parse("package:" + pkgName);
		// ACTION_DELETE with a package: URI opens the system uninstall confirmation for that
		// package.
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
		uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(uninstallIntent);
	}

	/**
	 * Opens this app's own details page through a market: URI. If startActivity throws because
	 * nothing handles it, a toast is shown instead.
	 */
	public static void startDetailInPlay(Context context) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + App.getInstance().getPackageName()));
		boolean isInstalled = false;
		try {
			context.startActivity(intent);
			isInstalled = true;
		} catch (Exception e) {
		}
		if (!isInstalled) {
			Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same as startDetailInPlay, but for the given package name.
	 */
	public static void startPkgInPlay(Context context, String pkg) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse("market://details?id=" + pkg));
		boolean isInstalled = false;
		try {
			context.startActivity(intent);
			isInstalled = true;
		} catch (Exception e) {
		}
		if (!isInstalled) {
			Toast.makeText(context, R.string.no_google_play, Toast.LENGTH_SHORT).show();
		}
	}
}
