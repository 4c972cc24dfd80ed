/*
 * Walks the sign-up flow: step one checks its fields and a verification code from the server, and
 * step two saves the profile and hands the phone number to an open login screen. Third-party
 * sign-in first offers registration and then logs straight in, the find-password screen resets a
 * password, and the agreement screen shows its three modes. requestCode and stepOne go in that
 * order: a code is asked for on one RegisterOneActivity, read back through server.lastCode, and
 * typed into a fresh one. Screens are built anew for each step, so each check reads the activity
 * that did the work.
 */
package com.solvonor.bride.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.milelio.www.R;
import com.solvonor.bride.AppTestBase;
import com.solvonor.bride.MainActivity;
import com.solvonor.bride.login.activity.AgreementActivity;
import com.solvonor.bride.login.activity.FindPasswordActivity;
import com.solvonor.bride.login.activity.LoginActivity;
import com.solvonor.bride.login.activity.RegisterOneActivity;
import com.solvonor.bride.login.activity.RegisterTwoActivity;
import com.solvonor.bride.utils.InfoUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up, registration step two, third-party sign-in, find password and the agreement screen. */
public class SignUpTest extends AppTestBase {

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills step one and taps "next"; gives back the activity. */
	private RegisterOneActivity stepOne(Intent intent, String mobile, String code, String pwd1, String pwd2) {
		// The intent is passed through, so third-party extras reach step one.
		RegisterOneActivity a = Robolectric.buildActivity(RegisterOneActivity.class, intent).setup().get();
		type(a, R.id.register_one_phone_et, mobile);
		type(a, R.id.register_one_yanzhengma_et, code);
		type(a, R.id.register_one_password1_et, pwd1);
		type(a, R.id.register_one_password2_et, pwd2);
		// Taps next with whatever was typed; the caller checks the toast or the next screen.
		a.findViewById(R.id.register_one_next).performClick();
		return a;
	}

	/** Asks for a code on step one and waits for the countdown; gives back the code the stand-in sent. */
	private String requestCode(String mobile) throws Exception {
		final RegisterOneActivity a = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(a, R.id.register_one_phone_et, mobile);
		final Button codeButton = (Button) a.findViewById(R.id.register_one_yanzhengma_btn);
		codeButton.performClick();
		// The button shows a number while the countdown runs, which happens only once the request
		// was taken, and it stays disabled meanwhile.
		waitFor(() -> codeButton.getText().toString().matches("\\d+"));
		assertFalse(codeButton.isEnabled());
		// The code the server last issued for this number.
		return server.lastCode(mobile);
	}

	@Test
	public void registerOpensStepTwoWithPhoneAndKnum() throws Exception {
		String code = requestCode("13900000001");
		final RegisterOneActivity a = stepOne(new Intent(), "13900000001", code, "secret1", "secret1");
		// Step one registers on the server before opening step two, so the test waits for the
		// start.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(RegisterTwoActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("13900000001", next.getStringExtra("telphone"));
		// The knum handed to step two is a real user on the server.
		assertTrue(post("appUser!getUserInfo.do", "knum", next.getStringExtra("knum")).contains("\"knum\":\"" + next.getStringExtra("knum")));
	}

