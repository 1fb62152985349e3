package com.peltera.CaringStar;

import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Model.DeviceListModel;
import com.peltera.CaringStar.Util.Constant;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/*
 * Runs the app under Robolectric, its host, against the stand-in server that the README starts
 * (Constant's default, this machine's port 8090): the launcher activity from the manifest, the
 * login, the main screen and its devices. Not a test of the suite: mvn -B test -Dtest=AppHost
 */
public class AppHost extends AppTestBase {

	@Override
	public void startServer() {
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("globalvariable", 0);
	}

	@Override
	public void stopServer() {
	}

	@Test
	public void run() throws Exception {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertNotNull("no launcher activity in the manifest", launcher);
		System.out.println("launcher: " + launcher.getComponent().getClassName() + ", server: " + Constant.ServerUrl);
		MainDrawerLayoutActivity main = loginAndLoad();
		System.out.println("logged in: " + ((TextView) main.findViewById(R.id.UserName_Text)).getText()
				+ " (" + ((TextView) main.findViewById(R.id.LoginName_Text)).getText() + ")");
		for (DeviceListModel device : main.deviceListModelList) {
			System.out.println("device " + device.Id + " " + device.NickName + " at " + device.Latitude + "," + device.Longitude
					+ (device.Status == 0 ? " offline" : " online"));
		}
		System.out.println("selected: " + prefs.getString("NickName", "") + ", IMEI " + prefs.getString("IMEI", ""));
	}
}
