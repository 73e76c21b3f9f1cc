package com.raldelia.appHider.bean;

/**
 * One tile of the app grids: a package, its label, whether the "hidden" badge shows (0 = no) and
 * its kind (0 user app, 1 system app, 2 signed with the platform signature).
 */
public class AppItem {
	public String pName;
	public String appName;
	public int showPrompType;
	public int flag;
}
