package com.privaria.project.gamehall.WaveBlazer.host;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Plays the host for a run: starts what the app asked to start, runs the main looper, swipes. */
public final class Host {

	private Host() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Builds and shows the activity the given one (or the application) asked to start last. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startNext(Activity from, Class<T> expected) {
		Intent intent = from == null ? shadowOf(app()).getNextStartedActivity()
				: shadowOf((Activity) from).getNextStartedActivity();
		assertNotNull("no activity was started", intent);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + " instead of " + expected.getName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The classes of the services the app started so far, the recorded starts consumed. */
	public static List<String> startedServices() {
		List<String> names = new ArrayList<>();
		Intent intent;
		while ((intent = shadowOf(app()).getNextStartedService()) != null) {
			names.add(intent.getComponent().getClassName());
		}
		return names;
	}

	/** The services created in this run; HallTest ends them when the run ends. */
	static final List<ServiceController<? extends Service>> services = new ArrayList<>();

	/** Creates a service as the system does for its first start. */
	public static <T extends Service> ServiceController<T> createService(Class<T> service) {
		ServiceController<T> created = Robolectric.buildService(service, new Intent(app(), service)).create();
		services.add(created);
		return created;
	}

	/** Creates a service as the system does for a start and hands it that start. */
	public static <T extends Service> T runService(Class<T> service) {
		return createService(service).startCommand(0, 1).get();
	}

	/** Runs the main looper until the condition holds; the app's own threads run meanwhile. */
	public static void idleUntil(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A leftward fling across the view, as a finger does it. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		float y = 50;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, y, 0));
	}
}
