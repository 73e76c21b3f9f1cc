/*
 * Launches the app the way a device would and reports what ends up on screen. It creates the
 * lifecycle-process provider, resolves the launcher intent to its activity class, takes that
 * activity through its full startup and drains the main looper. It then prints the visible texts
 * of the window's view tree and renders the tree into a PNG.
 */
package com.raldelia.appHider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (see README): runs the app under Robolectric as a phone would start it, prints
 * the texts on screen and writes target/screenshot.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// a device creates the manifest's providers: this one starts ProcessLifecycleOwner
		app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// Takes the first launcher match; if the package declares none, get(0) throws on the empty
		// list.
		ResolveInfo info = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		// setup() takes the activity through create, start, resume and visible in one call.
		Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
		// Runs everything still queued on the main looper, such as work posted during startup, so
		// the printed texts and screenshot include its effects.
		shadowOf(Looper.getMainLooper()).idle();

		View decor = activity.getWindow().getDecorView();
		System.out.println("Started " + cls.getSimpleName() + ", on screen:");
		printTexts(decor);
		// The bitmap is sized to the decor view, so the view must already be laid out: a zero
		// width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and the target directory must exist or
		// the stream cannot be opened.
		File png = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png.getAbsolutePath());
	}

	/**
	 * Walks the tree depth-first and prints each text before its children's texts.
	 */
	private static void printTexts(View view) {
		// Returning here skips the whole subtree of an INVISIBLE or GONE view, even children that
		// are themselves VISIBLE.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts are skipped, so blank labels add no lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
