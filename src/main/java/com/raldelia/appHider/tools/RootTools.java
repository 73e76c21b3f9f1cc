package com.raldelia.appHider.tools;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Runs commands in the root shell named by Constants.getGameInTool().
 */
public class RootTools {

	/**
	 * Asks the root shell for its user id; access is given when it answers uid 0. A shell that
	 * cannot be started counts as no access.
	 */
	public static boolean isAccessGiven() {
		InternalVariables.accessGiven = false;
		try {
			Process process = Runtime.getRuntime().exec(Constants.getGameInTool());
			OutputStream os = process.getOutputStream();
			os.write("id\nexit\n".getBytes());
			os.flush();
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.contains("uid=0")) {
					InternalVariables.accessGiven = true;
				}
			}
			process.waitFor();
		} catch (Exception e) {
			Log.d(InternalVariables.TAG, "isAccessGiven: " + e);
		}
		return InternalVariables.accessGiven;
	}

	/**
	 * Writes each command and a newline to a new root shell, waiting sleepTime ms after each, then
	 * exits the shell and waits for it to end.
	 */
	public static void sendShell(String[] commands, int sleepTime) throws InterruptedException {
		try {
			Process process = Runtime.getRuntime().exec(Constants.getGameInTool());
			OutputStream os = process.getOutputStream();
			for (String command : commands) {
				os.write((command + "\n").getBytes());
				os.flush();
				Thread.sleep(sleepTime);
			}
			os.write("exit\n".getBytes());
			os.flush();
			process.waitFor();
		} catch (IOException e) {
			Log.e(InternalVariables.TAG, "sendShell: " + e);
		}
	}
}
