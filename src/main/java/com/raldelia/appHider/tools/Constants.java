/*
 * Chooses the command used to gain root: the EngineX path if that file exists, else sumoveso or su
 * when found under /system/bin or /system/xbin. The choice is made on the first getGameInTool call
 * and cached in static fields.
 */
package com.raldelia.appHider.tools;

import java.io.File;

public class Constants {
	public static final String SU = "su";
	public static final String GAME_IN_TOOL = "sumoveso";
	public static final String GAME_IN_TOOL_ENGINEX = "/system/etc/EngineX/sumoveso";
	public static String SU_COMMAND_NAME = SU;
	
	private static boolean mGameInToolInited = false;
	
	public static String getGameInTool() {
		if (!mGameInToolInited) {
			if (isEngineXExist()) {
				SU_COMMAND_NAME = GAME_IN_TOOL_ENGINEX;
			} else {
				if (isCommandExist(GAME_IN_TOOL)) {
					SU_COMMAND_NAME = GAME_IN_TOOL;
				} else if (isCommandExist(SU)) {
					SU_COMMAND_NAME = SU;
				}
			}
			// Set even when nothing matched, so SU_COMMAND_NAME keeps its current value and later
			// calls skip the file checks.
			mGameInToolInited = true;
		}
		return SU_COMMAND_NAME;
	}
	
	public static boolean isCommandExist(String cmd) {
		boolean exist = false;
		try {
			exist = new File("/system/bin/" + cmd).exists() || new File("/system/xbin/" + cmd).exists();
		} catch (Exception e) {}
		return exist;
	}
	
	public static boolean isEngineXExist() {
		boolean exist = false;
		try {
			exist = (new File(GAME_IN_TOOL_ENGINEX)).exists();
		} catch (Exception e) {}
		return exist;
	}
}
