/*
 * Makes a view inside a map info window act like a button, since the map draws the window as a
 * static image. A press that starts inside swaps in the pressed background. Lifting inside after
 * that calls onClickConfirmed with the view and marker. setMarker must supply the marker so each
 * state change can redraw the window.
 */
package com.peltera.CaringStar.Util;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/*
 * 信息窗口内控件的点击：在控件内按下并抬起时调用onClickConfirmed
 */
public abstract class OnInfoWindowElemTouchListener implements View.OnTouchListener {
	private final View view;
	private final Drawable bgDrawableNormal;
	private final Drawable bgDrawablePressed;
	private Marker marker;
	private boolean pressed = false;

	public OnInfoWindowElemTouchListener(View view, Drawable bgDrawableNormal, Drawable bgDrawablePressed) {
		this.view = view;
		this.bgDrawableNormal = bgDrawableNormal;
		this.bgDrawablePressed = bgDrawablePressed;
	}

	public void setMarker(Marker marker) {
		this.marker = marker;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean inside = event.getX() >= 0 && event.getX() <= view.getWidth() && event.getY() >= 0 && event.getY() <= view.getHeight();
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && inside) {
			setPressed(true);
		} else if (event.getActionMasked() == MotionEvent.ACTION_UP && pressed) {
			setPressed(false);
			if (inside) {
				onClickConfirmed(view, marker);
			}
		} else if (!inside || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			setPressed(false);
		}
		// Only touches inside the element are consumed.
		return inside;
	}

	private void setPressed(boolean pressed) {
		// Does nothing when the state is unchanged, so the window isn't redrawn on every move.
		if (this.pressed == pressed) {
			return;
		}
		this.pressed = pressed;
		Drawable background = pressed ? bgDrawablePressed : bgDrawableNormal;
		if (background != null) {
			view.setBackground(background);
		}
		if (marker != null) {
			// 重新显示窗口以刷新按下状态
			marker.showInfoWindow();
		}
	}

	protected abstract void onClickConfirmed(View v, Marker marker);
}
