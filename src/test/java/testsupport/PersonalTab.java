package testsupport;

import static testsupport.NewUiStart.answerPermissions;
import static testsupport.Wait.idle;
import static testsupport.NewUiStart.start;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.drarono.carhousekeeper.R;
import com.view.carhousekeeper.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The new UI's personal tab (我的), reached from the launcher, and the screens opened from it. */
public final class PersonalTab {

	private PersonalTab() {
	}

	/** Starts the program, refuses the location question and switches to the personal tab. */
	public static ActivityController<MainActivity> open() {
		ActivityController<MainActivity> c = start();
		answerPermissions(c.get(), false);
		c.get().findViewById(R.id.rb_tab_personal).performClick();
		idle(500);
		return c;
	}

	/** The user comes back to the main window from a screen opened over it. */
	public static void backTo(ActivityController<MainActivity> c) {
		c.pause().resume();
		idle(500);
	}

	/** Clicks the view and builds the activity of cls that it started. */
	public static <T extends Activity> T follow(Activity from, int viewId, Class<T> cls) {
		from.findViewById(viewId).performClick();
		Intent i = NewUiStart.started(from, cls);
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}
}
