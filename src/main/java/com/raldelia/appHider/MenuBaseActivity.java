/*
 * Abstract base for activities that show a sliding settings menu behind their content. onCreate
 * applies the saved theme, inflates the settings layout as the menu panel and configures the menu,
 * then initView binds every row to the one mSettingsListener and writes each toggle's current
 * on/off state into its label. Taps are routed by view id. Setting toggles flip a value in
 * SSettings and relabel their row at once, while the other rows open dialogs or start activities.
 * Subclasses fill the three no-op hooks that showFragmentView calls, and each pause and resume is
 * reported to MobclickAgent.
 */
package com.raldelia.appHider;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;
import com.raldelia.appHider.util.PackageUtil;
import com.raldelia.appHider.util.SSettings;
import com.raldelia.appHider.util.Util;
import com.raldelia.lib.recommend.RecommendActivity;
import com.umeng.analytics.MobclickAgent;

public abstract class MenuBaseActivity extends SlidingFragmentActivity {

	ViewGroup mBehindView;
	protected SlidingMenu slidingMenu;
	private TextView tv_rate;
	private TextView tv_recommend;
	private TextView tv_animation;
	private TextView tv_about;
	private TextView tv_theme;
	private TextView tv_pwd_protect;
	private TextView tv_hide_icon;
	private TextView tv_reset_pwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Called before any inflation, so the settings layout inflated below picks up whatever
		// theme Util.setTheme applies.
		Util.setTheme(this);

		// Inflated with a null parent, so any layout params on the root are ignored;
		// setBehindContentView then hosts the view as the menu panel.
		mBehindView = (ViewGroup) getLayoutInflater().inflate(
				R.layout.settings, null);
		setBehindContentView(mBehindView);

		slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The content keeps a third of the screen width visible while the menu is open; for
		// example, a 1080-pixel-wide display gives (int) 356.4 = 356 pixels.
		slidingMenu.setBehindOffset((int) (dm.widthPixels * 0.33));
		slidingMenu.setFadeEnabled(true);
		slidingMenu.setFadeDegree(0.4f);
		// A scroll scale of 0 keeps the menu panel still while the content slides over it.
		slidingMenu.setBehindScrollScale(0.0f);
		// Fullscreen touch mode lets a swipe anywhere on the content open the menu, not only at
		// its edge.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);

