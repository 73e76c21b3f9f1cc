/*
 * Checked exception that only wraps another Throwable as its cause.
 */
package com.raldelia.appHider.tools;

public class RootToolsException extends Exception {
	private static final long serialVersionUID = -4431771251773644144L;

	public RootToolsException(Throwable throwable) {
		super(throwable);
	}
}
