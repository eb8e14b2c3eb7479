package testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper while background work (HTTP to the stand-in backend) comes back. */
public final class Wait {

	private Wait() {
	}

	public static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main looper until done holds, up to 30 s of real time. */
	public static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (long end = System.nanoTime() + 30_000_000_000L; !done.getAsBoolean() && System.nanoTime() < end;) {
			Thread.sleep(50);
			idle(100);
		}
		assertTrue("timed out", done.getAsBoolean());
	}
}
