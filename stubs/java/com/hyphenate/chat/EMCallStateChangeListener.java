// Stand-in for the Hyphenate call SDK listener, which no registry here serves:
// told by EMCallManager when the held call changes state.
package com.hyphenate.chat;

public interface EMCallStateChangeListener {

	enum CallState {
		CONNECTING, CONNECTED, ACCEPTED, DISCONNECTED, NETWORK_UNSTABLE, NETWORK_NORMAL
	}

	enum CallError {
		ERROR_NONE, ERROR_NO_DATA
	}

	void onCallStateChanged(CallState callState, CallError error);
}
