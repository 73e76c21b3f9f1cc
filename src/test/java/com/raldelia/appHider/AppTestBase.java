package com.raldelia.appHider;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.raldelia.appHider.util.SSettings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as a device would (the lifecycle provider touched, activities built from the
 * intents the app sends) and ends every activity afterwards, since ProcessLifecycleOwner and the
 * app's singletons outlive one test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected Application app;
	private final List<ActivityController<?>> mStarted = new ArrayList<>();

	@Before
	public void startProcess() throws Exception {
		Field settings = SSettings.class.getDeclaredField("mSettings");
		settings.setAccessible(true);
		settings.set(null, null);
		app = RuntimeEnvironment.getApplication();
		app.getContentResolver().acquireContentProviderClient(app.getPackageName() + ".lifecycle-process").close();
	}

	@After
	public void endActivities() {
		for (ActivityController<?> controller : mStarted) {
			if (!controller.get().isDestroyed()) {
				controller.pause().stop().destroy();
			}
		}
		idleFor(1000);
	}

	protected SSettings settings() {
		return SSettings.getInstance(app);
	}

	protected <T extends Activity> T start(Class<T> cls, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
		mStarted.add(controller);
		idle();
		return controller.get();
	}

	/** The activity the app asked to start, started as the system would. */
	protected <T extends Activity> T startNext(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		org.junit.Assert.assertEquals(cls.getName(), next.getComponent().getClassName());
		return start(cls, next);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** A finger down and up on the middle of the view, given to its window. */
	protected static void tap(View view) {
		int[] location = new int[2];
		view.getLocationInWindow(location);
		float x = location[0] + view.getWidth() / 2f;
		float y = location[1] + view.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		View window = view.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
		idleFor(200);
	}

	private static final int[] DIGIT_KEYS = {R.id.dial_zero, R.id.dial_one, R.id.dial_two, R.id.dial_three,
			R.id.dial_four, R.id.dial_five, R.id.dial_six, R.id.dial_seven, R.id.dial_eight, R.id.dial_nine};

	/** Taps the digits on the lock screen's T9 keypad. */
	protected static void typeOnKeypad(Activity lock, String digits) {
		for (char c : digits.toCharArray()) {
			tap(lock.findViewById(DIGIT_KEYS[c - '0']));
		}
	}

	protected static AlertDialog shownDialog(Context context, int messageId) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) dialog).getMessage();
				if (message != null && message.toString().equals(context.getString(messageId))) {
					return (AlertDialog) dialog;
				}
			}
		}
		return null;
	}

	/** Presses a button of the dialog on screen with this message; runs until it is dismissed. */
	protected static void click(Context context, int messageId, int button) {
		AlertDialog dialog = shownDialog(context, messageId);
		dialog.getButton(button).performClick();
		while (dialog.isShowing()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
	}
}
