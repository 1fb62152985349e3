/*
 * Stand-in for the Google Maps Android API (only the members this app calls).
 * The served play-services-maps lacks SupportMapFragment.getMap() and needs Play services
 * on the phone; this is a plain stand-in renderer that keeps markers and camera, draws no tiles.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

/** The map's view: draws marker bitmaps and the shown info window (no tiles); turns taps into clicks. */
class MapCanvasView extends View {
	private static final float TAP_RADIUS_PX = 40f;

	private final GoogleMap map;

	MapCanvasView(Context context, GoogleMap map) {
		super(context);
		this.map = map;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Projection projection = map.getProjection();
		for (Marker marker : map.markers()) {
			Bitmap bitmap = bitmapOf(marker);
			if (bitmap == null || marker.getPosition() == null) {
				continue;
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			canvas.drawBitmap(bitmap, p.x - bitmap.getWidth() / 2f, p.y - bitmap.getHeight() / 2f, null);
		}
		Marker shown = map.getInfoWindowMarker();
		View window = map.infoWindowView();
		if (shown != null && window != null && shown.getPosition() != null) {
			Point p = projection.toScreenLocation(shown.getPosition());
			Bitmap bitmap = bitmapOf(shown);
			float top = p.y - window.getHeight() - (bitmap != null ? bitmap.getHeight() / 2f : 0f);
			canvas.save();
			canvas.translate(p.x - window.getWidth() / 2f, top);
			window.draw(canvas);
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return true;
		case MotionEvent.ACTION_UP:
			onTap(event.getX(), event.getY());
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	private void onTap(float x, float y) {
		Projection projection = map.getProjection();
		java.util.List<Marker> markers = map.markers();
		for (int i = markers.size() - 1; i >= 0; i--) {
			Marker marker = markers.get(i);
			if (marker.getPosition() == null) {
				continue;
			}
			float radius = TAP_RADIUS_PX;
			Bitmap bitmap = bitmapOf(marker);
			if (bitmap != null) {
				radius = Math.max(radius, Math.max(bitmap.getWidth(), bitmap.getHeight()) / 2f);
			}
			Point p = projection.toScreenLocation(marker.getPosition());
			float dx = p.x - x;
			float dy = p.y - y;
			if (dx * dx + dy * dy <= radius * radius) {
				map.onMarkerTapped(marker);
				return;
			}
		}
		map.onMapTapped(projection.fromScreenLocation(new Point(Math.round(x), Math.round(y))));
	}

	private static Bitmap bitmapOf(Marker marker) {
		return marker.getIcon() == null ? null : marker.getIcon().getBitmap();
	}
}
