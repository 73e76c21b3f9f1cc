package com.raldelia.lib.ui;

import android.content.Context;
import android.inputmethodservice.Keyboard;

/**
 * The numeric keyboard of the password screen, loaded from an xml layout.
 */
public class PasswordEntryKeyboard extends Keyboard {

	public PasswordEntryKeyboard(Context context, int xmlLayoutResId) {
		super(context, xmlLayoutResId);
	}
}
