/*
 * Declares an activity that changes nothing in the Activity base.
 */
package com.peltera.CaringStar.Activity;

import android.app.Activity;

public class SystemSettingActivity extends Activity {
}
