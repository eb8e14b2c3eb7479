/*
 * Builds MainActivity from a launcher intent (ACTION_MAIN with CATEGORY_LAUNCHER), runs the main
 * looper through five seconds of simulated time, and saves a screenshot of the result. It asserts
 * nothing beyond the start not throwing.
 */
package com.view.carhousekeeper;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The new UI's start, from its launcher intent. README: the new UI's start command. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartNewUiTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Test
	public void launcherOpensTheHomeTab() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Activity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		// Advances Robolectric's clock by five seconds, running the posted and delayed tasks, so
		// startup work can finish before the screenshot.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Screens.save(main, "new-ui-start");
	}
}
