/*
 * Stores the app's settings as strings in one private SharedPreferences file named "pref", with
 * booleans written as "true" or "false". Every read falls back to "true" when a key is absent, so
 * "true" means both "on" and "never set". The getters turn that default into 0, null, a default
 * theme or a one-shot flag. One instance is shared through getInstance, and it reads and writes
 * through the context it was first given.
 */
package com.raldelia.appHider.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Date;

public class SSettings {

	/**
	 * Values stored under KEY_THEME; when nothing is stored, getTheme returns THEME_LIGHT.
	 */
	public final static String THEME_LIGHT = "themeLight";
	public final static String THEME_DARK = "themeDark";
	public final static String THEME_LIGHT_ACTIONBAR_DARK = "themeLightDarkActionBar";

	private static final String KEY_HIDE_TOP_BOTTOM = "hide_top_bottom";
	private static final String KEY_FIRST_IGNORED = "first_ignored";
	private static final String KEY_LAST_LAUNCH_TIME = "last_launch_time";
	private static final String KEY_SHOW_DISABLE_INFO = "show_disable_info";
	private static final String KEY_SHOW_ENABLE_INFO = "show_enable_info";
	private static final String KEY_FIRST_LAUNCH_TIME = "first_launch_time";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_CREATE_SHORTCUT = "create_short_cut";
	private static final String KEY_THEME = "theme";
	private static final String KEY_FLOATVIEW_ON = "float_view_on";
	private static final String KEY_FLOATANIMATION_ON = "float_animation_on";
	private static final String KEY_LIST_ANIMATION_ON = "list_animation_on";
	private static final String KEY_FIRST_CHECK_ROOT = "first_check_root";
	private static final String KEY_PWD_PROTECT_ON = "pwd_protect_on";
	private static final String KEY_PAGER_ANIMATION_ON = "pager_animation_on";

	private final static String PREF = "pref";
	private final static String TRUE = "true";
	private final static String FALSE = "false";
	private final static String GOOGLE_CHANNEL = "Google";

	/**
	 * Lazily created singleton held in a static field, so the context passed on the first call
	 * stays referenced and serves every later caller.
	 */
	private static SSettings mSettings;
	private Context mContext;

	private SSettings() {
	}

	private SSettings(Context context) {
		mContext = context;
	}

	/**
	 * Contexts passed on later calls are ignored once the instance exists.
	 */
	public static SSettings getInstance(Context context) {
		if (mSettings == null)
			mSettings = new SSettings(context);

		return mSettings;
	}

	/**
	 * 列表动画
	 */
	public boolean isListAnimationOn() {
		return TRUE.equals(getSetting(KEY_LIST_ANIMATION_ON));
	}

	/**
	 * Reads the current value and then writes its opposite, so an unset key (read as on) becomes
	 * off after the first toggle; the same pattern holds for the other toggle methods.
	 */
	public void toggleListAnimationState() {
		saveListAnimationState(!isListAnimationOn());
	}

	public void saveListAnimationState(boolean isToggled) {
		saveSettings(KEY_LIST_ANIMATION_ON, isToggled ? TRUE : FALSE);
	}

	/**
	 * 密码保护
	 */
	public boolean isPwdProtectOn() {
		return TRUE.equals(getSetting(KEY_PWD_PROTECT_ON));
	}

	public void togglePwdProtect() {
		savePwdProtect(!isPwdProtectOn());
	}

	public void savePwdProtect(boolean isToggled) {
		saveSettings(KEY_PWD_PROTECT_ON, isToggled ? TRUE : FALSE);
	}

	/**
	 * Pager动画
	 */
	public boolean isPagerAnimationOn() {
		return TRUE.equals(getSetting(KEY_PAGER_ANIMATION_ON));
	}

	public void togglePagerAnimationState() {
		savePagerAnimationState(!isPagerAnimationOn());
	}

	public void savePagerAnimationState(boolean isToggled) {
		saveSettings(KEY_PAGER_ANIMATION_ON, isToggled ? TRUE : FALSE);
	}

	/**
	 * 创建快捷方式设置
	 */
	public boolean createShortcut() {
		// One-shot flag: the first call ever returns true because the key is missing, and it
		// immediately stores "false", so every later call returns false.
		boolean createShortCut = TRUE.equals(getSetting(KEY_CREATE_SHORTCUT));
		saveSettings(KEY_CREATE_SHORTCUT, FALSE);

		return createShortCut;
	}

	/**
	 * 首次启动设置是否隐藏顶部和底部
	 */
	public boolean isTopBottomCanHide() {
		return TRUE.equals(getSetting(KEY_HIDE_TOP_BOTTOM));
	}

	public void toggleTopBottomCanHideState() {
		saveTopBottomCanHideState(!isTopBottomCanHide());
	}

	public void saveTopBottomCanHideState(boolean isToggled) {
		saveSettings(KEY_HIDE_TOP_BOTTOM, isToggled ? TRUE : FALSE);
	}

