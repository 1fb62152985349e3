/*
 * Stand-in for the Google Maps Android API (only the members this app calls).
 * The served play-services-maps lacks SupportMapFragment.getMap() and needs Play services
 * on the phone; this is a plain stand-in renderer that keeps markers and camera, draws no tiles.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/** Plain equirectangular projection: view centre = camera target, 256 * 2^zoom px per 360 degrees. */
public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;

	Projection(CameraPosition camera, int width, int height) {
		this.camera = camera;
		this.width = width;
		this.height = height;
	}

	private double pixelsPerDegree() {
		return 256.0 * Math.pow(2.0, camera.zoom) / 360.0;
	}

	public Point toScreenLocation(LatLng location) {
		double ppd = pixelsPerDegree();
		double x = width / 2.0 + (location.longitude - camera.target.longitude) * ppd;
		double y = height / 2.0 - (location.latitude - camera.target.latitude) * ppd;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double ppd = pixelsPerDegree();
		double lng = camera.target.longitude + (point.x - width / 2.0) / ppd;
		double lat = camera.target.latitude - (point.y - height / 2.0) / ppd;
		return new LatLng(lat, lng);
	}
}
