/*
 * Drives the personal info screen end to end under Robolectric against the stub backend. A
 * registered user opens it from MainActivity, sets an avatar from the album, changes the nickname,
 * fails and then succeeds at a password change, picks a city and logs out. Each child screen is
 * built from the intent its parent started, and results are handed back through
 * shadowOf(...).receiveResult. The steps share one user and one PersonalInfoActivity, so their
 * order matters: later checks read the nickname and city set earlier.
 */
package com.view.carhousekeeper.Personal.information;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;
import static testsupport.PersonalTab.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.GridView;

import com.drarono.carhousekeeper.R;
import com.view.carhousekeeper.Home.selectcity.SelectCityActivity;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.Personal.information.nickname.ModifyNickNameActivity;
import com.view.carhousekeeper.Personal.information.password.ModifyPasswordActivity;
import com.view.utils.SharePUtils;
import com.view.utils.UserHeadPicActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.backend.StubBackend;
import testsupport.Screens;

/** The personal info screen changes the avatar, nickname, password and city, and logs out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PersonalInfoActivityTest {

	/**
	 * Started once before the class's tests run, so they share one backend and its accounts.
	 */
	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/**
	 * Writes a 640x480 solid red PNG into the app's cache directory and returns a file Uri to it,
	 * to be sent back as the album pick's result data.
	 */
	private static Uri picture() throws Exception {
		Bitmap b = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
		// try-with-resources closes the stream, so the PNG is fully written before its Uri is
		// returned.
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(f);
	}

	@Test
	public void changeAvatarNicknamePasswordAndCityThenLogOut() throws Exception {
		// The mobile number is also the new account's first nickname, which the nickname screen
		// shows below.
		String mobile = "13520000011";
		registerUser(mobile);
		ActivityController<MainActivity> c = open();
		MainActivity main = c.get();
		// A click only records the started intent; the activity is then built from that intent by
		// hand.
		main.findViewById(R.id.ll_personal_info).performClick();
		ActivityController<PersonalInfoActivity> ic = Robolectric.buildActivity(PersonalInfoActivity.class,
				started(main, PersonalInfoActivity.class)).setup();
		PersonalInfoActivity info = ic.get();
		assertEquals(mobile, text(info, R.id.tv_phone));
		assertEquals("北京", text(info, R.id.tv_city));

		// avatar: the album's picture, cropped
		info.findViewById(R.id.rl_head_image).performClick();
		// Kept so the avatar screen's result can later be delivered to the info screen as the
		// answer to this exact intent.
		Intent headIntent = started(info, UserHeadPicActivity.class);
		UserHeadPicActivity pic = Robolectric.buildActivity(UserHeadPicActivity.class, headIntent).setup().get();
		pic.findViewById(R.id.bt_album).performClick();
		// The album button starts a picker for a result; its intent is taken back so the reply can
		// be matched to it.
		Intent pick = shadowOf(pic).getNextStartedActivityForResult().intent;
		shadowOf(pic).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		assertTrue(pic.isFinishing());
		// Forwards the result code and intent that UserHeadPicActivity set when it finished; the
		// upload then runs in the background, hence the wait for the toast.
		shadowOf(info).receiveResult(headIntent, shadowOf(pic).getResultCode(), shadowOf(pic).getResultIntent());
		idleUntil(() -> "头像设置成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SharePUtils.getRemember(info).getHeaderurl().startsWith("http://img.carapp.example/avatar/"));

		// nickname
		ModifyNickNameActivity nick = follow(info, R.id.rl_nickname, ModifyNickNameActivity.class);
		// A fresh account's nickname field is prefilled with its mobile number.
		assertEquals(mobile, text(nick, R.id.et_nickname));
		type(nick, R.id.et_nickname, "张三abc");
		nick.findViewById(R.id.button_save).performClick();
		// The screen finishes only after the server answers, so the test waits for it.
		idleUntil(nick::isFinishing);

		// password: a wrong old one is refused with the server's message
		ModifyPasswordActivity pwd = follow(info, R.id.rl_password, ModifyPasswordActivity.class);
		type(pwd, R.id.et_password_old, "wrong99");
		type(pwd, R.id.et_password_new1, "newpw11");
		type(pwd, R.id.et_password_new2, "newpw11");
		pwd.findViewById(R.id.bt_confirm).performClick();
		idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("原密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Only the old password is retyped; the two new-password fields keep their text from the
		// refused attempt.
		type(pwd, R.id.et_password_old, "pw0011");
		pwd.findViewById(R.id.bt_confirm).performClick();
		idleUntil(pwd::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		// city: a hot city
		info.findViewById(R.id.rl_city).performClick();
		SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, started(info, SelectCityActivity.class)).setup().get();
		GridView hot = (GridView) select.findViewById(R.id.recent_city);
		// The hot city grid is filled asynchronously, so its children exist only once the adapter
		// has items.
		idleUntil(() -> hot.getAdapter().getCount() > 0);
		// Scans the grid cells for the one showing 上海, so the test does not depend on the hot
		// cities' order.
		int shanghai = 0;
		while (!Screens.texts(hot.getChildAt(shanghai)).contains("上海"))
			shanghai++;
		hot.performItemClick(hot.getChildAt(shanghai), shanghai, shanghai);
		assertTrue(select.isFinishing());
		idleUntil(() -> "城市修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(text(info, R.id.tv_city).startsWith("上海"));
		// Runs the info activity through pause and resume before the nickname, edited on its own
		// screen, is checked here.
		ic.pause().resume();
		Screens.save(info, "new-ui-personal-info");
		assertEquals("张三abc", text(info, R.id.tv_nickname));

		backTo(c);
		assertEquals("张三abc", text(main, R.id.tv_nickname));

		// log out
		info.findViewById(R.id.tv_logout).performClick();
		started(info, MainActivity.class);
		assertTrue(info.isFinishing());
		backTo(c);
		assertEquals("登录", text(main, R.id.tv_nickname));
		// A user id of 0 marks the guest, so the logout cleared the stored user.
		assertEquals(0, UserPresenter.getUser(main).getUserid());
	}
}
