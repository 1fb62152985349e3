/*
 * Device-list answer; Items starts empty, so an answer without that key yields no devices.
 */
package com.peltera.CaringStar.Model;

import java.util.ArrayList;
import java.util.List;

public class DeviceListReturnModel {
	public int State;
	public List<DeviceListModel> Items = new ArrayList<DeviceListModel>();
}
