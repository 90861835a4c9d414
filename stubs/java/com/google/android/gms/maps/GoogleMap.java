// Stand-in for Google Play services maps: keeps what the app puts on the map and draws nothing.
// Stand-in extras so a run can see and drive it: getMarkers, getPolylines, getInfoWindowAdapter,
// performMapClick and performInfoWindowClick (taps delivered as the renderer would).
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    private final SupportMapFragment fragment;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private boolean myLocationEnabled;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private OnMapClickListener onMapClickListener;

    GoogleMap(SupportMapFragment fragment) {
        this.fragment = fragment;
    }

    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }
    public boolean isMyLocationEnabled() { return myLocationEnabled; }
    public UiSettings getUiSettings() { return uiSettings; }

    public void moveCamera(CameraUpdate update) {
        View view = fragment.getView();
        int w = view == null ? 0 : view.getWidth(), h = view == null ? 0 : view.getHeight();
        float density = view == null ? 0 : view.getResources().getDisplayMetrics().density;
        camera = update.apply(camera, w, h, density);
    }

    /** No animation to show: the camera ends where the animation would. */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public CameraPosition getCameraPosition() { return camera; }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        return polyline;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }
    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { onInfoWindowClickListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { onMapClickListener = listener; }

    public void clear() {
        for (Marker m : markers) m.hideInfoWindow();
        markers.clear();
        polylines.clear();
    }

    /** Stand-in extra: the markers on the map now (removing a marker takes it out of this list). */
    public List<Marker> getMarkers() { return markers; }

    /** Stand-in extra: the lines on the map now. */
    public List<Polyline> getPolylines() { return polylines; }

    /** Stand-in extra: the adapter a marker's info window is asked of. */
    public InfoWindowAdapter getInfoWindowAdapter() { return infoWindowAdapter; }

    /** Stand-in extra: a tap on the map away from markers; it closes an open info window, then tells the listener. */
    public void performMapClick(LatLng point) {
        for (Marker m : markers) m.hideInfoWindow();
        if (onMapClickListener != null) onMapClickListener.onMapClick(point);
    }

    /** Stand-in extra: a tap on the marker's info window; nothing happens unless that window is shown. */
    public void performInfoWindowClick(Marker marker) {
        if (onInfoWindowClickListener != null && markers.contains(marker) && marker.isInfoWindowShown()) {
            onInfoWindowClickListener.onInfoWindowClick(marker);
        }
    }
}
