/*
 * Stand-in for the Google Maps Android API (only the members this app calls).
 * The served play-services-maps lacks SupportMapFragment.getMap() and needs Play services
 * on the phone; this is a plain stand-in renderer that keeps markers and camera, draws no tiles.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdateFactory {
	private CameraUpdateFactory() {
	}

	public static CameraUpdate zoomIn() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, 1f, null);
	}

	public static CameraUpdate zoomOut() {
		return new CameraUpdate(CameraUpdate.ZOOM_BY, -1f, null);
	}

	public static CameraUpdate newCameraPosition(CameraPosition position) {
		return new CameraUpdate(CameraUpdate.POSITION, 0f, position);
	}
}
