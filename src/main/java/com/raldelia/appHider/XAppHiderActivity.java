/*
 * Shows a grid of installed apps whose application is disabled, plus a trailing add-more tile, and
 * wraps it with root, rate, shortcut and entry-hiding dialogs and a banner ad. onCreate builds the
 * grid, then startRefreshThread shows a loading popup and runs refreshData on a worker thread.
 * refreshData hands the finished list to mHandler, which runs on the main thread, swaps the list
 * into the adapter and dismisses the popup. Returning from any started activity repeats the same
 * refresh.
 */
package com.raldelia.appHider;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.raldelia.appHider.adapter.HideListAdapter;
import com.raldelia.appHider.bean.AppItem;
import com.raldelia.appHider.tools.RootTools;
import com.raldelia.appHider.util.PackageUtil;
import com.raldelia.appHider.util.SSettings;
import com.raldelia.appHider.util.Util;

import java.util.ArrayList;
import java.util.List;

public class XAppHiderActivity extends AppCompatActivity {
	public static final int REQUEST_CODE_SELECT_APP_TO_HIDE = 1;

	HideListAdapter mAdapter;
	GridView mGridView;
	PopupWindow mLoadingWindow;

	private static final int MSG_NOTIFY_DATA_SET_CHANGED = 1;
    private static final int MSG_LOAD_AD = 2;
	private static final long LOAD_AD_DELAY = 500;

