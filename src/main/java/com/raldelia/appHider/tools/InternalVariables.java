/*
 * Package-private static fields holding state shared across the package, such as mounts, symlinks
 * and access flags; all but TAG start null or false.
 */
package com.raldelia.appHider.tools;

import java.util.ArrayList;
import java.util.Set;

class InternalVariables {
	protected static String pid;
	protected static String busyboxVersion;
	protected static ArrayList<Symlink> symlinks;
	protected static ArrayList<Mount> mounts;
	protected static Set<String> path;
	protected static boolean accessGiven;
	protected static boolean nativeToolsReady;
	protected static String[] space;
	protected static String getSpaceFor;
	protected static String TAG = "RootTools";
}
