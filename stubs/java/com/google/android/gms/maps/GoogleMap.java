/*
 * Stand-in for the Google Maps Android API (only the members this app calls).
 * The served play-services-maps lacks SupportMapFragment.getMap() and needs Play services
 * on the phone; this is a plain stand-in renderer that keeps markers and camera, draws no tiles.
 */
package com.google.android.gms.maps;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_HYBRID = 4;

	private static final float MIN_ZOOM = 2f;
	/**
	 * This stub fixes the zoom range at 2 to 21, whereas the real map reports a maximum that
	 * depends on the camera position and the map type.
	 */
	private static final float MAX_ZOOM = 21f;

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	public interface OnCameraChangeListener {
		void onCameraChange(CameraPosition position);
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface CancelableCallback {
		void onFinish();

		void onCancel();
	}

	private final UiSettings uiSettings = new UiSettings();
	private final List<Marker> markers = new ArrayList<Marker>();
	private OnMapClickListener mapClickListener;
	private OnMarkerClickListener markerClickListener;
	private OnCameraChangeListener cameraChangeListener;
	private InfoWindowAdapter infoWindowAdapter;
	private CameraPosition camera = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(MIN_ZOOM).build();
	private int mapType = MAP_TYPE_NORMAL;
	private View view;
	private Marker infoWindowMarker;
	private View infoWindow;

	GoogleMap() {
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		this.mapClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		this.markerClickListener = listener;
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		this.cameraChangeListener = listener;
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		this.infoWindowAdapter = adapter;
	}

	public float getMaxZoomLevel() {
		return MAX_ZOOM;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void moveCamera(CameraUpdate update) {
		LatLng target = camera.target;
		float zoom = camera.zoom;
		if (update.kind == CameraUpdate.POSITION) {
			if (update.position.target != null) {
				target = update.position.target;
			}
			zoom = update.position.zoom;
		} else {
			zoom += update.zoomDelta;
		}
		zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
		camera = new CameraPosition.Builder().target(target).zoom(zoom).build();
		invalidate();
		if (cameraChangeListener != null) {
			cameraChangeListener.onCameraChange(camera);
		}
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public void setMapType(int type) {
		// This stub only stores the type and draws no tiles, so switching to hybrid changes
		// nothing on screen, unlike the real map.
		this.mapType = type;
		invalidate();
	}

	public int getMapType() {
		return mapType;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, options);
		markers.add(marker);
		invalidate();
		return marker;
	}

	public void clear() {
		markers.clear();
		infoWindowMarker = null;
		infoWindow = null;
		invalidate();
	}

	public Projection getProjection() {
		int width = view != null ? view.getWidth() : 0;
		int height = view != null ? view.getHeight() : 0;
		return new Projection(camera, width, height);
	}

	/**
	 * Stand-in hook for Marker.showInfoWindow()/hideInfoWindow() (Marker lives in another package).
	 * Shows the info window of the given marker (null closes it), laid out as a renderer would.
	 */
	public void showInfoWindow(Marker marker) {
		infoWindowMarker = marker;
		infoWindow = null;
		if (marker != null) {
			View window = null;
			if (infoWindowAdapter != null) {
				window = infoWindowAdapter.getInfoWindow(marker);
				if (window == null) {
					window = infoWindowAdapter.getInfoContents(marker);
				}
			}
			// With no adapter set, or with both adapter methods returning null, this stub shows no
			// window. The real map falls back to its default window, which shows the marker's
			// title.
			if (window != null) {
				int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
				window.measure(unspecified, unspecified);
				window.layout(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
			}
			infoWindow = window;
		}
		invalidate();
	}

	/** Stand-in hook for Marker.isInfoWindowShown(): the marker whose info window is shown, or null. */
	public Marker getInfoWindowMarker() {
		return infoWindowMarker;
	}

	void setView(View view) {
		this.view = view;
	}

	View infoWindowView() {
		return infoWindow;
	}

	List<Marker> markers() {
		return Collections.unmodifiableList(markers);
	}

	void onMarkerTapped(Marker marker) {
		if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
			marker.showInfoWindow();
		}
	}

	void onMapTapped(LatLng point) {
		if (mapClickListener != null) {
			mapClickListener.onMapClick(point);
		}
	}

	private void invalidate() {
		if (view != null) {
			view.invalidate();
		}
	}
}
