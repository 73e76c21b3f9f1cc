/*
 * A grid screen that lists installed apps the user can choose to hide. onCreate saves the screen
 * size into App, attaches a HideListAdapter in not-hidden mode and starts a worker thread.
 * refreshData runs on that thread and filters installed packages down to enabled, launchable ones.
 * It then sorts them into user and system groups and posts the result to mHandler. mHandler runs
 * on the main thread and gives the list to the adapter. The banner ad follows the activity's
 * pause, resume and destroy calls.
 */
package com.raldelia.appHider;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raldelia.appHider.adapter.HideListAdapter;
import com.raldelia.appHider.bean.AppItem;
import com.raldelia.appHider.util.PackageUtil;
import com.raldelia.appHider.util.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAppToHideActivity extends AppCompatActivity {

	private static final int MSG_NOTIFY_DATA_SET_CHANGED = 1;
	GridView mGridView;
	HideListAdapter mAdapter;
	/**
	 * Selects which groups refreshData returns: all, user apps only, or system apps only.
	 */
	private static int FLAG_ALL = 0;
	private static int FLAG_USER = 1;
	private static int FLAG_SYSTEM = 2;
	private int mFlag = FLAG_ALL;
	public boolean mChanged = false;

	private AdView mBanner;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.setTheme(this);
		mChanged = false;
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		
		App.getInstance().mScreenHeight = display.getHeight();
		App.getInstance().mScreenWidth = display.getWidth();

		// Window features must be requested before setContentView, so this call has to stay above
		// it.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.main);
		mGridView = findViewById(R.id.apps_list);
		mAdapter = new HideListAdapter(this, HideListAdapter.TYPE_NOT_HIDE);
		mGridView.setAdapter(mAdapter);
		// The spinner turned on here is hidden only when mHandler receives the finished list.
		startRefreshThread(mFlag);
		

		final ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			
			actionBar.setDisplayShowCustomEnabled(true);
			actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		    if (actionBar != null)
		    	actionBar.setElevation(0f);
		    
			View layout = getLayoutInflater().inflate(R.layout.title_bar, null);
			actionBar.setCustomView(layout, new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT));

			// change the padding to 0
			if (layout.getParent() instanceof Toolbar) {
			    ((Toolbar) layout.getParent()).setContentInsetsAbsolute(0,0);
			}
			actionBar.show();
		}


		mBanner = findViewById(R.id.ad);
		mBanner.loadAd(new AdRequest.Builder().build());
		
	}

	/**
	 * Created while the activity is being built on the main thread, so it is bound to the main
	 * looper and can safely update the adapter for the worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_NOTIFY_DATA_SET_CHANGED:
				if (msg.obj == null) {
					return;
				}
				setSupportProgressBarIndeterminateVisibility(false);
				mAdapter.setList((List<AppItem>) msg.obj);
				mAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	private void startRefreshThread(final int flag) {
		setSupportProgressBarIndeterminateVisibility(true);

		new Thread() {
			@Override
			public void run() {
				super.run();
				refreshData(flag);
			}
		}.start();
	}

	/**
	 * Runs on the worker thread. Keeps only enabled packages that have a launcher activity, and
	 * drops this app family's "com.raldelia." packages and "cx.myNote".
	 */
	private void refreshData(int flag) {
		
		// get launcher list
		Map<String, Integer> map = new HashMap<String, Integer>();
		// The map is used as a set of package names that have a launcher activity; if this query
		// throws, the map stays empty and every package is filtered out below.
		try {
			final Intent launcherInvokerIntent = new Intent();
			launcherInvokerIntent.setAction(Intent.ACTION_MAIN);
			launcherInvokerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> ris = getPackageManager().queryIntentActivities(
					launcherInvokerIntent, 0);
			if (ris != null) {
				for (int i = 0, count = ris.size(); i < count; i++) {
					map.put(ris.get(i).activityInfo.packageName, 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// do refresh
		List<PackageInfo> pkgs = getPackageManager().getInstalledPackages(
				PackageManager.GET_SIGNATURES);
		int count = pkgs.size();

		List<AppItem> list = new ArrayList<AppItem>();
		List<AppItem> sysApps = new ArrayList<AppItem>();
		List<AppItem> userApps = new ArrayList<AppItem>();
		PackageInfo sysInfo = null;
		try {
			// The "android" package carries the platform signature; if it cannot be read, no
			// system app is marked as a platform app.
			sysInfo = getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < count; i++) {
			PackageInfo pkg = pkgs.get(i);
			if (!pkg.applicationInfo.enabled) {
				continue;
			}
			if (!map.containsKey(pkg.packageName)) { // only get apps on
														// launcher list
				continue;
			}
			if (pkg.packageName.startsWith("com.raldelia.")) {
				continue;
			}
			if (pkg.packageName.equals("cx.myNote")) {
				continue;
			}

			AppItem app = new AppItem();

			app.pName = pkg.packageName;
			app.appName = PackageUtil.getApplicationName(this, pkg.packageName);
			app.showPrompType = 0;

			// Sets flag to 0 for user apps, 2 for system apps whose first signature equals the
			// platform's, and 1 for other system apps; only the first signature of each is
			// compared.
			if ((pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				// user app
				app.flag = 0;
				userApps.add(app);
			} else {
				if ((sysInfo != null) && (sysInfo.signatures != null)
						&& (sysInfo.signatures.length > 0)
						&& (pkg.signatures != null) && (pkg.signatures.length > 0)
						&& sysInfo.signatures[0].equals(pkg.signatures[0])) { // if
																				// platform
																				// app
					app.flag = 2;
				} else {
					// other system app
					app.flag = 1;
				}
				sysApps.add(app);
			}
		}

		if (flag == FLAG_ALL) {
			// User apps come before system apps in the combined list, and each group keeps the
			// order returned by the package manager.
			list.addAll(userApps);
			list.addAll(sysApps);
		} else if (flag == FLAG_SYSTEM) {
			list.addAll(sysApps);
		} else if (flag == FLAG_USER) {
			list.addAll(userApps);
		}

		// The list is handed to the main thread rather than set here, because the adapter must not
		// be changed off the main thread.
		Message msg = mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED);
		msg.obj = list;
		mHandler.sendMessage(msg);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {	
		if(item.getItemId() == android.R.id.home){
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The banner is paused, resumed and destroyed alongside the activity so it does not keep
		// loading while the screen is hidden or gone.
		mBanner.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mBanner.resume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mBanner.destroy();
	}
	
}
