/*
 * Activity subclass with no members; it behaves exactly like Activity.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;

public class DevicesHistory_GoogleMapActivity extends Activity {
}
