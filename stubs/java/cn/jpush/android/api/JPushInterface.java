// Stand-in for the JPush client, which no registry here serves: there is no push
// service; it only remembers whether push was stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private static volatile boolean pushStopped;

	private JPushInterface() {
	}

	public static void stopPush(Context context) {
		pushStopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return pushStopped;
	}
}
