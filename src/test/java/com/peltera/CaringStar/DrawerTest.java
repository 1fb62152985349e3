/*
 * Robolectric tests of the main screen's side drawer, its account-switch dialog, the per-device
 * function menu and the double-back exit. Each test starts from the screen returned by
 * loginAndLoad and reads private views by field name. It clicks them, then checks the title,
 * visibility, stored preferences, toasts, the commands the local test server recorded and the
 * activity started next. The drawer slides, so every open or close is followed by settle before
 * its state is checked.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.hyphenate.chat.EMClient;
import com.peltera.CaringStar.Activity.*;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import cn.jpush.android.api.JPushInterface;

public class DrawerTest extends AppTestBase {

	@Test
	public void menuButtonTogglesDrawerAndEntriesOpenTheirScreens() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
		// Views read by their field names, so renaming those fields in the activity breaks these
		// lookups.
		View menu = field(main, "MenuImageView");
		TextView title = field(main, "TitleText");
		View function = field(main, "FunctionImageView_RelativeLayout");
		click(menu);
		settle(main);
		// With the drawer open, the title switches to the menu title and the function button
		// becomes INVISIBLE, which keeps its space in the layout.
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		assertEquals(string(R.string.LeftMenu_Title), title.getText().toString());
		assertEquals(View.INVISIBLE, function.getVisibility());
		click(menu);
		settle(main);
		// isDrawerVisible rather than isDrawerOpen, so the check also fails if the drawer is still
		// partly on screen.
		assertFalse(drawer.isDrawerVisible(Gravity.START));
		assertEquals(string(R.string.LeftMenu_Map), title.getText().toString());
		assertEquals(View.VISIBLE, function.getVisibility());

		// Each drawer entry opens its screen; add-device and message also write origin marks into
		// preferences, checked right after.
		assertOpens(main.findViewById(R.id.Head_RelativeLayout), PersonalCenterActivity.class);
		assertOpens(main.findViewById(R.id.AddDevice_RelativeLayout), AddDeviceActivity.class);
		assertEquals("AddDevice", prefs.getString("RoleFormMark", ""));
		assertEquals("AddDevice", prefs.getString("DeviceInformationFormMark", ""));
		assertOpens(main.findViewById(R.id.Message_RelativeLayout), ExcdeptionListWhitoutCodeActivity.class);
		assertEquals("UserMessage", prefs.getString("ExcdeptionListWhitoutCodeFromMark", ""));
		assertOpens(main.findViewById(R.id.SystemSetting_RelativeLayout), SystemSettingActivity.class);
		assertOpens(main.findViewById(R.id.SystemMessage_RelativeLayout), RequestListActivity.class);
		// Help and About start no screen; each only shows a toast with the view's own ID name.
		click(main.findViewById(R.id.Help_RelativeLayout));
		assertEquals("Help_RelativeLayout", ShadowToast.getTextOfLatestToast());
		click(main.findViewById(R.id.About_RelativeLayout));
		assertEquals("About_RelativeLayout", ShadowToast.getTextOfLatestToast());

		click(menu);
		settle(main);
		// Tapping the map entry while the drawer is open closes it again.
		click(main.findViewById(R.id.Map_RelativeLayout));
		settle(main);
		assertFalse(drawer.isDrawerVisible(Gravity.START));
	}

	@Test
	public void switchAccountConfirmLogsOutAndCancelOnlyCloses() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		click(main.findViewById(R.id.SwitchingAccounts_Button));
		PopupWindow dialog = field(main, "DialogPopupWindow");
		assertEquals(string(R.string.app_ExitTips), ((TextView) dialog.getContentView().findViewById(R.id.DialogTitle_TextView)).getText().toString());
		// Cancel only closes the dialog: the screen stays and no activity starts.
		clickInPopup(main, "DialogPopupWindow", R.id.Cancel_TextView);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
		assertNull(nextStarted());

		click(main.findViewById(R.id.SwitchingAccounts_Button));
		clickInPopup(main, "DialogPopupWindow", R.id.Confirm_TextView);
		// The default "x" makes a missing key fail, so the password key must exist and be empty.
		// Confirm also clears the login flag, stops push, logs out of chat and returns to login.
		assertEquals("", prefs.getString("LoginPassword", "x"));
		assertFalse(prefs.getBoolean("LoginSuccess", true));
		assertTrue(JPushInterface.isPushStopped(app));
		assertFalse(EMClient.getInstance().isLoggedIn());
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void functionMenuShowsFirstThreeCodesAndRunsEntries() throws Exception {
		final MainDrawerLayoutActivity main = loginAndLoad();
		View menu = openFunctionMenu(main);
		// assertShown also requires every other known entry to be hidden, so exactly these three
		// are visible for the first device.
		assertShown(menu, R.id.Location_RelativeLayout, R.id.Step_RelativeLayout, R.id.Chat_RelativeLayout);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.NewVoiceCount_ImageView).getVisibility());
		click(menu.findViewById(R.id.Location_RelativeLayout));
		// The location entry sends command 0039 to device 101; the send is asynchronous, so the
		// success toast is awaited before the server log is read.
		waitForToast(string(R.string.OrderSet_SendSuccess));
		assertEquals(Arrays.asList("0039"), server.sentCommands(101));

		// Seeds a push IMEI and a cached command list so the next clicks can be seen to clear
		// them: step clears the push mark and setup clears the cache for device 101.
		prefs.edit().putString("PushIMEI", "358240051111101").putString("101CommandListString", "cached").commit();
		menu = openFunctionMenu(main);
		assertOpens(menu.findViewById(R.id.Step_RelativeLayout), StepActivity.class);
		assertEquals("", prefs.getString("PushIMEI", "x"));
		assertOpens(menu.findViewById(R.id.Chat_RelativeLayout), RecordingIntercomActivity.class);
		assertOpens(menu.findViewById(R.id.Photo_RelativeLayout), PhotoListActivity.class);
		assertOpens(menu.findViewById(R.id.SetUp_RelativeLayout), CommandListActivity.class);
		assertEquals("", prefs.getString("101CommandListString", "x"));
		assertOpens(menu.findViewById(R.id.Geofence_RelativeLayout), GeoFenceListActivity.class);
		assertOpens(menu.findViewById(R.id.Function_RelativeLayout), ProductFunctionActivity.class);

		// Tom: geofence, setup and history; no voice messages
		select(main, 1);
		// The menu is opened again after each selection, so its entries follow the newly selected
		// device.
		menu = openFunctionMenu(main);
		assertShown(menu, R.id.Geofence_RelativeLayout, R.id.SetUp_RelativeLayout, R.id.History_RelativeLayout);
		assertEquals(View.GONE, menu.findViewById(R.id.NewVoiceCount_ImageView).getVisibility());

		// Leo is shared: location, geofence and setup are refused
		select(main, 4);
		menu = openFunctionMenu(main);
		// Each owner-only entry of the shared device shows the master-function toast and starts
		// nothing; resetting the toast each round keeps an old toast from passing the check.
		for (int id : new int[] {R.id.Location_RelativeLayout, R.id.Geofence_RelativeLayout, R.id.SetUp_RelativeLayout}) {
			ShadowToast.reset();
			click(menu.findViewById(id));
			assertEquals(string(R.string.HomeMainFragment_MasterFunction), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
		// No command for device 106, the shared device's server ID, reached the server.
		assertTrue(server.sentCommands(106).isEmpty());
	}

	@Test
	public void backTwiceClosesMainScreenButNotWithDrawerOpen() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		click((View) field(main, "MenuImageView"));
		settle(main);
		ShadowToast.reset();
		// While the drawer is open, back shows no exit toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertNull(ShadowToast.getTextOfLatestToast());
		click((View) field(main, "MenuImageView"));
		settle(main);
		// With the drawer closed, the first back press only shows the press-again toast and the
		// second finishes the screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(string(R.string.app_DoubleClick), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	/**
	 * Counts the visible entries among the ten known ones and requires the count to equal the
	 * number of given IDs, so an extra visible entry fails even when every expected one shows.
	 */
	private static void assertShown(View menu, int... ids) {
		int shown = 0;
		for (int id : new int[] {R.id.Location_RelativeLayout, R.id.Step_RelativeLayout, R.id.Chat_RelativeLayout, R.id.Health_RelativeLayout,
				R.id.History_RelativeLayout, R.id.Geofence_RelativeLayout, R.id.SetUp_RelativeLayout, R.id.Photo_RelativeLayout,
				R.id.voice_RelativeLayout, R.id.video_RelativeLayout}) {
			shown += menu.findViewById(id).getVisibility() == View.VISIBLE ? 1 : 0;
		}
		assertEquals(ids.length, shown);
		for (int id : ids) {
			assertEquals(View.VISIBLE, menu.findViewById(id).getVisibility());
		}
	}

	/* Lets the drawer's slide run to its end, frame by frame as drawing would. */
	private static void settle(MainDrawerLayoutActivity main) {
		// Sixty steps of 16 ms advance about 960 ms of clock; computeScroll after each step moves
		// the drawer's scroller on, as a drawn frame would.
		for (int i = 0; i < 60; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			main.findViewById(R.id.drawer_layout).computeScroll();
		}
	}
}
