// Stand-in for the Hyphenate SDK client, which no registry here serves:
// a singleton that hands out the one call manager and tracks login state.
package com.hyphenate.chat;

public class EMClient {

	private static final EMClient INSTANCE = new EMClient();

	private final EMCallManager callManager = new EMCallManager();
	private volatile boolean loggedIn = true;

	private EMClient() {
	}

	public static EMClient getInstance() {
		return INSTANCE;
	}

	public EMCallManager callManager() {
		return callManager;
	}

	/** Ends any held call (listeners are told DISCONNECTED) and marks the client logged out. */
	public void logout(boolean unbind) {
		callManager.dropCallIfAny();
		loggedIn = false;
	}

	public boolean isLoggedIn() {
		return loggedIn;
	}
}
