/*
 * Gson request body for PersonDeviceList: user, token, map type and group.
 */
package com.peltera.CaringStar.Model;

public class DeviceListRequestModel {
	public int UserId;
	public String Token;
	public String MapType;
	public int GroupId;
}
