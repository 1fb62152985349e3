/*
 * Robolectric tests of login against the local test server. A good login reaches the main screen
 * with the user's names, the login flag and five devices. A wrong password, an empty field and a
 * stopped server each leave the login screen open with their own toast.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

	@Test
	public void standInUserReachesMainScreenWithDevices() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		assertEquals("Demo Parent", ((TextView) main.findViewById(R.id.UserName_Text)).getText().toString());
		assertEquals("demo", ((TextView) main.findViewById(R.id.LoginName_Text)).getText().toString());
		assertTrue(prefs.getBoolean("LoginSuccess", false));
		// Five entries means the whole device list reached the activity's public list.
		assertEquals(5, main.deviceListModelList.size());
	}

	@Test
	public void wrongPasswordEmptyFieldAndServerDownAreRefused() throws Exception {
		LoginActivity login = typeLogin("demo", "wrong");
		// The wrong-password answer comes back asynchronously, so the toast is awaited rather than
		// read at once.
		waitForToast(string(R.string.Login_Failure));
		assertFalse(login.isFinishing());

		ShadowToast.reset();
		login = typeLogin("demo", "");
		// The empty-password refusal is read at once, without waiting.
		assertEquals(string(R.string.Login_Empty), ShadowToast.getTextOfLatestToast());

		// With the server stopped, even a correct login fails with the network error, and the null
		// check shows no screen opened.
		server.stop();
		login = typeLogin("demo", "demo123");
		waitForToast(string(R.string.app_NetworkError));
		assertFalse(login.isFinishing());
		assertNull(nextStarted());
	}
}
