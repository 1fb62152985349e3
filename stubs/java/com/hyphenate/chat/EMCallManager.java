// Stand-in for the Hyphenate call SDK, which no registry here serves: holds at
// most one call (no media, no network) and tells listeners of its state changes
// on its own "call-state" thread, as the SDK does from its worker thread.
//
// Far-side members, used only by runs and tests to play the other party:
//   remoteAccept()  - the callee accepts the held outgoing call (CONNECTING, CONNECTED, ACCEPTED);
//   remoteHangUp()  - the other party ends the held call (DISCONNECTED);
//   remoteCall(...) - someone calls in: a ringing incoming call is held and the
//                     incoming-call broadcast is sent with extras "from" and "type".
//   isCallActive()  - whether a call is held.
package com.hyphenate.chat;

import android.content.Context;
import android.content.Intent;

import com.hyphenate.chat.EMCallStateChangeListener.CallError;
import com.hyphenate.chat.EMCallStateChangeListener.CallState;
import com.hyphenate.exceptions.EMNoActiveCallException;
import com.hyphenate.exceptions.EMServiceNotReadyException;
import com.hyphenate.media.EMCallSurfaceView;

import java.util.ArrayList;
import java.util.List;

public class EMCallManager {

	private static final String INCOMING_CALL_ACTION = "com.hyphenate.action.incoming.call";

	private final List<EMCallStateChangeListener> listeners = new ArrayList<EMCallStateChangeListener>();

	// The one held call; callActive is false when none is held.
	private boolean callActive;
	private boolean incoming;
	private boolean ringing;

	private EMCallSurfaceView localSurface;

	EMCallManager() {
	}

	public void makeVoiceCall(String username) throws EMServiceNotReadyException {
		makeCall(username);
	}

	public void makeVideoCall(String username) throws EMServiceNotReadyException {
		makeCall(username);
	}

	// The stand-in holds no media, so a voice and a video call are held alike.
	private synchronized void makeCall(String username) throws EMServiceNotReadyException {
		if (callActive) {
			throw new EMServiceNotReadyException("a call is already in progress");
		}
		if (username == null || username.length() == 0) {
			throw new EMServiceNotReadyException("no user to call");
		}
		hold(false);
	}

	public void answerCall() throws EMNoActiveCallException {
		synchronized (this) {
			if (!callActive || !incoming || !ringing) {
				throw new EMNoActiveCallException("no ringing incoming call to answer");
			}
			ringing = false;
		}
		notifyListeners(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	public void rejectCall() throws EMNoActiveCallException {
		endHeldCall("no call to reject");
	}

	public void endCall() throws EMNoActiveCallException {
		endHeldCall("no call to end");
	}

	private void endHeldCall(String message) throws EMNoActiveCallException {
		if (!dropCallIfAny()) {
			throw new EMNoActiveCallException(message);
		}
	}

	/** Drops the held call, if any, telling listeners DISCONNECTED; returns whether one was held. */
	boolean dropCallIfAny() {
		synchronized (this) {
			if (!callActive) {
				return false;
			}
			callActive = false;
		}
		notifyListeners(CallState.DISCONNECTED, CallError.ERROR_NONE);
		return true;
	}

	public synchronized void setSurfaceView(EMCallSurfaceView local, EMCallSurfaceView opposite) {
		localSurface = local;
	}

	public synchronized EMCallSurfaceView getLocalSurfaceView() {
		return localSurface;
	}

	public void addCallStateChangeListener(EMCallStateChangeListener l) {
		synchronized (listeners) {
			if (l != null && !listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}

	public String getIncomingCallBroadcastAction() {
		return INCOMING_CALL_ACTION;
	}

	// ---- far side (runs and tests only) ----

	/** The callee accepts the held outgoing call: listeners are told CONNECTING, CONNECTED, then ACCEPTED. */
	public void remoteAccept() {
		synchronized (this) {
			if (!callActive || incoming) {
				throw new IllegalStateException("no outgoing call to accept");
			}
			ringing = false;
		}
		notifyListeners(CallState.CONNECTING, CallError.ERROR_NONE);
		notifyListeners(CallState.CONNECTED, CallError.ERROR_NONE);
		notifyListeners(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	/** The other party ends the held call (if any): listeners are told DISCONNECTED. */
	public void remoteHangUp() {
		dropCallIfAny();
	}

	/** Someone calls in; type is "voice" or "video". Sends the incoming-call broadcast. */
	public void remoteCall(Context context, String from, String type) {
		synchronized (this) {
			if (callActive) {
				throw new IllegalStateException("a call is already in progress");
			}
			hold(true);
		}
		Intent intent = new Intent(getIncomingCallBroadcastAction());
		intent.putExtra("from", from);
		intent.putExtra("type", type);
		context.sendBroadcast(intent);
	}

	public synchronized boolean isCallActive() {
		return callActive;
	}

	// ---- internals ----

	private void hold(boolean isIncoming) {
		callActive = true;
		incoming = isIncoming;
		ringing = true;
	}

	private void notifyListeners(final CallState state, final CallError error) {
		final Throwable[] thrown = new Throwable[1];
		Thread sdkThread = new Thread(new Runnable() {
			@Override
			public void run() {
				List<EMCallStateChangeListener> copy;
				synchronized (listeners) {
					copy = new ArrayList<EMCallStateChangeListener>(listeners);
				}
				try {
					for (EMCallStateChangeListener l : copy) {
						l.onCallStateChanged(state, error);
					}
				} catch (Throwable t) {
					thrown[0] = t;
				}
			}
		}, "call-state");
		sdkThread.start();
		try {
			sdkThread.join();
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (thrown[0] != null) {
			throw new IllegalStateException("call state listener failed on " + state, thrown[0]);
		}
	}
}
