/*
 * While the marker's window is shown, each touch goes first to the live info-window view so its
 * children can react; if that view handles it, the map never sees the touch. init supplies the map
 * and the marker height, and setMarkerWithInfoWindow supplies the current pair. If any of these is
 * missing, touches pass straight through.
 */
package com.peltera.CaringStar.Util;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/*
 * 地图外层布局：把落在已显示信息窗口上的触摸交给窗口里的控件
 */
public class MapWrapperLayout extends RelativeLayout {
	private GoogleMap map;
	// 标记图标高度，信息窗口在其上方
	private int bottomOffsetPixels;
	private Marker marker;
	private View infoWindow;

	public MapWrapperLayout(Context context) {
		super(context);
	}

	public MapWrapperLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(GoogleMap map, int bottomOffsetPixels) {
		this.map = map;
		this.bottomOffsetPixels = bottomOffsetPixels;
	}

	public void setMarkerWithInfoWindow(Marker marker, View infoWindow) {
		this.marker = marker;
		this.infoWindow = infoWindow;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (marker != null && marker.isInfoWindowShown() && map != null && infoWindow != null) {
			// 信息窗口底边居中于标记上方bottomOffsetPixels处
			Point point = map.getProjection().toScreenLocation(marker.getPosition());
			MotionEvent copyEv = MotionEvent.obtain(ev);
			// Example: a marker at (200, 400) with a 100 by 80 window and an offset of 40 turns a
			// touch at (200, 300) into (50, 20) inside the window.
			copyEv.offsetLocation(-point.x + infoWindow.getWidth() / 2f,
					-point.y + infoWindow.getHeight() + bottomOffsetPixels);
			handled = infoWindow.dispatchTouchEvent(copyEv);
			// Only the copy is recycled; the original event is still there for super.
			copyEv.recycle();
		}
		return handled || super.dispatchTouchEvent(ev);
	}
}
