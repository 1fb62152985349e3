/*
 * One device as Gson reads it from a device-list answer, with field names as the JSON keys.
 * Coordinates, battery and signal arrive as strings, and the fence and health settings sit in
 * nested objects.
 */
package com.peltera.CaringStar.Model;

/*
 * 设备列表中的一台设备
 */
public class DeviceListModel {
	public int Id;
	public int Status;
	public int PositionType;
	public int UserGroupId;
	public int NewVoiceCount;
	public int Satellite;
	public String NickName;
	public String SerialNumber;
	public String Avatar;
	/**
	 * Battery and Signal are parsed as integer percentages by CaseData; text that won't parse
	 * counts as 0.
	 */
	public String Battery;
	public String Signal;
	public String Latitude;
	public String Longitude;
	public String OLat;
	public String OLng;
	public String TypeValue;
	public String HomeFx;
	public String DeviceParams;
	public String Sim;
	public String MainPhone;
	public String SaleServiceName;
	public String SaleServiceInfo;
	public String SaleServicePhone;
	public String Speed;
	public String DeviceUtcTime;
	public boolean IsShared;
	public boolean QuickListen;
	public boolean IsMonitor;
	/**
	 * Created up front, so these stay non-null when the answer omits the key.
	 */
	public FenceConfigModel FenceConfig = new FenceConfigModel();
	public HealthConfigModel HealthConfig = new HealthConfigModel();

	public static class FenceConfigModel {
		public boolean Period;
		public String AlarmType;
		public int Maximum;
		public boolean IsNeedSwitch;
	}

	public static class HealthConfigModel {
		public boolean Step;
		public boolean Sleep;
		public boolean HeartRate;
		public boolean BloodPressure;
		public boolean BloodSugar;
	}
}
