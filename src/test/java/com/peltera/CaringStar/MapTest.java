/*
 * Robolectric tests of the map fragment on the main screen. They cover the device gallery and one
 * marker per device, the info window and its parameter icons, marker and map taps, zoom limits,
 * map type, phone location, navigation, calling and the monitor command. Device data comes from
 * the local test server. A refresh is forced by sending the timer broadcast, whose action is a
 * fixed prefix plus the package name. Asynchronous server work is awaited with waitFor or
 * waitForToast before state is checked.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.PopupWindow;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.peltera.CaringStar.Activity.CommandListActivity;
import com.peltera.CaringStar.Activity.DeviceInformationActivity;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Logic.RemoveShareDAL;
import com.peltera.CaringStar.Model.ShareListModel;
import com.peltera.CaringStar.Util.ToolsClass;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

public class MapTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tickLoadsFirstGroupsDevicesIntoGalleryAndMarkers() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		Gallery gallery = (Gallery) main.findViewById(R.id.Device_Gallery);
		assertEquals(5, gallery.getAdapter().getCount());
		assertEquals("Lily", ((TextView) gallery.getAdapter().getView(0, null, gallery)).getText().toString());
		// The latest dialog is the loading dialog, which must be dismissed once loading has
		// finished.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertFalse(loading.isShowing());
		List<Marker> markers = field(fragment(main), "carMarkerList");
		assertEquals(5, markers.size());
		// A marker's title is its device's list position as text, so the fourth marker reads "3".
		assertEquals("3", markers.get(3).getTitle());
		assertEquals(48.5, markers.get(3).getPosition().latitude, 1e-9);
		// Marker backgrounds: online GPS, LBS, WIFI, offline
		int[] backgrounds = {0xFF43A047, 0xFFFB8C00, 0xFF8E24AA, 0xFF757575};
		for (int i = 0; i < backgrounds.length; i++) {
			// Reads pixel (1, 1) near the top-left corner of each of the first four marker
			// bitmaps.
			assertEquals(backgrounds[i], markers.get(i).getIcon().getBitmap().getPixel(1, 1));
		}

		// With the server down, a refresh shows the network error but leaves the five loaded
		// devices in place.
		server.stop();
		app.sendBroadcast(new Intent("TimeIntervalService_Action" + app.getPackageName()));
		waitForToast(string(R.string.app_NetworkError));
		assertEquals(5, main.deviceListModelList.size());
	}

	@Test
	public void emptyDeviceListClearsSelectionAndReturnsToLogin() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		// Removes each listed device from user group 11 on the server with the saved token, so the
		// next refresh gets an empty list.
		for (int id : new int[] {101, 102, 103, 104, 106}) {
			ShareListModel share = new ShareListModel();
			share.DeviceId = id;
			share.UserGroupId = 11;
			share.Token = prefs.getString("Access_Token", "");
			new RemoveShareDAL().RemoveShare(share);
		}
		app.sendBroadcast(new Intent("TimeIntervalService_Action" + app.getPackageName()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The default 0 keeps the wait from passing before the app writes -1 for an empty
				// list.
				return prefs.getInt("DeviceID", 0) == -1;
			}
		});
		// An empty list also sets the shared flag and returns to login, closing the main screen.
		assertTrue(prefs.getBoolean("IsShared", false));
		assertEquals(LoginActivity.class.getName(), nextStarted());
		assertTrue(main.isFinishing());
	}

	@Test
	public void parameterSeparatorsFollowCodeCount() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		prefs.edit().putString("DeviceParams", "203").commit();
		// setInfoWindow is called right after each write, so the new parameter list applies
		// without a refresh. With only 203, just the satellite icon shows; with 201 to 204,
		// battery, signal and satellite show and both separators stay hidden.
		fragment(main).setInfoWindow();
		assertVisible(main, false, false, false, false, true);
		prefs.edit().putString("DeviceParams", "201,202,203,204").commit();
		fragment(main).setInfoWindow();
		assertVisible(main, true, false, true, false, true);
	}

	@Test
	public void selectedDeviceIsStoredAndShownInInfoWindow() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		final ViewGroup window = field(fragment(main), "CarInformationPopupWindow");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The address arrives asynchronously, so the test waits for the window's address
				// text before checking the rest.
				return text(window, R.id.LocationAddress_TextView).equals("12 Rue de Rivoli, 75004 Paris");
			}
		});
		// Selecting the first device stores its IMEI and function list in preferences.
		assertEquals("358240051111101", prefs.getString("IMEI", ""));
		assertEquals("100,101,102,103,107,900,901", prefs.getString("HomeFx", ""));
		// The shown time is the converted timestamp cut to its first 16 characters.
		assertEquals(new ToolsClass().getStringToCal("2024-05-06 08:30:00").substring(0, 16), text(window, R.id.LocationTime_TextView));
		assertEquals("GPS", text(window, R.id.LocationType_TextView));
		assertEquals("Lily", text(window, R.id.NickName_TextView));
		// The speed text is the label, the value 12 and the unit joined with no spaces.
		assertEquals(string(R.string.DevicesHistory_PopuView_Speed) + "12" + string(R.string.DevicesHistory_PopuView_SpeedUnit), text(window, R.id.Speed_TextView));
		assertVisible(main, true, true, true, true, true);
		assertEquals(View.VISIBLE, main.findViewById(R.id.CallOrder_Image).getVisibility());
		assertEquals(View.VISIBLE, ((View) field(main, "TitleNewVoiceCount_ImageView")).getVisibility());
		// The selected device's marker has its info window open.
		assertTrue(map(main).getInfoWindowMarker() != null);

		// Tom: LBS, no speed, battery and signal only, no voice messages
		select(main, 1);
		// The window text follows select at once, without waiting.
		assertEquals("LBS", text(window, R.id.LocationType_TextView));
		assertEquals(View.GONE, window.findViewById(R.id.Speed_TextView).getVisibility());
		assertVisible(main, true, true, true, false, false);
		assertEquals(View.INVISIBLE, ((View) field(main, "TitleNewVoiceCount_ImageView")).getVisibility());

		// Max: offline and far from any place; no parameters, no monitor
		select(main, 3);
		// The device at position 3 has no address, so the no-address toast shows and the parameter
		// row becomes INVISIBLE rather than GONE.
		waitForToast(string(R.string.Geofence_AddressNull));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.DeviceParams_LinearLayout).getVisibility());
	}

	@Test
	public void tapOnMarkerSelectsItsDeviceAndTapOnMapHidesWindow() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		List<Marker> markers = field(fragment(main), "carMarkerList");
		GoogleMap map = map(main);
		// Converts the marker's map position to a screen point, so the tap goes through the map's
		// own hit test.
		tapMap(main, map.getProjection().toScreenLocation(markers.get(2).getPosition()));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// The default -1 cannot be mistaken for the awaited ID 103, the device behind
				// marker 2.
				return prefs.getInt("DeviceID", -1) == 103;
			}
		});
		assertEquals("2", map.getInfoWindowMarker().getTitle());
		// A tap at (10, 10), away from any marker, closes the info window.
		tapMap(main, new Point(10, 10));
		assertEquals(null, map.getInfoWindowMarker());
	}

	@Test
	public void zoomStopsAtLimitsAndMapTypeAndPhoneLocationFollowCheckBoxes() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		GoogleMap map = map(main);
		// Zoom starts at 16; five steps up reach the limit of 21, and a sixth shows the max toast.
		// Nineteen steps down reach 2, and one more shows the min toast.
		assertEquals(16f, map.getCameraPosition().zoom, 0);
		for (int i = 0; i < 5; i++) {
			click(main.findViewById(R.id.Map_Enlarge_Image));
		}
		assertEquals(21f, map.getCameraPosition().zoom, 0);
		click(main.findViewById(R.id.Map_Enlarge_Image));
		assertEquals(string(R.string.app_map_zoom_max), ShadowToast.getTextOfLatestToast());
		for (int i = 0; i < 19; i++) {
			click(main.findViewById(R.id.Map_Narrow_Image));
		}
		assertEquals(2f, map.getCameraPosition().zoom, 0);
		click(main.findViewById(R.id.Map_Narrow_Image));
		assertEquals(string(R.string.app_map_zoom_min), ShadowToast.getTextOfLatestToast());

		click(main.findViewById(R.id.Map_Type_CheckBox));
		assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
		click(main.findViewById(R.id.Map_Type_CheckBox));
		assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());

		LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The last known network fix supplies the phone's position. Ticking the box moves the
		// camera to the phone at 48.87, and unticking it moves the camera back to the device at
		// 48.8566.
		shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, phone());
		click(main.findViewById(R.id.Location_Type_CheckBox));
		Marker phoneMarker = field(fragment(main), "phoneMarker");
		// The phone marker is titled "5", one past the last device position, 4.
		assertEquals("5", phoneMarker.getTitle());
		assertEquals(48.87, map.getCameraPosition().target.latitude, 1e-9);
		click(main.findViewById(R.id.Location_Type_CheckBox));
		assertEquals(48.8566, map.getCameraPosition().target.latitude, 1e-9);
	}

	@Test
	public void navigationOpensRouteFromPhoneToDevice() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		// The phone fix is sent and the looper idled so listeners have it before the navigation
		// click.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(phone());
		shadowOf(Looper.getMainLooper()).idle();
		click(main.findViewById(R.id.Navigation_Image));
		Intent route = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, route.getAction());
		// The route runs from the phone as saddr to the selected device as daddr; the message
		// argument prints the URL if it does not match.
		assertTrue(route.getDataString(), route.getDataString().contains("saddr=48.87,2.33&daddr=48.8566,2.3522&hl="));
	}

	@Test
	public void callOpensDialerForSimAndDialogWithoutSim() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		// The first device has a SIM number, so the click starts a direct call to it.
		click(main.findViewById(R.id.Call_Image));
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000001", call.getDataString());

		select(main, 1);
		// The device at position 1 has no SIM number, so a dialog offers to open its information
		// screen, with the origin mark set to ProductFunction.
		click(main.findViewById(R.id.Call_Image));
		PopupWindow dialog = field(fragment(main), "DialogPopupWindow");
		assertEquals(string(R.string.HomeMainFragment_SIM_Null), text(dialog.getContentView(), R.id.DialogTitle_TextView));
		clickInPopup(fragment(main), "DialogPopupWindow", R.id.Confirm_TextView);
		assertEquals(DeviceInformationActivity.class.getName(), nextStarted());
		assertEquals("ProductFunction", prefs.getString("DeviceInformationFormMark", ""));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void monitorCommandIsSentOrRefusedWithItsToast() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		View monitor = main.findViewById(R.id.CallOrder_Image);
		click(monitor);
		waitForToast(string(R.string.OrderSet_SendSuccess));
		// The monitor sends command 0072 to device 101.
		assertEquals(Arrays.asList("0072"), server.sentCommands(101));

		select(main, 1);
		click(monitor);
		// The device at position 1 is refused with the state 1801 toast.
		waitForToast(string(R.string.app_State_1801));
		select(main, 3);
		// Waits out the address toast of position 3 and resets, so that toast cannot be taken for
		// the command's.
		waitForToast(string(R.string.Geofence_AddressNull));
		ShadowToast.reset();
		click(monitor);
		// The gallery may report the selection twice, so a second address toast can follow the command's.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.showedToast(string(R.string.app_State_1800));
			}
		});

		select(main, 2);
		click(monitor);
		// For position 2 the monitor asks in a dialog; the wait allows for the dialog not existing
		// yet, and confirming opens the command list.
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				PopupWindow dialog = field(fragment(main), "DialogPopupWindow");
				return dialog != null && dialog.isShowing();
			}
		});
		clickInPopup(fragment(main), "DialogPopupWindow", R.id.Confirm_TextView);
		assertEquals(CommandListActivity.class.getName(), nextStarted());

		select(main, 4);
		ShadowToast.reset();
		click(monitor);
		// The shared device is refused locally: the toast shows at once and nothing reaches the
		// server.
		assertEquals(string(R.string.HomeMainFragment_MasterFunction), ShadowToast.getTextOfLatestToast());
		assertTrue(server.sentCommands(106).isEmpty());

		// A device taken from the user's group on the server is refused.
		select(main, 0);
		ShareListModel share = new ShareListModel();
		share.DeviceId = 101;
		share.UserGroupId = 11;
		share.Token = prefs.getString("Access_Token", "");
		// Removing device 101 from the group on the server makes the next monitor click come back
		// with state 1802.
		new RemoveShareDAL().RemoveShare(share);
		click(monitor);
		waitForToast(string(R.string.app_State_1802));
	}

	/**
	 * A phone fix at 48.87, 2.33, timestamped with the current time.
	 */
	private static Location phone() {
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(48.87);
		location.setLongitude(2.33);
		location.setTime(System.currentTimeMillis());
		return location;
	}


	/**
	 * Checks battery, first separator, signal, second separator and satellite in that order;
	 * hidden must be GONE, and the message gives the failing index.
	 */
	private static void assertVisible(MainDrawerLayoutActivity main, boolean... shown) {
		int[] ids = {R.id.Battery_ImageView, R.id.View1, R.id.Signal_ImageView, R.id.View2, R.id.Satellite_ImageView};
		for (int i = 0; i < ids.length; i++) {
			assertEquals("view " + i, shown[i] ? View.VISIBLE : View.GONE, main.findViewById(ids[i]).getVisibility());
		}
	}
}
