/*
 * Posts a device-list request. returnDeviceListReturnModel parses the stored answer text, so call
 * it only after PersonDeviceList on the same instance.
 */
package com.peltera.CaringStar.Logic;

import com.peltera.CaringStar.Model.DeviceListRequestModel;
import com.peltera.CaringStar.Model.DeviceListReturnModel;

public class PersonDeviceListDAL extends BaseDAL {
	public String PersonDeviceList(DeviceListRequestModel deviceListRequestModel) {
		return Post("PersonDeviceList", deviceListRequestModel);
	}

	public DeviceListReturnModel returnDeviceListReturnModel() {
		return gson.fromJson(resultString, DeviceListReturnModel.class);
	}
}
