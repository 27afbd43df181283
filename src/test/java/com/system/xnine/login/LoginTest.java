/*
 * Covers the app's entry. SplashActivity waits and then opens login or main, depending on whether
 * a uid and token are stored. LoginActivity checks its fields, signs in through XPGWifiSDK, stores
 * the session and prefills the next form. Sessions are seeded either directly in
 * ConfigurationManager or by registering an account before logging in.
 */
package com.system.xnine.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.daltavio.xnineus.R;
import com.system.xnine.AppTest;
import com.system.xnine.core.ConfigurationManager;
import com.system.xnine.main.MainActivity;
import com.system.xnine.main.SplashActivity;
import com.xtremeprog.xpgconnect.XPGWifiSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Start, log in. */
public class LoginTest extends AppTest {

	@Test
	public void splashWithoutSessionOpensLoginAfterThreeSeconds() {
		SplashActivity splash = start(SplashActivity.class);
		// Nothing has started at 2000 ms and login has started by 3500 ms, so the splash delay
		// lies between the two.
		idleFor(2000);
		assertNull(nextStarted(splash));
		idleFor(1500);
		assertEquals(LoginActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void splashWithStoredSessionOpensMainAndResumesPush() {
		// A stored uid and token count as a session. Push is stopped first so the test can see the
		// splash resume it, clear is_logout and pass the seerecord extra on to main.
		ConfigurationManager.instance().setString("seed.prefs.user.uid", "uid9");
		ConfigurationManager.instance().setString("seed.prefs.user.token", "token9");
		ConfigurationManager.instance().setString("bind_channel_id", "channel9");
		JPushInterface.stopPush(RuntimeEnvironment.getApplication());
		SplashActivity splash = start(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				SplashActivity.class).putExtra("seerecord", true));
		idleFor(3500);
		Intent next = nextStarted(splash);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("seerecord", false));
		assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
		assertFalse(ConfigurationManager.instance().getBoolean("is_logout", true));
	}

	@Test
	public void loginStoresUserAndOpensMain() {
		// The account is registered first, since logging in with an unknown account fails with the
		// service's message, as the last test shows.
		XPGWifiSDK.sharedInstance().registerUserByEmail("ann@example.com", "pw1");
		LoginActivity login = start(LoginActivity.class);
		type(login, R.id.xnine_login_account, "ann@example.com");
		type(login, R.id.xnine_login_pwd, "pw1");
		click(login, R.id.xnine_login_loginin);
		assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertFalse(ConfigurationManager.instance().getBoolean("is_logout", true));
		assertTrue(ConfigurationManager.instance().getString("seed.prefs.user.uid").startsWith("uid"));

		// the last account and password prefill the form
		LoginActivity again = start(LoginActivity.class);
		assertEquals("ann@example.com", text(again, R.id.xnine_login_account));
		assertEquals("pw1", text(again, R.id.xnine_login_pwd));
	}

	@Test
	public void loginRefusesEmptyFieldsAndShowsTheServiceMessage() {
		LoginActivity login = start(LoginActivity.class);
		// The checks run in order: account first, then password, then the service, whose error
		// text is shown as the toast word for word.
		click(login, R.id.xnine_login_loginin);
		assertEquals(str(R.string.xnine_login_account_hint), toast());
		type(login, R.id.xnine_login_account, "nobody@example.com");
		click(login, R.id.xnine_login_loginin);
		assertEquals(str(R.string.xnine_login_pwd_hint), toast());
		type(login, R.id.xnine_login_pwd, "x");
		click(login, R.id.xnine_login_loginin);
		assertEquals("Account does not exist", toast());
		assertNull(nextStarted(login));
	}
}
