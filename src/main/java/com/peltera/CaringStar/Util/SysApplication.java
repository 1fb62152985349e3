/*
 * Application that stores itself in a static field in onCreate, so getInstance returns null before
 * then; it can also stop push delivery.
 */
package com.peltera.CaringStar.Util;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

public class SysApplication extends Application {
	private static SysApplication instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	public static SysApplication getInstance() {
		return instance;
	}

	// 停止推送
	public void stopJPush() {
		JPushInterface.stopPush(this);
	}
}
