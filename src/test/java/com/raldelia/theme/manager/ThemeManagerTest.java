/*
 * Checks that ThemeManager resolves resources by name from an installed theme package and falls
 * back to the app's own. Before each test the static ThemeManager state is cleared, a package
 * named THEME pointing at the APK given by the theme.apk system property is installed, and a
 * ThemedActivity is set up. The tests cover lookups before and after choosing the theme, the
 * Resources wrapper's fallback to the activity, and setStyle on plain and image views.
 */
package com.raldelia.theme.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldelia.appHider.R;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeManagerTest {
	static final String THEME = "com.example.theme";
	/**
	 * Must equal the colour the theme package defines for primary_material_dark and for the Tile
	 * background.
	 */
	static final int THEME_COLOR = 0xFF336699;

	public static class ThemedActivity extends com.raldelia.theme.manager.app.Activity {
	}

	private ThemedActivity mActivity;

	/** The theme package (built from src/test/theme) installed; no theme chosen yet. */
	@Before
	public void installTheme() throws Exception {
		// Clears the static state: otherwise a theme chosen in an earlier test would carry into
		// this one.
		ThemeManager.mRemoteContext = null;
		// mThemeManager is private, so it is cleared by reflection.
		Field instance = ThemeManager.class.getDeclaredField("mThemeManager");
		instance.setAccessible(true);
		instance.set(null, null);
		PackageInfo theme = new PackageInfo();
		theme.packageName = THEME;
		theme.applicationInfo = new ApplicationInfo();
		theme.applicationInfo.packageName = THEME;
		// Both source paths come from the theme.apk system property; if it is unset they are null
		// and the theme cannot be loaded.
		theme.applicationInfo.sourceDir = theme.applicationInfo.publicSourceDir = System.getProperty("theme.apk");
		// Registering the package lets createPackageContext and the theme lookups find it by name.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(theme);
		mActivity = Robolectric.buildActivity(ThemedActivity.class).setup().get();
	}

	@Test
	public void namesResolveFromTheThemePackageAndFallBackToTheAppsOwn() {
		ThemeManager manager = mActivity.mThemeManager;
		// No theme has been chosen yet, so the app's own value is returned.
		assertEquals("App Hider", manager.getString(mActivity, R.string.app_name, "app_name"));

		manager.setRemoteThemePackage(mActivity, THEME);
		assertEquals("Themed App Hider", manager.getString(mActivity, R.string.app_name, "app_name"));
		assertEquals(THEME_COLOR, manager.getColor(mActivity, R.color.primary_material_dark, "primary_material_dark"));
		assertArrayEquals(new String[] {"Themed unhide", "Themed unhide and start"},
				manager.getStringArray(mActivity, R.array.click_dialog_items, "click_dialog_items"));
		assertEquals("Themed App Hider", ((TextView) manager.getView(mActivity, R.layout.title_bar, "title_bar")).getText());
		TextView text = new TextView(mActivity);
		// setTextColor takes only an id, yet with the theme chosen it applies the theme's colour.
		manager.setTextColor(mActivity, text, R.color.primary_material_dark);
		assertEquals(THEME_COLOR, text.getCurrentTextColor());

		// The theme does not define these names, so the app's own values are returned.
		assertEquals("Add more", manager.getString(mActivity, R.string.add_more, "add_more"));
		assertEquals(mActivity.getResources().getColor(R.color.background_material_dark),
				manager.getColor(mActivity, R.color.background_material_dark, "background_material_dark"));
	}

	@Test
	public void resourcesFallBackToTheActivitysNativeResources() throws Exception {
		Context theme = mActivity.createPackageContext(THEME, Context.CONTEXT_IGNORE_SECURITY);
		android.content.res.Resources themeResources = theme.getResources();
		// Wraps the theme's assets, display metrics and configuration in the package's own
		// Resources class, then gives it the activity to fall back to.
		Resources resources = new Resources(themeResources.getAssets(), themeResources.getDisplayMetrics(),
				themeResources.getConfiguration());
		resources.setActivity(mActivity);
		// This id belongs to the theme package and differs from the app's R.string.app_name.
		int themedName = themeResources.getIdentifier(THEME + ":string/app_name", null, null);
		assertEquals("Themed App Hider", resources.getString(themedName));
		// An app id is expected to give the app's own value, which comes from the activity's
		// resources.
		assertEquals("App Hider", resources.getString(R.string.app_name));
	}

	@Test
	public void setStyleAppliesTheStylesViewAndImageViewAttributes() {
		ThemeManager manager = mActivity.mThemeManager;
		manager.setRemoteThemePackage(mActivity, THEME);
		View view = new View(mActivity);
		// The id is 0, so the style is found only by its name in the theme.
		manager.setStyle(view, mActivity, 0, "Tile");
		assertEquals(12, view.getPaddingLeft());
		assertEquals(12, view.getPaddingBottom());
		assertEquals(THEME_COLOR, ((ColorDrawable) view.getBackground()).getColor());
		assertEquals(40, view.getMinimumWidth());
		assertEquals(30, view.getMinimumHeight());

		ImageView icon = new ImageView(mActivity);
		// The Icon style also sets ImageView-only attributes: scale type, adjustViewBounds and
		// maximum width.
		manager.setStyle(icon, mActivity, 0, "Icon");
		assertEquals(ImageView.ScaleType.CENTER, icon.getScaleType());
		assertTrue(icon.getAdjustViewBounds());
		assertEquals(50, icon.getMaxWidth());
	}
}
