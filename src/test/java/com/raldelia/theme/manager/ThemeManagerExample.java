/*
 * Sets up an activity that inherits mThemeManager, points it at the app's own package and prints a
 * string, a colour, a layout and a name-miss lookup through it, then shows the looked-up layout.
 */
package com.raldelia.theme.manager;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.raldelia.appHider.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The theme-manager example (see README): an activity built on the library's Activity sets a theme
 * package (here the app's own) and resolves resources by name. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeManagerExample {

	public static class ExampleActivity extends com.raldelia.theme.manager.app.Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Every lookup after this passes both an id and a name; per the message below, the
			// name is tried in the theme package and the id is the fallback.
			mThemeManager.setRemoteThemePackage(this, getPackageName());
			System.out.println("string app_name: " + mThemeManager.getString(this, R.string.app_name, "app_name"));
			int colour = mThemeManager.getColor(this, R.color.primary_material_dark, "primary_material_dark");
			// The colour is an ARGB int, so the alpha byte is printed too, in lowercase:
			// 0xFF336699 prints as ff336699.
			System.out.println("colour primary_material_dark: #" + Integer.toHexString(colour));
			View view = mThemeManager.getView(this, R.layout.title_bar, "title_bar");
			// The cast assumes the title_bar layout's root is a TextView and throws
			// ClassCastException otherwise.
			System.out.println("layout title_bar: a " + view.getClass().getSimpleName() + " showing \"" + ((TextView) view).getText() + "\"");
			System.out.println("string no_such_name (not in the theme, so the app's add_more): "
					+ mThemeManager.getString(this, R.string.add_more, "no_such_name"));
			setContentView(view);
		}
	}

	@Test
	public void run() {
		// All output comes from onCreate, which setup() runs.
		Robolectric.buildActivity(ExampleActivity.class).setup();
	}
}
