/*
 * Base for Robolectric end-to-end tests that run the app against a StandInServer in the same
 * process. Before each test the server starts, Constant's addresses are pointed at it and location
 * permissions are granted; after each test any call is ended and the server stops. Helpers follow
 * the app's own order: typeLogin, waiting for login to finish, next, tick, then waiting for data.
 * Waits idle the main looper, because AsyncTask results and broadcasts are delivered there.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.Gallery;


import com.SARLSECURLIFE.SAPP.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.hyphenate.chat.EMClient;
import com.peltera.CaringStar.Fragment.HomeMain_GoogleMapFragment;
import com.peltera.CaringStar.Activity.LoginActivity;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;
import com.peltera.CaringStar.Util.Constant;
import com.peltera.CaringStar.Util.TimeIntervalService;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.StandInServer;

/*
 * Runs the app as its host would: the stand-in server in-process, the launcher, and the
 * activities and services that the app starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected StandInServer server;
	protected Application app;
	/**
	 * The same preferences file that LoginActivity writes.
	 */
	protected SharedPreferences prefs;

	@Before
	public void startServer() throws Exception {
		// The server is started with 0, and the addresses use whatever port() reports.
		server = StandInServer.start(0);
		// Must come before any request, because the DAL classes read these statics at each call.
		pointAt(server.port());
		app = RuntimeEnvironment.getApplication();
		prefs = app.getSharedPreferences("globalvariable", 0);
		// Granted up front so the app's location permission checks succeed without a prompt.
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	protected static void pointAt(int port) {
		Constant.ServerUrl = "http://localhost:" + port + "/api/";
		Constant.GeocoderUrl = "http://localhost:" + port + "/geocode/json";
	}

	@After
	public void stopServer() {
		// Any failure while ending a call is ignored, so server.stop still runs.
		try {
			EMClient.getInstance().callManager().endCall();
		} catch (Exception e) {
		}
		server.stop();
	}

	/* Idles the main looper until the condition holds: background work posts its results there. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Gives up after 15 s. Each round idles the looper, checks the condition, then sleeps 20
		// ms to let worker threads progress; fail throws, which ends the loop.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}

	protected static void waitForToast(final String text) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast counts; with none shown the text is null and the check is
				// false.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	protected String string(int id) {
		return app.getString(id);
	}

	/* The activity that the app asked for last, started as the system would. */
	protected <T extends Activity> T next(Class<T> cls) {
		// getNextStartedActivity removes the intent it returns, so each start is seen only once.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// setup drives the activity through create, start and resume with the intent the app sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	protected String nextStarted() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Null when nothing was started; an implicit intent reports its action instead of a class.
		return intent == null ? null : intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
	}

	protected LoginActivity typeLogin(String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.LoginName_EditText)).setText(name);
		((EditText) login.findViewById(R.id.Password_EditText)).setText(password);
		// The click starts the background login, so callers must wait for its result.
		login.findViewById(R.id.Login_Button).performClick();
		return login;
	}

	/* Logs in as the stand-in user, opens the main screen and lets the service's first tick load the devices. */
	protected MainDrawerLayoutActivity loginAndLoad() throws Exception {
		final LoginActivity login = typeLogin("demo", "demo123");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// LoginActivity finishes only after a State 0 answer, so this waits for a
				// successful login.
				return login.isFinishing();
			}
		});
		MainDrawerLayoutActivity main = next(MainDrawerLayoutActivity.class);
		// Drops any other queued starts so later nextStarted calls see only what follows.
		shadowOf(app).clearNextStartedActivities();
		// The main screen must have started TimeIntervalService by now; tick asserts that.
		tick();
		final Gallery gallery = (Gallery) main.findViewById(R.id.Device_Gallery);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gallery.getAdapter() != null && gallery.getAdapter().getCount() > 0;
			}
		});
		return main;
	}

	/* The service that the app started, run as the system would: it broadcasts a tick at once. */
	protected void tick() {
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull("no service started", intent);
		assertEquals(TimeIntervalService.class.getName(), intent.getComponent().getClassName());
		// startCommand runs onStartCommand, which broadcasts the first tick at once and posts the
		// next one.
		Robolectric.buildService(TimeIntervalService.class, intent).create().startCommand(0, 1);
	}

	/* A private field of the app's own code, read as the screen holds it. */
	@SuppressWarnings("unchecked")
	protected static <T> T field(Object target, String name) throws Exception {
		// Walks up the superclasses so fields declared in a base class are found. The most derived
		// match wins, and NoSuchFieldException is thrown only when no class declares the name.
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return (T) f.get(target);
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	protected static HomeMain_GoogleMapFragment fragment(MainDrawerLayoutActivity main) {
		// Casts whatever content_frame holds, so a different fragment there throws
		// ClassCastException.
		return (HomeMain_GoogleMapFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	protected static GoogleMap map(MainDrawerLayoutActivity main) {
		return ((SupportMapFragment) fragment(main).getChildFragmentManager().findFragmentById(R.id.HomeMain_GoogleMap)).getMap();
	}

	/* Selects a device in the gallery, as a swipe to it would. */
	protected void select(MainDrawerLayoutActivity main, final int index) throws Exception {
		((Gallery) main.findViewById(R.id.Device_Gallery)).setSelection(index);
		// Reads the chosen device's id, then waits until the app stores it as DeviceID; -1 is
		// returned until that key exists.
		final int id = main.deviceListModelList.get(index).Id;
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return prefs.getInt("DeviceID", -1) == id;
			}
		});
	}

	/* A tap on the map's view at a screen point. */
	protected static void tapMap(MainDrawerLayoutActivity main, Point point) {
		View mapView = fragment(main).getChildFragmentManager().findFragmentById(R.id.HomeMain_GoogleMap).getView();
		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart, with no meta state.
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, point.x, point.y, 0));
		mapView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, point.x, point.y, 0));
		// Idling runs any click handlers the map view posted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/* Clicks a view of a popup that the screen holds in the given field. */
	protected static void clickInPopup(Object screen, String popupField, int id) throws Exception {
		PopupWindow popup = field(screen, popupField);
		click(popup.getContentView().findViewById(id));
	}

	/* A click on the view opens the screen. */
	protected void assertOpens(View view, Class<? extends Activity> screen) {
		click(view);
		// nextStarted consumes the intent, so each call checks exactly one new start.
		assertEquals(screen.getName(), nextStarted());
	}

	protected static View openFunctionMenu(MainDrawerLayoutActivity main) throws Exception {
		// Opens the menu through its icon, then returns the popup's content for lookups.
		click((View) field(main, "FunctionImageView"));
		return ((PopupWindow) field(main, "FunctionPopupWindow")).getContentView();
	}

	protected static void swipeRight(Activity activity) {
		long now = SystemClock.uptimeMillis();
		// Down at (10, 300) and up at (300, 310) give dx 290 and dy 10. SwipeBackActivity accepts
		// this on screens narrower than 1160 px, since 290 must exceed a quarter of the width.
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 300, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 300, 310, 0));
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(View view) {
		// Idles after the click so anything it posted has run.
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