		initView();

	}

	/**
	 * Must run after mBehindView is set, because every row is looked up inside it; each toggle row
	 * gets its label from a format string whose argument is the on or off string for the stored
	 * setting.
	 */
	private void initView() {
		tv_rate = (TextView) mBehindView.findViewById(R.id.tv_rate);
		tv_rate.setOnClickListener(mSettingsListener);
		tv_about = (TextView) mBehindView.findViewById(R.id.tv_about);
		tv_about.setOnClickListener(mSettingsListener);

		tv_animation = (TextView) mBehindView.findViewById(R.id.tv_animation);
		tv_animation.setOnClickListener(mSettingsListener);
		tv_animation.setText(getString(
				R.string.menu_grid_animation,
				SSettings.getInstance(App.getInstance().getApplicationContext())
						.isListAnimationOn() ? this.getString(R.string.on)
						: this.getString(R.string.off)));

		tv_pwd_protect = (TextView) mBehindView
				.findViewById(R.id.tv_pwd_protect);
		tv_pwd_protect.setOnClickListener(mSettingsListener);
		tv_pwd_protect.setText(getString(
				R.string.menu_pwd_protect,
				SSettings.getInstance(App.getInstance().getApplicationContext())
						.isPwdProtectOn() ? this.getString(R.string.on)
						: this.getString(R.string.off)));

		tv_reset_pwd = (TextView) mBehindView.findViewById(R.id.tv_reset_pwd);
		tv_reset_pwd.setOnClickListener(mSettingsListener);

		tv_theme = (TextView) mBehindView.findViewById(R.id.tv_theme);
		tv_theme.setOnClickListener(mSettingsListener);

		tv_recommend = (TextView) mBehindView.findViewById(R.id.tv_recommend);
		tv_recommend.setOnClickListener(mSettingsListener);
		
		tv_hide_icon = (TextView) mBehindView.findViewById(R.id.tv_hide_icon);
		tv_hide_icon.setOnClickListener(mSettingsListener);
		tv_hide_icon.setText(getString(
				R.string.menu_hide_icon,
				SSettings.getInstance(this).isIconHided() ? this.getString(R.string.on)
						: this.getString(R.string.off)));
	}

	/**
	 * Fixes the hook order for one frame index: onBeforeShow, then showContentView, then
	 * onAfterShow; subclasses override the empty hooks below rather than this method.
	 */
	public void showFragmentView(int currentFrame) {
		onBeforeShow(currentFrame);
		showContentView(currentFrame);
		onAfterShow(currentFrame);
	}

	public void showContentView(int currentFrame) {
	}

	public void onBeforeShow(int currentFrame) {

	}

	public void onAfterShow(int currentFrame) {
	}

	/**
	 * One listener serves every menu row and dispatches on view id, so a row added to the layout
	 * without a case here does nothing when tapped.
	 */
	private View.OnClickListener mSettingsListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_rate:
				PackageUtil.startDetailInPlay(MenuBaseActivity.this);
				break;
			case R.id.tv_recommend:
				Intent rec = new Intent();
				rec.setClass(MenuBaseActivity.this, RecommendActivity.class);
				// The stored theme name becomes the ext_theme integer: themeDark gives 1,
				// themeLightDarkActionBar gives 2, and anything else, including themeLight or a
				// null name, gives 0.
				String th = SSettings.getInstance(MenuBaseActivity.this).getTheme();
				if ("themeDark".equals(th)) {
					rec.putExtra("ext_theme", 1);
				} else if ("themeLightDarkActionBar".equals(th)) {
					rec.putExtra("ext_theme", 2);
				} else {
					rec.putExtra("ext_theme", 0);
				}
				MenuBaseActivity.this.startActivity(rec);
				break;
			case R.id.tv_theme:
				showClickDialog();
				break;

			case R.id.tv_pwd_protect:
				// The setting is toggled first and then read back, so the label shows the stored
				// state rather than a locally flipped copy.
				SSettings.getInstance(
						App.getInstance().getApplicationContext())
						.togglePwdProtect();
				tv_pwd_protect.setText(getString(
						R.string.menu_pwd_protect,
						SSettings.getInstance(
								App.getInstance().getApplicationContext())
								.isPwdProtectOn() ? MenuBaseActivity.this
								.getString(R.string.on)
								: MenuBaseActivity.this
										.getString(R.string.off)));
				break;
			case R.id.tv_hide_icon:
				// When the icon is already hidden, the keypad activity component is re-enabled,
				// and DONT_KILL_APP keeps this process running through that change. When it is not
				// hidden, hiding is offered only if the calculator plug-in package is installed;
				// otherwise a dialog offers to fetch the plug-in.
				boolean isHiden = SSettings.getInstance(MenuBaseActivity.this).isIconHided();
				if (isHiden) {
					ComponentName cName = new ComponentName(
							"com.raldelia.appHider",
							"com.raldelia.appHider.RaldeLiaPasswordKeypadActivity");
					getPackageManager().setComponentEnabledSetting(cName,
							PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
							PackageManager.DONT_KILL_APP);
					Toast.makeText(MenuBaseActivity.this, R.string.restore_entry_hiden,
							Toast.LENGTH_LONG).show();
					tv_hide_icon.setText(getString(
							R.string.menu_hide_icon,
							SSettings.getInstance(MenuBaseActivity.this).isIconHided() ? MenuBaseActivity.this
									.getString(R.string.on)
									: MenuBaseActivity.this
											.getString(R.string.off)));
				} else {
					// the calculator plug-in is installed
					if (PackageUtil.isPackageInstalled(MenuBaseActivity.this, "com.raldelia.calculator2")) {
						showAskHideEntryDialog();
					} else {
						showGetPlugInDialog();						
					}
				}
				
				break;
			case R.id.tv_animation:
				// Same toggle-then-read-back order as password protection.
				SSettings.getInstance(
						App.getInstance().getApplicationContext())
						.toggleListAnimationState();
				tv_animation.setText(getString(
						R.string.menu_grid_animation,
						SSettings
								.getInstance(
										App.getInstance()
												.getApplicationContext())
								.isListAnimationOn() ? MenuBaseActivity.this
								.getString(R.string.on)
								: MenuBaseActivity.this
										.getString(R.string.off)));
				break;
			case R.id.tv_reset_pwd:
				Intent i = new Intent();
				// EXT_CHANGE is the key OldRaldeLiaPasswordKeypadActivity reads to start in change
				// mode.
				i.setClassName("com.raldelia.appHider", "com.raldelia.appHider.RaldeLiaPwdFromKeyCode");
				i.putExtra(OldRaldeLiaPasswordKeypadActivity.EXT_CHANGE, true);
				startActivity(i);
				break;
			case R.id.tv_about:
				// The about message is formatted with the versionName that PackageUtil returns for
				// this app's own package name.
				new AlertDialog.Builder(MenuBaseActivity.this)
						.setTitle(R.string.dialog_about_title)
						.setMessage(
								getString(
										R.string.dialog_about_msg,
										PackageUtil.getPackageInfo(
												MenuBaseActivity.this, App
														.getInstance()
														.getPackageName()).versionName))
						.setPositiveButton(android.R.string.ok, null).create()
						.show();
				break;
			}
		}
	};

	/**
	 * Created on the first theme dialog and reused by every later one; it keeps no state of its
	 * own.
	 */
	CustomDialogOnclick mCustomDialogOnclick;

	private void showClickDialog() {

		if (mCustomDialogOnclick == null) {
			mCustomDialogOnclick = new CustomDialogOnclick();
		}

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.set_theme_title)
				.setItems(R.array.themes, mCustomDialogOnclick).create();
		// A tap outside the list closes the dialog without storing any theme.
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();

	}

	/**
	 * Maps the tapped list position to a stored theme name: 0 is themeLight, 1 themeDark and 2
	 * themeLightDarkActionBar. The toast names the picked entry by indexing R.array.themes, so
	 * that array's order must match these cases. Tapping position 1, for example, stores themeDark
	 * and shows themes[1].
	 */
	class CustomDialogOnclick implements DialogInterface.OnClickListener {

		@Override
		public void onClick(DialogInterface dialog, int which) {

			String[] themes = MenuBaseActivity.this.getResources()
					.getStringArray(R.array.themes);
			switch (which) {
			case 0:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						"themeLight");
				break;
			case 1:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						"themeDark");
				break;
			case 2:
				SSettings.getInstance(MenuBaseActivity.this).setTheme(
						"themeLightDarkActionBar");
				break;
			}

			Toast.makeText(
					MenuBaseActivity.this,
					MenuBaseActivity.this.getString(
							R.string.toast_theme_setted, themes[which]),
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On confirm, this starts the plug-in's Calculator activity by explicit component name.
	 * finish() sits inside the try, so if the activity cannot be found, this screen stays open and
	 * nothing else happens.
	 */
	private void showAskHideEntryDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_ask_hide_entry_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent i = new Intent();
						i.setClassName("com.raldelia.calculator2",
								"com.raldelia.calculator2.Calculator");
						try {
							MenuBaseActivity.this.startActivity(i);
							MenuBaseActivity.this.finish();
						} catch (ActivityNotFoundException e) {
							// There is no way to go to calculator
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * The positive button hands the plug-in package name to PackageUtil.startPkgInPlay; cancel
	 * only closes the dialog.
	 */
	private void showGetPlugInDialog() {
		new AlertDialog.Builder(this).setTitle(R.string.dialog_title)
				.setMessage(R.string.dialog_get_plugin_msg)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						PackageUtil.startPkgInPlay(MenuBaseActivity.this,
								"com.raldelia.calculator2");
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Forwarded after the superclass call, so every subclass reports its resume and pause
		// without code of its own.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
