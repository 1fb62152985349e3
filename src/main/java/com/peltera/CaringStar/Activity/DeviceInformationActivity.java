/*
 * An empty activity subclass; every lifecycle step is the platform default.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;

public class DeviceInformationActivity extends Activity {
}
