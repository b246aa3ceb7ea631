/*
 * Covers the intro activity. The class installs a security manager that turns System.exit into a
 * SecurityException and removes it afterwards. launch() finds the launcher activity in the
 * manifest and starts it with its own intent. The choreographer is paused, so the intro's timed
 * steps advance only when the main looper is idled. The intro is checked step by step, after a
 * back press, and with the splash turned off.
 */
package com.evlelor.psf;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The intro: also the README's start, from the manifest's launcher entry into Game. */
@RunWith(RobolectricTestRunner.class)
public class PyramidSolitaireTest {

	/** The intro ends in System.exit(0): trapped here so that the JVM lives on. */
	@BeforeClass
	public static void trapExit() {
		// Exit requests throw with their status. All other permission checks are allowed, so
		// installing the manager blocks nothing else.
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkExit(int status) { throw new SecurityException("exit " + status); }
			@Override public void checkPermission(java.security.Permission perm) { }
		});
	}

	@AfterClass
	public static void releaseExit() {
		// Removing the manager keeps later test classes in the same JVM from having their exits
		// trapped.
		System.setSecurityManager(null);
	}

	private static Activity launch() throws Exception {
		ShadowChoreographer.setPaused(true); // the clock moves only as the test says
		Context context = RuntimeEnvironment.getApplication();
		Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, launcher);
		try {
			controller.setup();
		} catch (SecurityException exit) {
			// With the splash off, setup itself may end in exit(0). The activity is still returned
			// afterwards.
			assertEquals("exit 0", exit.getMessage());
		}
		return controller.get();
	}

	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertGameStarted(Activity activity) {
		assertTrue(activity.isFinishing());
		assertEquals(Game.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void introShowsItsLayersInTurnThenStartsGame() throws Exception {
		Activity intro = launch();
		assertTrue(intro instanceof PyramidSolitaire);
		View globe = intro.findViewById(R.id.globe), title = intro.findViewById(R.id.title), title2 = intro.findViewById(R.id.title2);
		// Timeline: nothing at 500 ms, the globe by 700, the title by 1500, the second title by
		// 2300, and still no game started.
		idle(500);
		assertNull(globe.getBackground());
		idle(200);
		assertNotNull(globe.getBackground());
		assertNull(title.getBackground());
		idle(800);
		assertNotNull(title.getBackground());
		assertNull(title2.getBackground());
		idle(800);
		assertNotNull(title2.getBackground());
		assertNull(shadowOf(intro).getNextStartedActivity());
		try {
			// Within 3000 ms more, so by 5300 ms, the intro exits while the clock is being
			// advanced.
			idle(3000);
			fail("the intro should end the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		}
		// The Game intent is read after the exit, so it was recorded before the process ended.
		assertGameStarted(intro);
	}

	@Test
	public void backDuringTheIntroStartsNoGame() {
		// Built directly rather than from the launcher intent. With the splash on by default,
		// setup does not exit.
		ActivityController<PyramidSolitaire> intro = Robolectric.buildActivity(PyramidSolitaire.class).setup();
		idle(700);
		intro.get().onBackPressed();
		intro.pause().stop().destroy();
		// Idling well past the point where the intro would end proves that the back press and
		// destroy cancelled its timed steps.
		idle(6000);
		assertNull(shadowOf(intro.get()).getNextStartedActivity());
	}

	@Test
	public void withTheSplashOffGameComesAtOnce() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("prefsFilePS", 0)
				.edit().putBoolean("doSplash", false).commit();
		Activity intro = launch();
		// With the splash off, no globe view exists and Game starts at once.
		assertNull(intro.findViewById(R.id.globe));
		assertGameStarted(intro);
	}
}
