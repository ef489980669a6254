// Stand-in for the Maps SDK's GoogleMap: the real one needs Google Play services, which no machine here has.
// Keeps what is added, the camera, map type, style, my-location flag and listeners in memory. The simulate*
// methods let a test act as the user; getMarkers/getPolygons/getCircles list what is currently added.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;
	private final List<Marker> markers = new ArrayList<>();
	private final List<Polygon> polygons = new ArrayList<>();
	private final List<Circle> circles = new ArrayList<>();
	private final UiSettings ui = new UiSettings();
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 0);
	int mapType = MAP_TYPE_NORMAL;
	MapStyleOptions style;
	boolean myLocation;
	InfoWindowAdapter infoWindowAdapter;
	private OnMarkerClickListener markerClick;
	private OnCameraMoveListener cameraMove;
	private OnMyLocationButtonClickListener myLocationButton;
	private OnMapClickListener mapClick;
	private OnMapLongClickListener mapLongClick;

	GoogleMap() {}

	public UiSettings getUiSettings() { return ui; }
	public void setMapType(int t) { mapType = t; }
	public int getMapType() { return mapType; }
	public void setMapStyle(MapStyleOptions s) { style = s; }
	public boolean isMyLocationEnabled() { return myLocation; }
	/**
	 * No permission check here, unlike the Maps SDK, which throws SecurityException when neither
	 * fine nor coarse location permission is granted.
	 */
	public void setMyLocationEnabled(boolean b) { myLocation = b; }
	public void setInfoWindowAdapter(InfoWindowAdapter a) { infoWindowAdapter = a; }
	public void setOnMarkerClickListener(OnMarkerClickListener l) { markerClick = l; }
	public void setOnCameraMoveListener(OnCameraMoveListener l) { cameraMove = l; }
	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener l) { myLocationButton = l; }
	public void setOnMapClickListener(OnMapClickListener l) { mapClick = l; }
	public void setOnMapLongClickListener(OnMapLongClickListener l) { mapLongClick = l; }
	public CameraPosition getCameraPosition() { return camera; }

	/** Like the real map, the camera listener hears of the move afterwards, not during this call. */
	public void moveCamera(CameraUpdate u) {
		camera = u.p;
		new Handler(Looper.getMainLooper()).post(this::cameraMoved);
	}

	private void cameraMoved() {
		if (cameraMove != null) cameraMove.onCameraMove();
	}

	public Marker addMarker(MarkerOptions o) {
		Marker m = new Marker(markers, o);
		markers.add(m);
		return m;
	}

	public Polygon addPolygon(PolygonOptions o) {
		Polygon p = new Polygon(polygons, o);
		polygons.add(p);
		return p;
	}

	public Circle addCircle(CircleOptions o) {
		Circle c = new Circle(circles, o);
		circles.add(c);
		return c;
	}

	public void clear() {
		markers.clear();
		polygons.clear();
		circles.clear();
	}

	public List<Marker> getMarkers() { return new ArrayList<>(markers); }
	public List<Polygon> getPolygons() { return new ArrayList<>(polygons); }
	public List<Circle> getCircles() { return new ArrayList<>(circles); }

	public void simulateMapClick(LatLng p) {
		if (mapClick != null) mapClick.onMapClick(p);
	}

	public void simulateMapLongClick(LatLng p) {
		if (mapLongClick != null) mapLongClick.onMapLongClick(p);
	}

	/**
	 * When no listener is set or it returns false, the real map centres the camera on the marker
	 * and opens its info window; this stub does neither and leaves the camera as it was.
	 */
	public boolean simulateMarkerClick(Marker m) {
		return markerClick != null && markerClick.onMarkerClick(m);
	}

	public void simulateCameraMove(LatLng target, float zoom) {
		camera = new CameraPosition(target, zoom);
		cameraMoved();
	}

	/**
	 * A false result here leaves the camera alone, where the real map would move it to the device
	 * location.
	 */
	public boolean simulateMyLocationButtonClick() {
		return myLocationButton != null && myLocationButton.onMyLocationButtonClick();
	}

	public interface InfoWindowAdapter {
		View getInfoWindow(Marker m);
		View getInfoContents(Marker m);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker m);
	}

	public interface OnCameraMoveListener {
		void onCameraMove();
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng p);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng p);
	}
}
