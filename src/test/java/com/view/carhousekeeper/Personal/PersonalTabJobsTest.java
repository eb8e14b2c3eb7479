/*
 * Robolectric tests for three personal-tab screens reached through the open() and follow()
 * helpers. Feedback is typed and sent, and the screen closes with a toast. Share offers three
 * entries: copying the link fills the clipboard, and sending to WeChat friends finishes the screen
 * and starts WXEntryActivity. Settings show the version, ask about the server's release, and start
 * UpdateService with the APK URL and title id. The service is then run directly and ends by
 * opening the installer on the file it downloaded.
 */
package com.view.carhousekeeper.Personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;
import static testsupport.PersonalTab.*;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ImageView;

import com.drarono.carhousekeeper.R;
import com.drarono.carhousekeeper.wxapi.WXEntryActivity;
import com.drarono.carhousekeeper.wxapi.wxserver.WXShareHelper;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.feedback.FeedBackActivity;
import com.view.carhousekeeper.Personal.setting.SettingActivity;
import com.view.carhousekeeper.Personal.share.ShareActivity;
import com.view.carhousekeeper.service.UpdateService;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The personal tab's feedback, share and settings with the update check. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalTabJobsTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() throws Exception {
		reset();
		// The share helper keeps the application of the test that made it.
		Field f = WXShareHelper.class.getDeclaredField("sInstance");
		f.setAccessible(true);
		f.set(null, null);
	}

	@Test
	public void feedbackIsSent() throws Exception {
		registerUser("13520000041");
		FeedBackActivity feedback = follow(open().get(), R.id.rl_feedback, FeedBackActivity.class);
		// The commit button stays disabled while the feedback text is empty.
		assertFalse(feedback.findViewById(R.id.bt_commit).isEnabled());
		// The spaces around the typed text are part of the input.
		type(feedback, R.id.et_feedtext, "  希望增加违章查询  ");
		Screens.save(feedback, "new-ui-feedback");
		feedback.findViewById(R.id.bt_commit).performClick();
		// The request is asynchronous, so the test waits until the feedback screen is finishing.
		idleUntil(feedback::isFinishing);
		assertEquals("已提交成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareToWeChatFriendsOrCopyTheLink() throws Exception {
		MainActivity main = open().get();
		ShareActivity share = follow(main, R.id.rl_share, ShareActivity.class);
		GridView grid = (GridView) share.findViewById(R.id.gv_share);
		Screens.save(share, "new-ui-share");
		assertEquals("[微信好友, 朋友圈, 复制链接]", Screens.texts(grid).toString());

		// Position 2 is 复制链接 in the order the grid lists.
		grid.performItemClick(grid.getChildAt(2), 2, 2);
		ClipboardManager clip = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://app.share.example/", clip.getText().toString());
		assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

		// Position 0 is 微信好友. Choosing it finishes the share screen and starts WXEntryActivity.
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertTrue(share.isFinishing());
		Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Building WXEntryActivity from the started intent runs it; it finishes at once with the
		// success toast.
		WXEntryActivity answer = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		assertTrue(answer.isFinishing());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsOfferTheServersReleaseAndStartItsDownload() throws Exception {
		SettingActivity settings = follow(open().get(), R.id.rl_setting, SettingActivity.class);
		assertEquals("v1.0", text(settings, R.id.tv_version));
		assertNotNull(((ImageView) settings.findViewById(R.id.iv_back)).getDrawable());
		Screens.save(settings, "new-ui-settings");
		settings.findViewById(R.id.rl_check_version).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("有一个新版本可用,是否现在升级？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // 确定
		// The short idle lets the service start reach the shadow before it is read.
		idle(100);
		Intent update = shadowOf(settings).getNextStartedService();
		assertNotNull(update);
		assertEquals(UpdateService.class.getName(), update.getComponent().getClassName());
		assertEquals("http://download.carservice.example/app/carhousekeeper.apk", update.getStringExtra("apk_url"));
		assertEquals(R.string.app_name, update.getIntExtra("titleId", 0));

		// The service downloads that release and opens the installer on the saved file.
		UpdateService service = Robolectric.buildService(UpdateService.class, update).create().get();
		// Clearing the activities started so far makes the next started activity the installer.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// create() only runs onCreate, so the update intent is delivered by calling onStartCommand
		// directly.
		service.onStartCommand(update, 0, 1);
		idleUntil(() -> shadowOf(service).isStoppedBySelf());
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The latest toast is used as the failure message, so a failed download shows the
		// service's own text.
		assertNotNull(ShadowToast.getTextOfLatestToast(), install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer's data path must point to a non-empty file on disk.
		assertTrue(new File(install.getData().getPath()).length() > 0);
	}
}
