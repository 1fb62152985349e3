/*
 * Finishes the activity on a rightward swipe, judged only from each gesture's down and up points.
 */
package com.peltera.CaringStar.Util;

import android.app.Activity;
import android.view.MotionEvent;

/*
 * 向右滑动关闭页面
 */
public class SwipeBackActivity extends Activity {
	private float downX, downY;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP) {
			float dx = ev.getX() - downX;
			// 水平向右滑过屏幕宽度的四分之一
			if (dx > getResources().getDisplayMetrics().widthPixels / 4f && dx > 2 * Math.abs(ev.getY() - downY)) {
				// On a 1080 px wide screen, dx must exceed 270 and twice the vertical move. The up
				// event is then consumed.
				finish();
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
}
