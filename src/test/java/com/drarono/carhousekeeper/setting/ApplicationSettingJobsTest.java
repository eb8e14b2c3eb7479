/*
 * Walks from the launcher through the splash screen, the dashboard and Settings into the
 * app-settings screen. It then checks what each row does: the push switch's stored preference, the
 * update check's toast, and the screens that the feedback, mobile-site and about rows start.
 * openAppSettings rebuilds the whole chain on each call, so a second call reads the switch back
 * from storage, not from the first screen's state.
 */
package com.drarono.carhousekeeper.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.activity.AboutActivity;
import com.drarono.carhousekeeper.activity.MainActivity;
import com.drarono.carhousekeeper.activity.MobileSiteActivity;
import com.drarono.carhousekeeper.activity.SplashActivity;
import com.drarono.carhousekeeper.util.MessagePushPreferenceUtils;
import com.umeng.fb.ConversationActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.backend.StubBackend;
import testsupport.Screens;

/** Settings → 应用设置: push toggle, feedback, update check, mobile site, about. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ApplicationSettingJobsTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	private static ApplicationSettingActivity openAppSettings() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
		// The looper is advanced two seconds before the next started activity is read, so the
		// splash screen's start of the dashboard has been processed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		main.findViewById(R.id.setting_btn_tv).performClick();
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		settings.findViewById(R.id.setting_application_bt).performClick();
		return Robolectric.buildActivity(ApplicationSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
	}

	/**
	 * getNextStartedActivity consumes the intent it returns, so each call sees only the activity
	 * its own tap started; the intent must name the expected class before that class is built from
	 * it.
	 */
	private static <T extends Activity> T follow(Activity from, int row, Class<T> expected) {
		from.findViewById(row).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void pushToggleFeedbackUpdateSiteAndAbout() throws Exception {
		ApplicationSettingActivity app = openAppSettings();
		Screens.save(app, "old-ui-app-settings");
		ToggleButton push = (ToggleButton) app.findViewById(R.id.limit_notice_tbtn);
		// The switch starts checked; one click turns it off, after which the helper reports no
		// push check and an empty push value.
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(MessagePushPreferenceUtils.getPushCheck());
		assertEquals("", MessagePushPreferenceUtils.getBaiduPush());
		// the next visit shows the switch as it was left
		assertFalse(((ToggleButton) openAppSettings().findViewById(R.id.limit_notice_tbtn)).isChecked());

		// The expected outcome is the already-latest toast with the new-version badge hidden;
		// idling lets the check's result reach the main thread.
		app.findViewById(R.id.setting_version_check_bt).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已是最新版本！", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, app.findViewById(R.id.setting_new_version_iv).getVisibility());

		ConversationActivity feedback = follow(app, R.id.setting_feedback_bt, ConversationActivity.class);
		// The feedback layout is reached by position: content's first child holds the reply list
		// at index 0 and an input box at index 1, whose children are the text field and the send
		// button.
		ViewGroup bar = (ViewGroup) ((ViewGroup) feedback.findViewById(android.R.id.content)).getChildAt(0);
		ViewGroup box = (ViewGroup) bar.getChildAt(1);
		((EditText) box.getChildAt(0)).setText("希望增加油耗统计");
		((Button) box.getChildAt(1)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView replies = (ListView) bar.getChildAt(0);
		// Only the end of the last item's string form is checked, so anything before the sent text
		// is ignored.
		assertTrue(replies.getAdapter().getItem(replies.getCount() - 1).toString().endsWith("希望增加油耗统计"));

		MobileSiteActivity site = follow(app, R.id.setting_drarono_mobile_bt, MobileSiteActivity.class);
		// The mobile-site screen must have loaded its address into the WebView and show its own
		// title among the texts.
		assertEquals("http://m.carkeeper.example/", shadowOf((WebView) site.findViewById(R.id.mobile_site_webview)).getLastLoadedUrl());
		assertTrue(Screens.texts(site.getWindow().getDecorView()).contains("手机网站"));

		AboutActivity about = follow(app, R.id.setting_about_bt, AboutActivity.class);
		Screens.save(about, "old-ui-about");
		// The about screen must list the version text.
		assertTrue(Screens.texts(about.getWindow().getDecorView()).contains("版本 1.0"));
	}
}
