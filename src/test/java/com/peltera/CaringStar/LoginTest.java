package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.SARLSECURLIFE.SAPP.R;
import com.peltera.CaringStar.Activity.MainDrawerLayoutActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

	@Test
	public void standInUserReachesMainScreenWithDevices() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		assertEquals("Demo Parent", ((TextView) main.findViewById(R.id.UserName_Text)).getText().toString());
		assertEquals("demo", ((TextView) main.findViewById(R.id.LoginName_Text)).getText().toString());
		assertEquals(5, main.deviceListModelList.size());
	}
}
