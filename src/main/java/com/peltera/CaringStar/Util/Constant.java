/*
 * ServerUrl and GeocoderUrl are mutable statics read on each request, so changing them redirects
 * later calls. The State codes are compared with the value that returnState yields.
 */
package com.peltera.CaringStar.Util;

/*
 * 常量：服务器应答状态码与服务器地址
 */
public class Constant {
	// 服务器地址，各DAL在其后加上方法名
	public static String ServerUrl = "http://localhost:8090/api/";
	// 地址解析服务地址
	public static String GeocoderUrl = "http://localhost:8090/geocode/json";

	public static final String MapType = "Google";

	// 成功
	public static final int State_0 = 0;
	// 成功，没有数据
	public static final int State_100 = 100;
	// 设备不在线
	public static final int State_1800 = 1800;
	// 设备不支持该命令
	public static final int State_1801 = 1801;
	// 无权操作该设备
	public static final int State_1802 = 1802;
	public static final int State_2001 = 2001;
	// 设备没有设置主号码
	public static final int State_2200 = 2200;
}