	/**
	 * Created on the main thread while the activity is constructed, so both messages are handled
	 * there and the adapter and popup are only touched on the main thread even though the list is
	 * built on a worker thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

            switch (msg.what) {
                case MSG_NOTIFY_DATA_SET_CHANGED: {
                    // A message without a list still dismisses the loading popup.
                    if (msg.obj != null) {
                        mAdapter.setList((List<AppItem>) msg.obj);
                        mAdapter.notifyDataSetChanged();
                    }

                    if (mLoadingWindow != null && mLoadingWindow.isShowing()) {
                        mLoadingWindow.dismiss();
                    }
                }
                    break;
                // Posted from onCreate with a 500 ms delay; onCreate runs on this same thread and
                // assigns mBanner before it returns, so mBanner is already set when this runs.
                case MSG_LOAD_AD: {
					Log.e("cx", "99999");
					Log.e("cx", "8888");
					mBanner.loadAd(new AdRequest.Builder().build());
					Log.e("cx", "456465");
                }
                    break;
                default:
                    break;
            }
		}
    };

    private AdView mBanner;
		private InterstitialAd mInterstitialAd;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);


			Log.e("cx", "1111111111111111111");
			WindowManager wm = getWindow().getWindowManager();
			Display display = wm.getDefaultDisplay();
			// Screen size is stored in the App singleton before the layout is inflated.
			App.getInstance().mScreenHeight = display.getHeight();
			App.getInstance().mScreenWidth = display.getWidth();

			setContentView(R.layout.main);

			Log.e("cx", "222222");

			mGridView = findViewById(R.id.apps_list);
			mAdapter = new HideListAdapter(this, HideListAdapter.TYPE_HIDDEN);
			mGridView.setAdapter(mAdapter);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

			Log.e("cx", "33333333");

			// Needs mGridView and mAdapter set above: the loading popup is anchored to the grid
			// and the result is pushed into the adapter.
			startRefreshThread();


			Log.e("cx", "44444");

			mHandler.sendEmptyMessageDelayed(MSG_LOAD_AD, LOAD_AD_DELAY);


			Log.e("cx", "555555");

			// First launch asks about root; later launches show the rate dialog instead.
			if (SSettings.getInstance(XAppHiderActivity.this).isFirstCheckRoot()) {
                showCheckRootDialog();
            } else {
                Util.showRateDialog(XAppHiderActivity.this);
            }

		try {
			Util.createAppShotcut(XAppHiderActivity.this);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

            Log.e("cx", "6666666");
		// When opened with this extra set, the user is offered to hide the keypad launcher entry.
		if (getIntent() != null) {
			if (getIntent().getBooleanExtra(KeyCodeReceiver.EXT_FROM_KEYPAD, false)) {
				showHideEntryDialog();
			}
		}
			Log.e("cx", "777777777");

			ActionBar bar = getSupportActionBar();
			if (bar != null) {
				bar.setDisplayHomeAsUpEnabled(false);
				bar.setDisplayShowCustomEnabled(true);
				bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
				if(bar!=null)
					bar.setElevation(0);
				View v = getLayoutInflater().inflate(R.layout.title_bar, null, false);
				ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				bar.setCustomView(v, layoutParams);

				// Zeroing the Toolbar's content insets lets the custom title bar span the full
				// width with no left gap.
				Object parent = v.getParent();
				if (parent instanceof Toolbar) {
					((Toolbar) parent).setContentInsetsAbsolute(0, 0);
				}

				bar.show();
			}

			mBanner = findViewById(R.id.ad);
			mBanner.loadAd(new AdRequest.Builder().build());

		}

	private void startRefreshThread() {
		// The returned popup is kept in mLoadingWindow, which the handler dismisses once the list
		// arrives; each call starts a new worker thread.
		mLoadingWindow = Util.showLoadingDialog(mLoadingWindow, XAppHiderActivity.this, mGridView);
		Thread t = new Thread() {
			@Override
			public void run() {
				super.run();
				refreshData();
			}
		};
		t.start();
	}

	private void refreshData() {
		// GET_SIGNATURES is required so the signature comparison below has data to compare.
		List<PackageInfo> pckgs = getPackageManager().getInstalledPackages(PackageManager.GET_SIGNATURES);

		int size = pckgs.size();
		List<AppItem> list = new ArrayList<AppItem>();
		PackageInfo androidPackageInfo = null;
		try {
			// The framework package's signature is the reference for platform-signed apps; if it
			// cannot be read, every system app gets flag 1.
			androidPackageInfo = getPackageManager().getPackageInfo("android", PackageManager.GET_SIGNATURES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		for (int i = 0; i < size; i++) {
			PackageInfo pi = pckgs.get(i);
			// Only apps whose application is disabled are listed; enabled ones are skipped
			// entirely.
			if(!pi.applicationInfo.enabled) {

			AppItem item = new AppItem();
			item.pName = pi.packageName;
			item.appName = PackageUtil.getApplicationName(this, pi.packageName);

			// flag ends up 0 for a non-system app, 2 for a system app whose first signature equals
			// the android package's first signature, and 1 for any other system app, e.g. a
			// preinstalled app signed with a key other than the platform key gets 1.
			item.showPrompType = 1;
			// check flag for system app:
			if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				item.flag = 0; // not system
			} else {
				if (androidPackageInfo != null && androidPackageInfo.signatures != null && androidPackageInfo.signatures.length > 0) {
					if (pi.signatures != null && pi.signatures.length > 0 && androidPackageInfo.signatures[0].equals(pi.signatures[0])) {
						item.flag = 2; // signed with the platform signature
					} else {
						item.flag = 1; // high risk
					}
				} else {
					item.flag = 1; // high risk
				}
			}

			list.add(item);
		}
	}
		// The add-more tile is appended after the loop, so the grid always ends with it, and with
		// no disabled apps it is the only item.
		AppItem addapp = new AppItem();
		addapp.pName = HideListAdapter.BTN_ADD_MORE;
	addapp.appName = getString(R.string.add_more);
	addapp.showPrompType = 0;
	list.add(addapp);

	// Sent to the main-thread handler rather than touching the adapter from this worker thread.
	Message msg = mHandler.obtainMessage(MSG_NOTIFY_DATA_SET_CHANGED);
	msg.obj = list;
	mHandler.sendMessage(msg);
}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Every result, whatever the request or result code, triggers a full rebuild of the list.
		super.onActivityResult(requestCode, resultCode, data);
		// refresh list
		startRefreshThread();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Back asks for confirmation and returns true so the default back handling does not also
		// close the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.exit_dialog_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).setNegativeButton(android.R.string.cancel, null).show();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The banner is paused, resumed and destroyed in step with the activity lifecycle.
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

	private void showCheckRootDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_check_root_title).setMessage(R.string.dialog_check_root_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

				// Only OK runs the root check and records it via setRootChecked; Cancel leaves it
				// unrecorded.
				if (RootTools.isAccessGiven()) {
					Toast.makeText(XAppHiderActivity.this, R.string.toast_rooted, Toast.LENGTH_LONG).show();
				} else {
					showAppLockerDialog();
				}

				SSettings.getInstance(XAppHiderActivity.this).setRootChecked();
			}
		}).setNegativeButton(android.R.string.cancel, null).setNeutralButton(R.string.what_is_root, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://en.m.wikipedia.org/wiki/Android_rooting"));
				startActivity(intent);
				// Reopens this dialog after launching the browser, since pressing the button
				// closes it.
				showCheckRootDialog();
			}
		}).show();
	}

	private void showHideEntryDialog() {
		// Nothing is offered when the icon is already recorded as hidden.
		if(SSettings.getInstance(XAppHiderActivity.this).isIconHided()) {
			return;
		}

		new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.dialog_hide_entry_msg).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				ComponentName componentName = new ComponentName("com.raldelia.appHider", "com.raldelia.appHider.RaldeLiaPasswordKeypadActivity");
				// Disabling the keypad activity component removes that entry; DONT_KILL_APP keeps
				// this process running.
				getPackageManager().setComponentEnabledSetting(componentName, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
				Toast.makeText(XAppHiderActivity.this, R.string.toast_entry_hiden, Toast.LENGTH_LONG).show();
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}

	private void showAppLockerDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title).setMessage(R.string.recommend_app_locker).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				PackageUtil.startPkgInPlay(XAppHiderActivity.this, "com.raldelia.appLocker");
			}
		}).setNegativeButton(android.R.string.cancel, null).show();
	}
}
