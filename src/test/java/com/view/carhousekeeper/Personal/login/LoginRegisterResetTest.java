/*
 * Covers the account flows reached from the personal tab's account line: registering with an SMS
 * code, logging in after a wrong password, resetting a password, and the refusals for a known
 * mobile or a wrong code. The stub backend is started once and shared by the four tests, so each
 * uses its own mobile number. SMS codes are read from the stub instead of a phone. Screens are
 * followed by clicking and building the next activity from the started intent, and server replies
 * are awaited with idleUntil on a toast, a dialog message or an activity finishing.
 */
package com.view.carhousekeeper.Personal.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.NewUiStart.*;
import static testsupport.Wait.*;
import static testsupport.PersonalTab.*;

import android.app.AlertDialog;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.drarono.carhousekeeper.R;
import com.view.carhousekeeper.MainActivity;
import com.view.carhousekeeper.Personal.UserPresenter;
import com.view.carhousekeeper.Personal.register.RegistOKActivity;
import com.view.carhousekeeper.Personal.register.RegisterActivity;
import com.view.carhousekeeper.Personal.reset.ResetActivity;
import com.view.carhousekeeper.Personal.reset.ResetOKActivity;
import com.view.carhousekeeper.base.web.WebPageActivity;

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

import stub.backend.StubBackend;
import testsupport.Screens;

