/*
 * Looks up an address with a GET to Constant.GeocoderUrl, passing the encoded coordinate and
 * language. Call GoogleAddress, then returnState to pull out the first formatted_address, then
 * returnGoogleAddressModel.
 */
package com.peltera.CaringStar.Logic;

import com.google.gson.JsonObject;
import com.peltera.CaringStar.Model.GoogleAddressModel;
import com.peltera.CaringStar.Util.Constant;

import java.net.URLEncoder;

/*
 * 地址解析：按经纬度向地理编码服务查询地址
 */
public class GoogleAddressDAL extends BaseDAL {
	/**
	 * One model per DAL, refilled by each successful returnState.
	 */
	private GoogleAddressModel googleAddressModel = new GoogleAddressModel();

	public String GoogleAddress(String Lat, String Lng, String language) {
		try {
			Request(Constant.GeocoderUrl + "?latlng=" + URLEncoder.encode(Lat + "," + Lng, "UTF-8")
					+ "&language=" + URLEncoder.encode(language, "UTF-8"), null);
		} catch (Exception e) {
			resultString = "NetworkError";
		}
		return resultString;
	}

	// 0: 得到地址；1: 没有地址；-1: 网络错误
	@Override
	public int returnState() {
		try {
			JsonObject answer = gson.fromJson(resultString, JsonObject.class);
			// An empty or missing results array throws here. That gives state 1 and leaves the
			// previous address in the model.
			googleAddressModel.address = answer.getAsJsonArray("results").get(0)
					.getAsJsonObject().get("formatted_address").getAsString();
			return 0;
		} catch (Exception e) {
			return resultString.equals("NetworkError") ? -1 : 1;
		}
	}

	public GoogleAddressModel returnGoogleAddressModel() {
		return googleAddressModel;
	}
}
