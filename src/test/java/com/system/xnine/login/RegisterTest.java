/*
 * Drives the phone and e-mail sign-up and password-reset screens through their inputs, checking
 * the toast, started intent or stored user that each step leaves. The phone flow runs over three
 * screens: add phone, enter code and set password. phoneChain walks them by following each started
 * intent into the next activity. The e-mail flow uses one screen, whose forget_password extra
 * switches it from registration to reset. Accounts are created straight through XPGWifiSDK before
 * a reset, so that path has an existing user to find.
 */
package com.system.xnine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.core.ConfigManager;
import com.system.xnine.main.MainActivity;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Register by phone, forgotten password by phone, register by e-mail, reset by e-mail. */
public class RegisterTest extends AppTest {

	/** Runs the phone chain to the password screen and returns it. */
	private RegisterSetPwdActivity phoneChain(Intent first, String phone) throws Exception {
		// Starting from the caller's intent rather than a fresh one keeps extras such as
		// forget_password on the chain, and they decide whether the final confirm registers or
		// resets.
		RegisterAddPhoneActivity addPhone = start(RegisterAddPhoneActivity.class, first);
		type(addPhone, R.id.xnine_register_input_phone, phone);
		type(addPhone, R.id.xnine_inputimgcode_code, "ab12");
		// The typed phone and captcha must leave this screen as intent extras; the two asserts
		// below check both keys before the code screen is opened.
		click(addPhone, R.id.xnine_register_get_zhucema);
		Intent toCode = nextStarted(addPhone);
		assertEquals(phone, toCode.getStringExtra("login_verify_code_phone"));
		assertEquals("ab12", toCode.getStringExtra("captchacode"));
		RegisterInputCodeActivity code = follow(toCode);
		type(code, R.id.xnine_inputcode_code, "123456");
		click(code, R.id.xnine_inputcode_next);
		// The password screen comes back with no password typed, so each caller types its own and
		// presses confirm itself.
		return follow(nextStarted(code));
	}

	@Test
	public void phoneRegistrationMakesTheAccountAndOpensMain() throws Exception {
		RegisterSetPwdActivity setPwd = phoneChain(new Intent(RuntimeEnvironment.getApplication(),
				RegisterAddPhoneActivity.class), "5550001");
		type(setPwd, R.id.xnine_register_setpwd_inputpwd, "pw2");
		click(setPwd, R.id.xnine_register_email_confirm);
		assertEquals(MainActivity.class.getName(), nextStarted(setPwd).getComponent().getClassName());
		// A successful phone registration stores the phone number as the account and the typed
		// password in ConfigManager's user.
		assertEquals("5550001", ConfigManager.getUser().getAccount());
		assertEquals("pw2", ConfigManager.getUser().getPwd());
	}

