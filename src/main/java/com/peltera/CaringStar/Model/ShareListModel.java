/*
 * Gson request body for RemoveShare naming device, user, user group and token.
 */
package com.peltera.CaringStar.Model;

public class ShareListModel {
	public int DeviceId;
	public int UserId;
	public int UserGroupId;
	public String Token;
}
