/*
 * Turns device status values into resource ids for labels and icons. Battery and signal share one
 * percentage parser and the same thresholds.
 */
package com.peltera.CaringStar.Util;

import com.SARLSECURLIFE.SAPP.R;

/*
 * 状态值对应的文字与图标
 */
public class CaseData {

	// 定位方式：1 GPS，2 LBS，3 WIFI
	public int returnLocationType(int PositionType) {
		switch (PositionType) {
		case 1:
			return R.string.LocationType_GPS;
		case 2:
			return R.string.LocationType_LBS;
		case 3:
			return R.string.LocationType_WIFI;
		default:
			return R.string.LocationType_Unknown;
		}
	}

	// 电量百分比
	public int returnBattryIconID(String Battery) {
		int level = percent(Battery);
		// Above 60 is high, 21 to 60 is middle, and anything else is low: "61" gives high, "60"
		// middle and "20" low.
		return level > 60 ? R.drawable.battery_high : level > 20 ? R.drawable.battery_middle : R.drawable.battery_low;
	}

	// 信号百分比
	public int returnSinalIconID(String Signal) {
		int level = percent(Signal);
		return level > 60 ? R.drawable.signal_high : level > 20 ? R.drawable.signal_middle : R.drawable.signal_low;
	}

	// 卫星数
	public int returnSatelliteIconID(int Satellite) {
		// 7 or more satellites give high, 3 to 6 give middle, and 0 to 2 give low.
		return Satellite > 6 ? R.drawable.satellite_high : Satellite > 2 ? R.drawable.satellite_middle : R.drawable.satellite_low;
	}

	private int percent(String value) {
		try {
			// Trimming accepts " 45". Null or non-numeric text becomes 0, which gives the low
			// icon.
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
