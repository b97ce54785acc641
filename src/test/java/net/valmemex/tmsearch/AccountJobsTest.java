/*
 * Drives sign-in, registration and password change through the real screens against the test
 * server. openLogin runs one name search first, so that the next search tap brings up the sign-in
 * prompt. askToSignIn accepts that prompt and returns the screen it opens. submitWithCode asks for
 * a code and reads it back from the server's outbox. assertSignedInAs checks both the stored
 * cookies and AppUserUtil's in-memory user. The tests cover the form checks, a request that gets
 * no answer, registration with the countdown button, and a password change followed by a fresh
 * sign-in.
 */
package net.valmemex.tmsearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.Button;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import net.valmemex.tmsearch.buziLogic.cookies.CookieKey;
import net.valmemex.tmsearch.buziLogic.cookies.CookieManager;
import net.valmemex.tmsearch.buziLogic.util.AppUserUtil;
import net.valmemex.tmsearch.controller.activity.login.LoginActivity;
import net.valmemex.tmsearch.controller.activity.login.RegisterActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, register and change password. */
public class AccountJobsTest extends AppTestBase {

	/** The sign-in screen, as the app opens it: a search after the first one, while not signed in. */
	static Activity askToSignIn(Activity main) {
		// The key from the earlier search is still in the box, so the tap passes the empty-text
		// check and reaches the sign-in prompt.
		click(main, R.id.searchBtn);
		// The prompt's OK button is what starts the sign-in screen, picked up by next().
		ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
		return next(main);
	}

	static Activity openLogin(Activity main) {
		// The first search goes through without signing in. Only a later one asks, as
		// SearchJobsTest shows.
		SearchJobsTest.search(main, R.id.nameSearchBtn, "蓝天");
		return askToSignIn(main);
	}

	static void signIn(Activity login, String phone, String password) {
		type(login, R.id.userTelephone, phone);
		type(login, R.id.userPassword, password);
		click(login, R.id.loginBtn);
	}

	/** The code that the server stand-in has "sent" to that number. */
	static String sentCode(String phone) throws Exception {
		// Fetches over HTTPS, reusing the default socket factory that the no-answer test swaps
		// out. The whole response body is taken as the code text.
		try (InputStream in = new URL("https://localhost:18443/outbox?mobile=" + phone).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Asks for a code, then submits the form with it; the code button counts down meanwhile. */
	static void submitWithCode(Activity register, String phone, String password) throws Exception {
		type(register, R.id.userTelephone, phone);
		click(register, R.id.codeBtn);
		Button codeBtn = (Button) register.findViewById(R.id.codeBtn);
		// The countdown starts at 60 and blocks the button until it ends; the register test checks
		// the end after idling 60 seconds.
		assertEquals("(60) 秒后可重新发送", codeBtn.getText().toString());
		assertFalse(codeBtn.isClickable());
		// The code is read only after the code tap, since that request is what makes the server
		// record one for this number.
		type(register, R.id.userCode, sentCode(phone));
		type(register, R.id.userPassword, password);
		type(register, R.id.userRPassword, password);
		click(register, R.id.submitBtn);
	}

	static void assertSignedInAs(Activity activity, String phone, String password) {
		CookieManager cookies = new CookieManager(activity);
		assertEquals(phone, cookies.getCookieValue(CookieKey.UserTelephone));
		assertEquals(password, cookies.getCookieValue(CookieKey.UserPassword));
		// One successful sign-in leaves LoginNumber stored as "1".
		assertEquals("1", cookies.getCookieValue(CookieKey.LoginNumber));
		cookies.close();
		// Besides the stored cookies, the app's in-memory user must carry the same number.
		assertEquals(phone, AppUserUtil.getUserTelephone());
	}

	@Test
	public void signInChecksTheFieldsAndTheServerThenStoresTheUser() {
		Activity login = openLogin(launch());
		assertTrue(login instanceof LoginActivity);
		// The checks run in this order: empty number, then empty password, then the server's
		// verdict.
		signIn(login, "", "abc123");
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		signIn(login, "13800000001", "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		signIn(login, "13800000001", "wrong");
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		// A refused sign-in leaves the screen open for another try.
		assertFalse(login.isFinishing());

		// A password with the form's own signs in it reaches the server whole.
		signIn(login, "13800000003", "tm+1&x=2%");
		assertTrue(login.isFinishing());
		assertSignedInAs(login, "13800000003", "tm+1&x=2%");
	}

	@Test
	public void aSignInThatGetsNoAnswerClosesItsWaitingDialog() throws Exception {
		Activity login = openLogin(launch());
		// Saved so later requests reach the test server again. The finally block restores it even
		// if the sign-in throws.
		SSLSocketFactory reachable = HttpsURLConnection.getDefaultSSLSocketFactory();
		// A connection that trusts no server: the request fails, as it does with no network.
		SSLContext trustsNothing = SSLContext.getInstance("TLS");
		// An empty TrustManager array accepts no certificate, so the TLS handshake fails before
		// any request is sent.
		trustsNothing.init(null, new TrustManager[0], null);
		HttpsURLConnection.setDefaultSSLSocketFactory(trustsNothing.getSocketFactory());
		try {
			signIn(login, "13800000001", "abc123");
		} finally {
			HttpsURLConnection.setDefaultSSLSocketFactory(reachable);
		}
		// The waiting dialog must be gone, and the screen must stay open, after the failed
		// request.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerWithTheSentCodeSignsTheNewUserIn() throws Exception {
		Activity login = openLogin(launch());
		click(login, R.id.registerBtn);
		Activity register = next(login);
		assertTrue(register instanceof RegisterActivity);
		assertEquals("注册", text(register, R.id.title_name));

		type(register, R.id.userTelephone, "13912345678");
		// No code has been asked for this number yet, so this code is refused.
		type(register, R.id.userCode, "000000");
		type(register, R.id.userPassword, "newpass");
		type(register, R.id.userRPassword, "newpass");
		click(register, R.id.submitBtn);
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		submitWithCode(register, "13912345678", "newpass");
		assertTrue(register.isFinishing());
		assertSignedInAs(register, "13912345678", "newpass");

		// Advancing the main looper by 60 seconds runs the code button's countdown to its end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		Button codeBtn = (Button) register.findViewById(R.id.codeBtn);
		assertEquals("重新获取验证码", codeBtn.getText().toString());
		assertTrue(codeBtn.isClickable());
	}

	@Test
	public void forgotPasswordSetsANewPasswordThatSignsIn() throws Exception {
		Activity main = launch();
		Activity login = openLogin(main);
		click(login, R.id.textViewForgetPassword);
		Activity change = next(login);
		assertTrue(change instanceof RegisterActivity);
		assertEquals("修改密码", text(change, R.id.title_name));
		submitWithCode(change, "13800000002", "newpass2");
		assertTrue(change.isFinishing());

		// Signed out, the user signs in again.
		CookieManager cookies = new CookieManager(main);
		// Removing only the stored number is enough for the next search to ask for a sign-in
		// again.
		cookies.delete(CookieKey.UserTelephone);
		cookies.close();
		Activity again = askToSignIn(main);
		// After the change, the old password is refused and only the new one works.
		signIn(again, "13800000002", "oldpass1");
		assertEquals("手机号码或密码错误", ShadowToast.getTextOfLatestToast());
		signIn(again, "13800000002", "newpass2");
		assertTrue(again.isFinishing());
	}
}