	/**
	 * 判断首次启动
	 */
	public boolean canFirstIngoreDialogShow() {
		// Same one-shot pattern as createShortcut: true only on the first call, after which the
		// stored "false" is returned.
		boolean ignored = TRUE.equals(getSetting(KEY_FIRST_IGNORED));
		saveSettings(KEY_FIRST_IGNORED, FALSE);

		return ignored;
	}

	public boolean isShowDisableInfo() {
		return TRUE.equals(getSetting(KEY_SHOW_DISABLE_INFO));
	}

	public void setShowDisableInfo(boolean canShow) {
		saveSettings(KEY_SHOW_DISABLE_INFO, canShow ? TRUE : FALSE);
	}

	public boolean isShowEnableInfo() {
		return TRUE.equals(getSetting(KEY_SHOW_ENABLE_INFO));
	}

	public void setShowEnableInfo(boolean canShow) {
		saveSettings(KEY_SHOW_ENABLE_INFO, canShow ? TRUE : FALSE);
	}

	public long getLastLaunchTime() {
		String lastLaunch = getSetting(KEY_LAST_LAUNCH_TIME);
		// A missing key yields 0; any stored value other than a decimal long makes Long.parseLong
		// throw NumberFormatException.
		if (TRUE.equals(lastLaunch)) {
			return 0L;
		} else {
			return Long.parseLong(lastLaunch);
		}
	}

	public void setLastLaunchTime(long lastLaunchTime) {
		saveSettings(KEY_LAST_LAUNCH_TIME, String.valueOf(lastLaunchTime));
	}

	/**
	 * 悬浮窗
	 */
	public boolean isFloatViewTurnOn() {
		return TRUE.equals(getSetting(KEY_FLOATVIEW_ON));
	}

	public void toggleFloatViewState() {
		saveFloatViewState(!isFloatViewTurnOn());
	}

	public void saveFloatViewState(boolean canTurnOn) {
		saveSettings(KEY_FLOATVIEW_ON, canTurnOn ? TRUE : FALSE);
	}

	/**
	 * 悬浮窗动画
	 */
	public boolean isFloatAnimationOn() {
		return TRUE.equals(getSetting(KEY_FLOATANIMATION_ON));
	}

	public void toggleFloatAnimationState() {
		saveFloatAnimationState(!isFloatAnimationOn());
	}

	public void saveFloatAnimationState(boolean canTurnOn) {
		saveSettings(KEY_FLOATANIMATION_ON, canTurnOn ? TRUE : FALSE);
	}

	/**
	 * Three states: missing stores the current time and returns 0; "false" (written by saveRated)
	 * returns -1; otherwise it returns the stored epoch milliseconds. For example, the first call
	 * stores the current time and returns 0, and a later call returns that stored time.
	 */
	public long getFirstLaunchTime() {
		String firstLaunch = getSetting(KEY_FIRST_LAUNCH_TIME);
		if (TRUE.equals(firstLaunch)) {
			saveFirstLaunchTime();
			return 0L;
		} else if (FALSE.equals(firstLaunch))
			return -1L;
		else {
			return Long.parseLong(firstLaunch);
		}
	}

	public void saveFirstLaunchTime() {
		saveSettings(KEY_FIRST_LAUNCH_TIME, String.valueOf(new Date().getTime()));
	}

	/**
	 * Overwrites the first-launch time with "false", so getFirstLaunchTime returns -1 until
	 * saveFirstLaunchTime stores a time again.
	 */
	public void saveRated() {
		saveSettings(KEY_FIRST_LAUNCH_TIME, FALSE);
	}

	public String getPassword() {
		// A missing key reads as "true", so an unset password comes back as null.
		if (TRUE.equals(getSetting(KEY_PASSWORD)))
			return null;
		else
			return getSetting(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		saveSettings(KEY_PASSWORD, password);
	}

	public String getTheme() {
		return TRUE.equals(getSetting(KEY_THEME)) ? THEME_LIGHT : getSetting(KEY_THEME);
	}

	public void setTheme(String theme) {
		saveSettings(KEY_THEME, theme);
	}

	/**
	 * Returns true until setRootChecked stores "false".
	 */
	public boolean isFirstCheckRoot() {
		return TRUE.equals(getSetting(KEY_FIRST_CHECK_ROOT));
	}

	public void setRootChecked() {
		saveSettings(KEY_FIRST_CHECK_ROOT, FALSE);
	}

	private void saveSettings(String key, String value) {
		// commit() writes to disk synchronously on the calling thread; its success result is
		// discarded.
		mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private String getSetting(String key) {
		// The "true" default is what every getter above relies on to detect an unset key.
		return mContext.getSharedPreferences(PREF, Context.MODE_PRIVATE).getString(key, TRUE);
	}

	public boolean isIconHided() {
		// Only an explicit DISABLED state counts as hidden; the default and enabled states both
		// return false.
		ComponentName cn = new ComponentName("com.raldelia.appHider", "com.raldelia.appHider.RaldeLiaPasswordKeypadActivity");
		int state = mContext.getPackageManager().getComponentEnabledSetting(cn);
		if (state == PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
			return true;
		} else {
			return false;
		}
	}

}
