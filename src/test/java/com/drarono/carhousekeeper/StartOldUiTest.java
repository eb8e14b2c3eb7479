/*
 * Runs the old UI's start under Robolectric with native graphics, with StubBackend started once
 * before any test. The splash activity gets a launcher intent, and the main looper is advanced.
 * The test then checks that the next started activity is MainActivity and builds it from that
 * intent. After more looper time, it saves the screen under "old-ui-start".
 */
package com.drarono.carhousekeeper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.activity.SplashActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The old UI's start, from the launcher intent to the dashboard. README: the old UI's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartOldUiTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Test
	public void splashOpensTheDashboard() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// Advances the main looper's clock by two seconds, running delayed messages due in that
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		// Fails if the splash started any other activity first.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Five more seconds of looper time before the screen is saved.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.save(main, "old-ui-start");
	}
}
