/*
 * Stand-in for the Google Maps Android API (only the members this app calls).
 * The served play-services-maps lacks SupportMapFragment.getMap() and needs Play services
 * on the phone; this is a plain stand-in renderer that keeps markers and camera, draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
	static final int ZOOM_BY = 0;
	static final int POSITION = 1;

	final int kind;
	final float zoomDelta;
	final CameraPosition position;

	CameraUpdate(int kind, float zoomDelta, CameraPosition position) {
		this.kind = kind;
		this.zoomDelta = zoomDelta;
		this.position = position;
	}
}
