/*
 * Each tick broadcasts and posts itself again on the main handler, so the chain runs until its
 * callbacks are removed.
 */
package com.peltera.CaringStar.Util;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

/*
 * 定时广播：启动时立即广播一次，之后每隔TimeInterval毫秒广播一次，直到服务停止
 */
public class TimeIntervalService extends Service {
	private final Handler handler = new Handler();
	private int TimeInterval;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			sendBroadcast(new Intent("TimeIntervalService_Action" + new ToolsClass().GetPackageName(TimeIntervalService.this)));
			handler.postDelayed(this, TimeInterval);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can pass a null intent, which falls back to the 60000 ms default.
		TimeInterval = intent == null ? 60000 : intent.getIntExtra("TimeInterval", 60000);
		// Dropping any pending tick first keeps a repeated start from running two chains.
		handler.removeCallbacks(tick);
		tick.run();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(tick);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