	@Test
	public void phoneScreensRefuseEmptyFields() {
		RegisterAddPhoneActivity addPhone = start(RegisterAddPhoneActivity.class);
		// Each click with a field still empty must give that field's hint as a toast, in the order
		// the screen checks them: phone first, then captcha.
		click(addPhone, R.id.xnine_register_get_zhucema);
		assertEquals(str(R.string.xnine_register_phone_hint), toast());
		type(addPhone, R.id.xnine_register_input_phone, "5550002");
		click(addPhone, R.id.xnine_register_get_zhucema);
		assertEquals(str(R.string.xnine_login_inputimgcode_hint), toast());
		// No intent may be started while any field on the screen is empty.
		assertNull(nextStarted(addPhone));

		RegisterInputCodeActivity code = start(RegisterInputCodeActivity.class);
		click(code, R.id.xnine_inputcode_next);
		assertEquals(str(R.string.xnine_register_inputcode_title), toast());

		RegisterSetPwdActivity setPwd = start(RegisterSetPwdActivity.class);
		// Pressing the clear button first guarantees an empty password field, whatever the screen
		// put there on start.
		click(setPwd, R.id.xnine_register_setpwd_inputpwd_clean);
		click(setPwd, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_register_setpwd_inputpwd_hint), toast());
	}

	@Test
	public void codeScreenCountsDownAndRetriesOnlyAtZero() {
		RegisterInputCodeActivity code = start(RegisterInputCodeActivity.class, new Intent(
				RuntimeEnvironment.getApplication(), RegisterInputCodeActivity.class)
				.putExtra("login_verify_code_phone", "5550003"));
		assertEquals(str(R.string.xnine_register_inputcode_tips, "5550003"), text(code, R.id.xnine_inputcode_tips));
		// The countdown already reads 60 as soon as the screen opens.
		assertEquals(str(R.string.xnine_register_retry, "60"), text(code, R.id.xnine_input_retry));
		idleFor(10000);
		String counting = text(code, R.id.xnine_input_retry);
		// After 10 seconds the counter is still running, and a click then must leave its text
		// unchanged rather than restart it.
		click(code, R.id.xnine_input_retry);
		assertEquals(counting, text(code, R.id.xnine_input_retry));
		// With these 60 seconds the total is 70, past the 60-second start, so the counter must
		// stop at 0 instead of going negative.
		idleFor(60000);
		assertEquals(str(R.string.xnine_register_retry, "0"), text(code, R.id.xnine_input_retry));
		// Only at zero does a click restart the count, and it starts again from 60.
		click(code, R.id.xnine_input_retry);
		assertEquals(str(R.string.xnine_register_retry, "60"), text(code, R.id.xnine_input_retry));
	}

	@Test
	public void forgottenPasswordByPhoneChangesItAndReturnsToLogin() throws Exception {
		// Registering the phone account directly with the SDK gives the reset an existing user,
		// whose password old is the one being replaced.
		XPGWifiSDK.sharedInstance().registerUserByPhoneAndCode("5550004", "old", "1");
		LoginActivity login = start(LoginActivity.class);
		click(login, R.id.xnine_login_forget);
		Intent first = nextStarted(login);
		assertTrue(first.getBooleanExtra("forget_password", false));
		RegisterSetPwdActivity setPwd = phoneChain(first, "5550004");
		type(setPwd, R.id.xnine_register_setpwd_inputpwd, "new");
		click(setPwd, R.id.xnine_register_email_confirm);
		// A reset shows its own success toast and returns to login instead of opening the main
		// screen; the new password must then sign in.
		assertEquals(str(R.string.xnine_user_resetpwd_success), toast());
		LoginActivity back = follow(nextStarted(setPwd));
		type(back, R.id.xnine_login_account, "5550004");
		type(back, R.id.xnine_login_pwd, "new");
		click(back, R.id.xnine_login_loginin);
		assertEquals(MainActivity.class.getName(), nextStarted(back).getComponent().getClassName());

		// Reusing the same forget intent with a number that was never registered must end in the
		// failure toast.
		RegisterSetPwdActivity unknown = phoneChain(first, "5559999");
		type(unknown, R.id.xnine_register_setpwd_inputpwd, "new");
		click(unknown, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_user_resetpwd_fail), toast());
	}

	@Test
	public void emailRegistrationOpensMainAndRefusesEmptyFields() {
		RegisterEmailActivity email = start(RegisterEmailActivity.class);
		click(email, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_register_email_input_email_hint), toast());
		// The e-mail screen checks the address before the password, so each hint appears only once
		// the earlier field is filled.
		type(email, R.id.xnine_register_email_input_phone, "bob@example.com");
		click(email, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_register_email_input_pwd_alert), toast());
		type(email, R.id.xnine_register_email_setpwd, "pw3");
		click(email, R.id.xnine_register_email_confirm);
		assertEquals(MainActivity.class.getName(), nextStarted(email).getComponent().getClassName());
		assertEquals("bob@example.com", ConfigManager.getUser().getAccount());

		// the same e-mail cannot be registered twice
		RegisterEmailActivity twice = start(RegisterEmailActivity.class);
		type(twice, R.id.xnine_register_email_input_phone, "bob@example.com");
		type(twice, R.id.xnine_register_email_setpwd, "pw3");
		click(twice, R.id.xnine_register_email_confirm);
		// This message is a literal rather than a string resource, so it is compared as plain
		// text.
		assertEquals("Account already exists", toast());
	}

	@Test
	public void emailResetHidesPasswordAndReturnsToLogin() {
		XPGWifiSDK.sharedInstance().registerUserByEmail("cat@example.com", "pw4");
		Intent forget = new Intent(RuntimeEnvironment.getApplication(), RegisterEmailActivity.class)
				.putExtra("forget_password", true);
		RegisterEmailActivity email = start(RegisterEmailActivity.class, forget);
		// In reset mode the password field is gone, so only the address is typed.
		assertEquals(View.GONE, email.findViewById(R.id.xnine_register_email_setpwd).getVisibility());
		type(email, R.id.xnine_register_email_input_phone, "cat@example.com");
		click(email, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_user_resetpwd_email_success), toast());
		assertEquals(LoginActivity.class.getName(), nextStarted(email).getComponent().getClassName());

		RegisterEmailActivity unknown = start(RegisterEmailActivity.class, forget);
		type(unknown, R.id.xnine_register_email_input_phone, "who@example.com");
		click(unknown, R.id.xnine_register_email_confirm);
		assertEquals(str(R.string.xnine_user_resetpwd_email_fail), toast());
		// An unknown address leaves the screen open, so the user can correct it and try again.
		assertFalse(unknown.isFinishing());
	}
}
