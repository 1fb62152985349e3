/*
 * Post turns a model into JSON with the shared Gson and appends the method name to
 * Constant.ServerUrl. Request stores the answer text, or the marker, in resultString for the
 * subclasses' parse methods. returnState reads State from that same text, so it only means
 * something after a request on the same instance.
 */
package com.peltera.CaringStar.Logic;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.peltera.CaringStar.Util.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 各DAL共用的请求：把模型以JSON发送到服务器，返回应答文本，失败时返回"NetworkError"
 */
public class BaseDAL {
	protected static final Gson gson = new Gson();
	protected String resultString = "";

	protected String Post(String method, Object model) {
		return Request(Constant.ServerUrl + method, gson.toJson(model));
	}

	protected String Request(String url, String body) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(20000);
			// A null body skips the output step, leaving the default GET.
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
				OutputStream out = connection.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200 yields the marker without reading the body.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return resultString = "NetworkError";
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at end of stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			resultString = bytes.toString("UTF-8");
		} catch (Exception e) {
			resultString = "NetworkError";
		}
		return resultString;
	}

	// 应答中的State，无法解析时为-1
	public int returnState() {
		try {
			// Text that is not a JSON object with a numeric State, such as the marker, ends in the
			// catch.
			return gson.fromJson(resultString, JsonObject.class).get("State").getAsInt();
		} catch (Exception e) {
			return -1;
		}
	}
}
