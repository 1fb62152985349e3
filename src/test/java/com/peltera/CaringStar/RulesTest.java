/*
 * Checks, under Robolectric, that ToolsClass turns a UTC "yyyy-MM-dd HH:mm:ss" string into the
 * default time zone. It also checks that CaseData maps battery, signal and satellite levels and
 * location codes to resource ids.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Util.CaseData;
import com.peltera.CaringStar.Util.ToolsClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void deviceUtcTimeIsShownInLocalTime() {
		// The default zone is JVM-wide, so the saved one is restored in finally, even when an
		// assertion fails.
		TimeZone saved = TimeZone.getDefault();
		try {
			TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
			// Asia/Shanghai is UTC+8 with no daylight saving, so 08:30 becomes 16:30 and 23:59:59
			// rolls over to 07:59:59 on the next day.
			assertEquals("2024-05-06 16:30:00", new ToolsClass().getStringToCal("2024-05-06 08:30:00"));
			assertEquals("2024-05-07 07:59:59", new ToolsClass().getStringToCal("2024-05-06 23:59:59"));
			// Text that does not parse is expected back unchanged.
			assertEquals("not a time", new ToolsClass().getStringToCal("not a time"));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void levelsPickTheirIcons() {
		CaseData caseData = new CaseData();
		// The pairs 61/60 and 21/20 straddle each battery threshold, so the bands are: high above
		// 60, middle from 21 to 60, low at 20 and below. An empty level also gives the low icon.
		assertEquals(R.drawable.battery_high, caseData.returnBattryIconID("61"));
		assertEquals(R.drawable.battery_middle, caseData.returnBattryIconID("60"));
		assertEquals(R.drawable.battery_middle, caseData.returnBattryIconID("21"));
		assertEquals(R.drawable.battery_low, caseData.returnBattryIconID("20"));
		assertEquals(R.drawable.battery_low, caseData.returnBattryIconID(""));
		assertEquals(R.drawable.signal_high, caseData.returnSinalIconID("90"));
		assertEquals(R.drawable.signal_low, caseData.returnSinalIconID(null));
		assertEquals(R.drawable.satellite_high, caseData.returnSatelliteIconID(7));
		assertEquals(R.drawable.satellite_middle, caseData.returnSatelliteIconID(3));
		assertEquals(R.drawable.satellite_low, caseData.returnSatelliteIconID(0));
		assertEquals(R.string.LocationType_WIFI, caseData.returnLocationType(3));
		assertEquals(R.string.LocationType_Unknown, caseData.returnLocationType(0));
	}
}
