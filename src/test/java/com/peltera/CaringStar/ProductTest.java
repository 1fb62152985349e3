/*
 * Robolectric tests of the product-function screen for the selected device. They cover header
 * values, which entries show, which screens the entries open and the preference marks they leave,
 * owner-only refusals for shared devices, and unbinding. Each test builds the screen directly
 * after loginAndLoad. The screen reads its device data from preferences, as the second test shows
 * by rewriting them before the build to reach the default and shared paths.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

public class ProductTest extends AppTestBase {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headerEntriesAndCommandCacheFollowSelectedDevice() throws Exception {
		loginAndLoad();
		ActivityController<ProductFunctionActivity> controller = Robolectric.buildActivity(ProductFunctionActivity.class).setup();
		ProductFunctionActivity product = controller.get();
		// The header shows an ID prefix with the IMEI, battery and signal with a percent sign, and
		// the satellite count bare.
		assertEquals("ID:358240051111101", text(product, R.id.ID_TextView));
		assertEquals("80%", text(product, R.id.Battery_TextView));
		assertEquals("90%", text(product, R.id.Signal_TextView));
		assertEquals("9", text(product, R.id.Satellite_TextView));
		for (int id : new int[] {R.id.Health_RelativeLayout, R.id.Photo_RelativeLayout, R.id.voice_RelativeLayout, R.id.vidio_RelativeLayout, R.id.ServiceInformation_RelativeLayout}) {
			assertEquals(View.VISIBLE, product.findViewById(id).getVisibility());
		}
		// The WeChat entry stays hidden for this owned device.
		assertEquals(View.GONE, product.findViewById(R.id.WeChat_RelativeLayout).getVisibility());
		// The command list is fetched in the background and cached under a key made from the
		// device ID; the wait ends once the cached text holds command 0039.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getString("101CommandListString", "").contains("\"0039\"");
			}
		});
		// A secure head image link is still loaded as a link when the screen comes back.
		prefs.edit().putString("HeadImage", "https://localhost:1/head.png").commit();
		// Pause then resume reruns the resume path, and a positive intrinsic width shows an image
		// was set from the link.
		controller.pause().resume();
		assertTrue(((ImageView) product.findViewById(R.id.Head_ImageView)).getDrawable().getIntrinsicWidth() > 0);

		// Seeds a push mark so the photo entry can be seen to clear it.
		prefs.edit().putString("PushIMEI", "x").commit();
		assertOpens(product.findViewById(R.id.UserInfo_RelativeLayout), DeviceInformationActivity.class);
		assertEquals("ProductFunction", prefs.getString("DeviceInformationFormMark", ""));
		assertOpens(product.findViewById(R.id.AlarmInformation_RelativeLayout), ExcdeptionListWhitoutCodeActivity.class);
		assertEquals("DeviceMessage", prefs.getString("ExcdeptionListWhitoutCodeFromMark", ""));
		assertOpens(product.findViewById(R.id.Photo_RelativeLayout), PhotoListActivity.class);
		assertEquals("", prefs.getString("PushIMEI", "x"));
		assertOpens(product.findViewById(R.id.Footprints_RelativeLayout), DevicesHistory_GoogleMapActivity.class);
		assertOpens(product.findViewById(R.id.SecurityZone_RelativeLayout), GeoFenceListActivity.class);
		assertOpens(product.findViewById(R.id.WatchSettings_RelativeLayout), CommandListActivity.class);
		assertOpens(product.findViewById(R.id.QRcode_RelativeLayout), QRcodeActivity.class);
		assertOpens(product.findViewById(R.id.GuardianList_RelativeLayout), ShareListActivity.class);
		assertOpens(product.findViewById(R.id.ServiceInformation_RelativeLayout), ServiceProviderInformationActivity.class);

		// A swipe to the right closes the screen.
		swipeRight(product);
		assertTrue(product.isFinishing());
	}

	@Test
	public void sharedDeviceWithoutServiceOrParametersShowsDefaultsAndRefusals() throws Exception {
		loginAndLoad();
		// Empty service, battery, signal and satellite values, the shared flag and a different
		// function list, all written before the screen is built.
		prefs.edit().putBoolean("IsShared", true).putString("SaleServiceName", "").putString("SaleServiceInfo", "")
				.putString("SaleServicePhone", "").putString("Battery", "").putString("Signal", "").putString("Satellite", "")
				.putString("HomeFx", "105,106,104,102").commit();
		ProductFunctionActivity product = Robolectric.buildActivity(ProductFunctionActivity.class).setup().get();
		// Empty values fall back to "0%" for battery and signal and "0" for satellites.
		assertEquals("0%", text(product, R.id.Battery_TextView));
		assertEquals("0%", text(product, R.id.Signal_TextView));
		assertEquals("0", text(product, R.id.Satellite_TextView));
		// With no service information the service entry hides and the WeChat entry shows; voice is
		// hidden for this function list.
		assertEquals(View.GONE, product.findViewById(R.id.ServiceInformation_RelativeLayout).getVisibility());
		assertEquals(View.VISIBLE, product.findViewById(R.id.WeChat_RelativeLayout).getVisibility());
		assertEquals(View.GONE, product.findViewById(R.id.voice_RelativeLayout).getVisibility());
		// Owner-only entries show the master-function toast and start nothing; the toast is reset
		// each round.
		for (int id : new int[] {R.id.SecurityZone_RelativeLayout, R.id.WatchSettings_RelativeLayout}) {
			ShadowToast.reset();
			click(product.findViewById(id));
			assertEquals(string(R.string.HomeMainFragment_MasterFunction), ShadowToast.getTextOfLatestToast());
			assertNull(nextStarted());
		}
	}

	@Test
	public void unbindRemovesDeviceFromServerAndNextList() throws Exception {
		final com.peltera.CaringStar.Activity.MainDrawerLayoutActivity main = loginAndLoad();
		ProductFunctionActivity product = Robolectric.buildActivity(ProductFunctionActivity.class).setup().get();
		click(product.findViewById(R.id.Unbind_Button));
		PopupWindow dialog = field(product, "DialogPopupWindow");
		// The title puts the device nickname in quotes between the two tip strings.
		assertEquals(string(R.string.Product_Unbind_Tips1) + "\"Lily\"" + string(R.string.Product_Unbind_Tips2),
				((TextView) dialog.getContentView().findViewById(R.id.DialogTitle_TextView)).getText().toString());
		clickInPopup(product, "DialogPopupWindow", R.id.Confirm_TextView);
		// A successful unbind on the server shows the success toast and closes the screen.
		waitForToast(string(R.string.Product_Unbind_Success));
		assertTrue(product.isFinishing());

		app.sendBroadcast(new android.content.Intent("TimeIntervalService_Action" + app.getPackageName()));
		// After a forced refresh, four devices remain and the former second device is now first.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return main.deviceListModelList.size() == 4;
			}
		});
		assertEquals("Tom", main.deviceListModelList.get(0).NickName);

		// Unbinding again is refused; with the server down, the network error.
		prefs.edit().putInt("DeviceID", 101).commit();
		product = Robolectric.buildActivity(ProductFunctionActivity.class).setup().get();
		click(product.findViewById(R.id.Unbind_Button));
		clickInPopup(product, "DialogPopupWindow", R.id.Confirm_TextView);
		waitForToast(string(R.string.app_OperationFailed));
		assertFalse(product.isFinishing());
		server.stop();
		// The dialog can still be confirmed after the failure; with the server stopped, this gives
		// the network error.
		clickInPopup(product, "DialogPopupWindow", R.id.Confirm_TextView);
		waitForToast(string(R.string.app_NetworkError));
	}

}