/** The new UI's account jobs from the personal tab: register, log in, reset the password. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginRegisterResetTest {

	@BeforeClass
	public static void backend() {
		StubBackend.start();
	}

	@Before
	public void clean() {
		reset();
	}

	/**
	 * Returns null while no alert dialog has been shown, so idleUntil can poll it before the
	 * dialog exists.
	 */
	private static String dialogMessage() {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d == null ? null : shadowOf(d).getMessage().toString();
	}

	/** A registered user, logged out again. */
	private static void account(String mobile) throws Exception {
		registerUser(mobile);
		// registerUser leaves the new account logged in; clearing the user makes the personal
		// tab's account line lead to LoginActivity.
		UserPresenter.clearUser(RuntimeEnvironment.getApplication());
	}

	@Test
	public void registerWithTheSmsCode() throws Exception {
		String mobile = "13520000001";
		ActivityController<MainActivity> c = open();
		MainActivity main = c.get();
		// The nickname slot shows 登录 while the user is a guest.
		assertEquals("登录", text(main, R.id.tv_nickname));
		LoginActivity login = follow(main, R.id.ll_personal_info, LoginActivity.class);
		RegisterActivity reg = follow(login, R.id.tv_regist, RegisterActivity.class);
		// The code button stays disabled until a phone number has been typed.
		assertFalse(reg.findViewById(R.id.tb_vcode).isEnabled());
		type(reg, R.id.et_phone, mobile);
		reg.findViewById(R.id.tb_vcode).performClick();
		// The countdown starts at 60 only once the code request has been sent.
		idleUntil(() -> text(reg, R.id.tb_vcode).equals("60秒后重新获取"));
		// The countdown ticks once a second: after 3000 ms it reads 60 - 3 = 57.
		idle(3000);
		assertEquals("57秒后重新获取", text(reg, R.id.tb_vcode));
		type(reg, R.id.et_vcode, StubBackend.smsCode(mobile));
		type(reg, R.id.et_password, "abc123");
		Screens.save(reg, "new-ui-register");
		// The service terms open in a web page with its title bar and back arrow.
		WebPageActivity terms = follow(reg, R.id.tv_wlxy, WebPageActivity.class);
		assertEquals(View.VISIBLE, terms.findViewById(R.id.rl_web_title_bar).getVisibility());
		assertTrue(((ImageView) terms.findViewById(R.id.iv_back)).getDrawable() != null);
		Screens.save(terms, "new-ui-terms");
		reg.findViewById(R.id.bt_regist).performClick();
		// The register screen finishes on success and starts RegistOKActivity, which is built from
		// that intent.
		idleUntil(reg::isFinishing);
		RegistOKActivity ok = Robolectric.buildActivity(RegistOKActivity.class, started(reg, RegistOKActivity.class)).setup().get();
		ok.findViewById(R.id.tv_confirm).performClick();
		started(ok, MainActivity.class);
		backTo(c);
		// After registering, the new account is logged in and its mobile is shown as the nickname.
		assertEquals(mobile, text(main, R.id.tv_nickname));
		Screens.save(main, "new-ui-personal-registered");
	}

	@Test
	public void logInWithAWrongThenTheRightPassword() throws Exception {
		String mobile = "13520000002";
		account(mobile);
		ActivityController<MainActivity> c = open();
		LoginActivity login = follow(c.get(), R.id.ll_personal_info, LoginActivity.class);
		type(login, R.id.et_account, mobile);
		type(login, R.id.et_password, "wrong99");
		login.findViewById(R.id.bt_login).performClick();
		idleUntil(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// UserPresenter.mUser is static, so the refused login is checked on the shared user rather
		// than on the screen.
		assertEquals("a refused login leaves the guest in place", 0, UserPresenter.mUser.getUserid());
		assertTrue("the password stays hidden", ((EditText) login.findViewById(R.id.et_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		Screens.save(login, "new-ui-login");

		type(login, R.id.et_password, "pw0002");
		login.findViewById(R.id.bt_login).performClick();
		idleUntil(login::isFinishing);
		backTo(c);
		assertEquals(mobile, text(c.get(), R.id.tv_nickname));
	}

	@Test
	public void resetThePasswordWithTheSmsCode() throws Exception {
		String mobile = "13520000003";
		account(mobile);
		ActivityController<MainActivity> c = open();
		LoginActivity login = follow(c.get(), R.id.ll_personal_info, LoginActivity.class);
		ResetActivity reset = follow(login, R.id.tv_forget_password, ResetActivity.class);
		type(reset, R.id.et_phone, mobile);
		reset.findViewById(R.id.tb_vcode).performClick();
		// The code exists at the stub only once the request has been answered, so it is read after
		// the countdown starts.
		idleUntil(() -> text(reset, R.id.tb_vcode).equals("60秒后重新获取"));
		String code = StubBackend.smsCode(mobile);
		// Picks a code that cannot match the real one: 111111 if the real code is 000000,
		// otherwise 000000.
		type(reset, R.id.et_vcode, code.equals("000000") ? "111111" : "000000");
		type(reset, R.id.et_password, "newpw77");
		// A paste into the middle is undone, and the text after it stays.
		((EditText) reset.findViewById(R.id.et_password)).getText().insert(3, "xy");
		assertEquals("newpw77", text(reset, R.id.et_password));
		reset.findViewById(R.id.bt_reset).performClick();
		idleUntil(() -> "验证码错误".equals(dialogMessage()));
		type(reset, R.id.et_vcode, code);
		reset.findViewById(R.id.bt_reset).performClick();
		idleUntil(reset::isFinishing);
		ResetOKActivity ok = Robolectric.buildActivity(ResetOKActivity.class, started(reset, ResetOKActivity.class)).setup().get();
		ok.findViewById(R.id.tv_confirm).performClick();
		assertTrue(ok.isFinishing());

		// The LoginActivity from before the reset is still open, so it is reused to log in with
		// the new password.
		type(login, R.id.et_account, mobile);
		type(login, R.id.et_password, "newpw77");
		login.findViewById(R.id.bt_login).performClick();
		idleUntil(login::isFinishing);
	}

	@Test
	public void aKnownMobileGetsNoCodeAndAWrongCodeDoesNotRegister() throws Exception {
		account("13520000004");
		ActivityController<MainActivity> c = open();
		RegisterActivity reg = follow(follow(c.get(), R.id.ll_personal_info, LoginActivity.class), R.id.tv_regist, RegisterActivity.class);
		type(reg, R.id.et_phone, "13520000004");
		reg.findViewById(R.id.tb_vcode).performClick();
		// A mobile that is already registered is refused before any code is sent.
		idleUntil(() -> "该手机号已注册".equals(dialogMessage()));
		// Without a countdown, the button is enabled again right after the refusal.
		assertTrue("the code can be asked for again", reg.findViewById(R.id.tb_vcode).isEnabled());

		type(reg, R.id.et_phone, "13520000005");
		reg.findViewById(R.id.tb_vcode).performClick();
		// The stub holds a code for the second mobile once its request has been answered.
		idleUntil(() -> StubBackend.smsCode("13520000005") != null);
		type(reg, R.id.et_vcode, StubBackend.smsCode("13520000005").equals("000000") ? "111111" : "000000");
		type(reg, R.id.et_password, "abc123");
		reg.findViewById(R.id.bt_regist).performClick();
		idleUntil(() -> "验证码错误".equals(dialogMessage()));
		// A wrong code keeps the register screen open and leaves no logged-in user (id 0).
		assertFalse(reg.isFinishing());
		assertEquals(0, UserPresenter.mUser.getUserid());
	}
}
