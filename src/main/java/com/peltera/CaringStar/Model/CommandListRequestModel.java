/*
 * Gson request body for CommandList; the field names become the JSON keys.
 */
package com.peltera.CaringStar.Model;

public class CommandListRequestModel {
	public int DeviceId;
	public String Token;
}
