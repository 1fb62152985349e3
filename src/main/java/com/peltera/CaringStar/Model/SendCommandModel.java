/*
 * Gson request body for SendCommand: device, model, user, token, code and parameters.
 */
package com.peltera.CaringStar.Model;

public class SendCommandModel {
	public int DeviceId;
	public String DeviceModel;
	public String Token;
	public int UserId;
	public String CmdCode;
	public String Params;
}