	@Test
	public void stepOneRules() throws Exception {
		// Each of these four checks runs locally, so its toast is read straight after the tap.
		// "12345" fails because 5 characters is below the 6-character minimum.
		stepOne(new Intent(), "", "1", "secret1", "secret1");
		assertEquals("电话不能为空", ShadowToast.getTextOfLatestToast());
		stepOne(new Intent(), "13900000002", "", "secret1", "secret1");
		assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
		stepOne(new Intent(), "13900000002", "1", "12345", "12345");
		assertEquals("密码位数限制6 - 16位", ShadowToast.getTextOfLatestToast());
		stepOne(new Intent(), "13900000002", "1", "secret1", "secret2");
		assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		requestCode("13900000002");
		// With a real code issued, a wrong one is refused by the server, and step two never opens.
		final RegisterOneActivity a = stepOne(new Intent(), "13900000002", "000000x", "secret1", "secret1");
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(shadowOf(a).peekNextStartedActivity() == null);
		// a registered number gets no new code
		registerUser("13900000003", "secret1");
		RegisterOneActivity b = Robolectric.buildActivity(RegisterOneActivity.class).setup().get();
		type(b, R.id.register_one_phone_et, "13900000003");
		b.findViewById(R.id.register_one_yanzhengma_btn).performClick();
		waitFor(() -> "您已注册".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void stepTwoSavesProfileAndBabyThenFillsLoginName() throws Exception {
		// The login screen is built first, so it is open when step two finishes and can receive
		// the phone number into its name field.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String knum = registerUser("13900000004", "secret1");
		Intent intent = new Intent().putExtra("telphone", "13900000004").putExtra("knum", knum);
		final RegisterTwoActivity a = Robolectric.buildActivity(RegisterTwoActivity.class, intent).setup().get();
		// An empty nickname is refused before any request.
		a.findViewById(R.id.bt_submit).performClick();
		assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_nickname, "小明妈妈");
		type(a, R.id.et_name, "小明");
		a.findViewById(R.id.bt_submit).performClick();
		waitFor(() -> "13900000004".equals(((TextView) login.findViewById(R.id.login_name)).getText().toString()));
		assertTrue(a.isFinishing());
		String info = post("appUser!getUserInfo.do", "knum", knum);
		assertTrue(info, info.contains("小明妈妈"));
	}

	private static AlertDialog questionOf(Activity screen) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// ProgressDialog is itself an AlertDialog, so it is excluded by type. A dialog's
			// context wraps the activity, so getBaseContext ties the dialog to this screen.
			if (d instanceof AlertDialog && !(d instanceof ProgressDialog) && ((ContextWrapper) d.getContext()).getBaseContext() == screen) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	@Test
	public void thirdPartyLoginOffersSignUpThenLogsIn() throws Exception {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.ll_qq).performClick();
		// login screens of earlier tests still take the sign-in event and ask too: take this one's question
		waitFor(() -> questionOf(login) != null);
		AlertDialog dialog = questionOf(login);
		// The negative button leads to registration, carrying platform number 1 and the sign-in
		// uid.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		Intent toRegister = shadowOf(login).getNextStartedActivity();
		assertEquals(1, toRegister.getIntExtra("thirdPlatform", 0));
		assertEquals(InfoUtil.getUid(), toRegister.getStringExtra("uid"));

		String code = requestCode("13900000005");
		// Completing step one with that intent ties the uid to the new number.
		final RegisterOneActivity one = stepOne(toRegister, "13900000005", code, "secret1", "secret1");
		waitFor(() -> shadowOf(one).peekNextStartedActivity() != null);

		final LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The same third-party sign-in now skips the question and opens MainActivity as that
		// number.
		again.findViewById(R.id.ll_qq).performClick();
		waitFor(() -> again.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13900000005", InfoUtil.getMobile());
	}

	@Test
	public void findPasswordThenLoginWithTheNewOne() throws Exception {
		registerUser("13900000006", "secret1");
		// The code from registration, so the wait below can tell when a new one is issued.
		String oldCode = server.lastCode("13900000006");
		final FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(a, R.id.find_pwd_phone_et, "13900000006");
		a.findViewById(R.id.find_pwd_yanzhengma_btn).performClick();
		waitFor(() -> !oldCode.equals(server.lastCode("13900000006")));
		assertEquals(View.GONE, a.findViewById(R.id.find_pwd_to_mail).getVisibility());
		type(a, R.id.find_pwd_yanzhengma_et, server.lastCode("13900000006"));
		type(a, R.id.find_pwd_password1_et, "newpass1");
		type(a, R.id.find_pwd_password2_et, "newpass2");
		// The two new passwords differ, so the screen refuses them locally.
		a.findViewById(R.id.find_pwd_login_bt).performClick();
		assertEquals("密码与确认密码不一致", ShadowToast.getTextOfLatestToast());
		type(a, R.id.find_pwd_password2_et, "newpass1");
		a.findViewById(R.id.find_pwd_login_bt).performClick();
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		// The screen finishes after a delay, so running the main looper one second ahead lets that
		// happen.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(a.isFinishing());

		// Logging in with the new password shows the server changed it.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.login_name, "13900000006");
		type(login, R.id.login_password, "newpass1");
		login.findViewById(R.id.login_in_bt).performClick();
		waitFor(() -> login.isFinishing());
	}

	@Test
	public void findPasswordCountdownEndsWhenTheScreenFallsBehindItsTicks() throws Exception {
		registerUser("13900000007", "secret1");
		FindPasswordActivity a = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(a, R.id.find_pwd_phone_et, "13900000007");
		final Button code = (Button) a.findViewById(R.id.find_pwd_yanzhengma_btn);
		code.performClick();
		waitFor(() -> code.getText().toString().matches("\\d+"));
		// two seconds left (the countdown shortened), and the screen is busy for three ticks
		Field count = FindPasswordActivity.class.getDeclaredField("count");
		count.setAccessible(true);
		count.setInt(a, 2);
		Thread.sleep(3500);
		idle();
		// The button must be back to its first label and enabled, even though more ticks arrived
		// than were left.
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isEnabled());
	}

	@Test
	public void agreementHelpAndContact() throws Exception {
		final AgreementActivity agreement = Robolectric.buildActivity(AgreementActivity.class).setup().get();
		final TextView text = (TextView) agreement.findViewById(R.id.tv_show_agrement);
		// The agreement text loads asynchronously, and the text view becomes visible once it has.
		waitFor(() -> text.getVisibility() == View.VISIBLE);
		assertNotEquals("", text.getText().toString());
		assertEquals(View.GONE, agreement.findViewById(R.id.wb).getVisibility());

		AgreementActivity help = Robolectric.buildActivity(AgreementActivity.class,
				new Intent().putExtra("flag", "1")).setup().get();
		// flag 1 loads the help page from the app's assets into the WebView.
		assertEquals("file:///android_asset/help.html", shadowOf((WebView) help.findViewById(R.id.wb)).getLastLoadedUrl());
		AgreementActivity contact = Robolectric.buildActivity(AgreementActivity.class,
				new Intent().putExtra("flag", "2")).setup().get();
		// flag 2 shows the contact title with the text view rather than the WebView.
		assertEquals("联系我们", ((TextView) contact.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.VISIBLE, contact.findViewById(R.id.tv_show_agrement).getVisibility());
	}
}
