/*
 * Holds the string constants used as action keys. They cover launching apps, enabling, disabling
 * and uninstalling them, downloading, where a launch came from, and starting, clearing or ignoring
 * an analysis. Code that compares actions must use these exact strings, spelling included.
 */
package com.raldelia.appHider.util;

public class ActionUtil {

	public static final String ACTION_LAUNCH_APP = "launche_app";
	public static final String ACTION_LAUNCH_FLOAT_APP = "launche_float_app";

	// enable or disable
	public static final String ACTION_ENABLE_APP = "enable_app";
	public static final String ACTION_DISABLE_APP = "disable_app";
	public static final String ACTION_UNINSTALL_USER = "uninstall_user";
	public static final String ACTION_UNINSTALL_SYSTEM = "uninstall_system";

	// 下载免费应用
	public static final String ACTION_DOWNLOAD_FREE_APP = "download_free_app";

	public static final String ACTION_EXIT_VIEW_NOTES = "download_exit_view_notes";

	// 从悬浮球发出
	public static final String ACTION_LAUNCH_FROM_FLOAT = "launch_from_float";

	// 从通知栏发出
	public static final String ACTION_LAUNCH_FROM_NOTIFY = "launch_from_notify";
    public static final String ACTION_START_ANALYZE = "start_analyze";
    public static final String ACTION_CLEAR_ANALYZE = "clear_analyze";
    public static final String ACTION_IGNORE_ANALYZE = "ignore_analyze";
}
