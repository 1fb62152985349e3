/*
 * Robolectric tests that drive the app's voice, video and incoming-call screens against the chat
 * library's call manager. Each test starts a call from the main screen's function menu or from the
 * product screen once loginAndLoad has run, and takes the started call activity with next. Calls
 * such as remoteAccept, remoteHangUp and remoteCall play the far side. The test then checks the
 * status text, view visibility and isCallActive. The tests run the main looper themselves through
 * idle and nextStatus, so where those calls sit decides which status text each assertion sees.
 */
package com.peltera.CaringStar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.SARLSECURLIFE.SAPP.R;
import com.hyphenate.chat.EMCallManager;
import com.hyphenate.chat.EMClient;
import com.peltera.CaringStar.Activity.*;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CallTest extends AppTestBase {
	/**
	 * Read once per test instance from the library singleton; the same manager both plays the far
	 * side and reports what the screens did, through isCallActive and getLocalSurfaceView.
	 */
	private final EMCallManager calls = EMClient.getInstance().callManager();

	@Test
	public void voiceCallFromFunctionMenuFollowsFarSide() throws Exception {
		MainDrawerLayoutActivity main = loginAndLoad();
		// Picks the device at position 2 on the main screen, so the function menu opened next
		// belongs to it and the call screen shows its name.
		select(main, 2);
		View menu = openFunctionMenu(main);
		assertEquals(View.VISIBLE, menu.findViewById(R.id.voice_RelativeLayout).getVisibility());
		click(menu.findViewById(R.id.voice_RelativeLayout));
		ConversationCallVoiceActivity voice = next(ConversationCallVoiceActivity.class);
		assertTrue(calls.isCallActive());
		assertEquals("Grandpa", text(voice, R.id.name_tv));
		// Before the far side answers, the waiting text is already shown without running the
		// looper.
		assertEquals("正在等待对方连接", text(voice, R.id.status_tv));
		calls.remoteAccept();
		// nextStatus stops at the first change, so this catches the brief connecting text before
		// later queued tasks replace it with the in-call text.
		assertEquals("正在连接对方", nextStatus(voice));
		// Draining the rest of the queue lets the connected state reach the status view.
		idle();
		assertEquals("通话中", text(voice, R.id.status_tv));
		calls.remoteHangUp();
		idle();
		// A far-side hang-up alone, with no button pressed, finishes the screen once its queued
		// work has run.
		assertTrue(voice.isFinishing());

		// A second call while one is held is refused by the service: no screen opens.
		click(menu.findViewById(R.id.voice_RelativeLayout));
		// Takes the activity this click started, so the null check below sees only what the
		// following click starts.
		next(ConversationCallVoiceActivity.class);
		click(menu.findViewById(R.id.voice_RelativeLayout));
		// Null means the second click started no activity, because the call from the click before
		// is still held.
		assertNull(nextStarted());
	}

	@Test
	public void voiceCallFromProductScreenEndsByButtonOrBack() throws Exception {
		loginAndLoad();
		// setup runs create, start and resume in one call, so the screen's entries can be clicked
		// at once.
		ProductFunctionActivity product = Robolectric.buildActivity(ProductFunctionActivity.class).setup().get();
		click(product.findViewById(R.id.voice_RelativeLayout));
		ConversationCallVoiceActivity voice = next(ConversationCallVoiceActivity.class);
		// The end button stops the call in the manager and closes the screen at once, with no
		// looper run and no far-side action.
		click(voice.findViewById(R.id.end_ll));
		assertFalse(calls.isCallActive());
		assertTrue(voice.isFinishing());

		click(product.findViewById(R.id.voice_RelativeLayout));
		voice = next(ConversationCallVoiceActivity.class);
		// The back key goes straight to onKeyDown rather than through the window, so only the
		// screen's own key handling ends the call.
		voice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(calls.isCallActive());
		assertTrue(voice.isFinishing());
	}

	@Test
	public void videoCallSwapsSurfacesAndEnds() throws Exception {
		loginAndLoad();
		ProductFunctionActivity product = Robolectric.buildActivity(ProductFunctionActivity.class).setup().get();
		click(product.findViewById(R.id.vidio_RelativeLayout));
		ConversationCallVideoActivity video = next(ConversationCallVideoActivity.class);
		// The video screen goes through the same waiting, connecting and in-call texts as the
		// voice screen.
		calls.remoteAccept();
		assertEquals("正在连接对方", nextStatus(video));
		idle();
		assertEquals("通话中", text(video, R.id.status_tv));
		// Once connected, the head view is hidden and the local surface shown, and that surface is
		// the one the manager renders local video into.
		assertEquals(View.GONE, video.findViewById(R.id.head_view_ll).getVisibility());
		assertEquals(View.VISIBLE, video.findViewById(R.id.local_surface).getVisibility());
		assertSame(video.findViewById(R.id.local_surface), calls.getLocalSurfaceView());
		// Clicking the local surface swaps the roles, so afterwards the manager renders local
		// video into the opposite surface.
		click(video.findViewById(R.id.local_surface));
		assertSame(video.findViewById(R.id.opposite_surface), calls.getLocalSurfaceView());
		click(video.findViewById(R.id.end_ll));
		assertFalse(calls.isCallActive());
		assertTrue(video.isFinishing());
	}

	@Test
	public void incomingCallsOpenAnswerScreen() throws Exception {
		loginAndLoad();
		// An incoming voice call from this device ID; incoming then waits for the answer screen it
		// starts.
		calls.remoteCall(app, "358240051111101", "voice");
		ConversationAnswerActivity answer = incoming("voice");
		click(answer.findViewById(R.id.anser_ll));
		idle();
		// After a voice call is answered, the answer and refuse controls hide and only the end
		// control remains; the head view stays, as there is no video.
		assertEquals("通话中", text(answer, R.id.status_tv));
		assertEquals(View.GONE, answer.findViewById(R.id.anser_ll).getVisibility());
		assertEquals(View.GONE, answer.findViewById(R.id.refuse_ll).getVisibility());
		assertEquals(View.VISIBLE, answer.findViewById(R.id.end_ll).getVisibility());
		assertEquals(View.VISIBLE, answer.findViewById(R.id.head_view_ll).getVisibility());
		click(answer.findViewById(R.id.end_ll));
		assertFalse(calls.isCallActive());
		assertTrue(answer.isFinishing());

		calls.remoteCall(app, "358240051111101", "video");
		answer = incoming("video");
		click(answer.findViewById(R.id.anser_ll));
		// For video, the head view hides as soon as the answer is clicked, without running the
		// looper.
		assertEquals(View.GONE, answer.findViewById(R.id.head_view_ll).getVisibility());
		// Back on an answered video call ends it; this step checks only the call state.
		answer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(calls.isCallActive());

		calls.remoteCall(app, "358240051111101", "voice");
		answer = incoming("voice");
		// Refusing before answering also ends the call and closes the screen.
		click(answer.findViewById(R.id.refuse_ll));
		assertFalse(calls.isCallActive());
		assertTrue(answer.isFinishing());

		calls.remoteCall(app, "358240051111101", "video");
		answer = incoming("video");
		// A right swipe closes the unanswered video screen; only finishing is checked here.
		swipeRight(answer);
		assertTrue(answer.isFinishing());
	}

	/**
	 * Idles first so the work queued by remoteCall has started the answer activity. It peeks
	 * rather than takes the intent, so next can still build that activity. Then it checks the
	 * first status text: the video invitation text for "video" and the voice one for any other
	 * type.
	 */
	private ConversationAnswerActivity incoming(String type) {
		idle();
		android.content.Intent intent = shadowOf(app).peekNextStartedActivity();
		assertEquals(type, intent.getStringExtra("type"));
		assertEquals("358240051111101", intent.getStringExtra("UserName"));
		ConversationAnswerActivity answer = next(ConversationAnswerActivity.class);
		assertEquals("video".equals(type) ? "发起视频聊天" : "发起语音聊天", text(answer, R.id.status_tv));
		return answer;
	}

	/* Runs the main looper's tasks one at a time until the shown status changes: other work may be queued first. */
	private static String nextStatus(android.app.Activity screen) {
		String shown = text(screen, R.id.status_tv);
		// The loop also stops once the looper has nothing left, so it cannot spin forever if the
		// status never changes; the caller's equality check then fails instead.
		while (shown.equals(text(screen, R.id.status_tv)) && !shadowOf(Looper.getMainLooper()).isIdle()) {
			shadowOf(Looper.getMainLooper()).runOneTask();
		}
		return text(screen, R.id.status_tv);
	}

	/**
	 * Runs every main-looper task that is due now, unlike nextStatus, which can stop part-way.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
