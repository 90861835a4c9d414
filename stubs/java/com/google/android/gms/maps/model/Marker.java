// Stand-in for Google Play services maps: a marker the app put on the map (kept, not drawn); its info window
// is asked of the map's InfoWindowAdapter as the renderer would (stand-in extras: getInfoWindowView, isInfoWindowShown).
package com.google.android.gms.maps.model;

import android.view.View;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap map;
    private LatLng position;
    private final BitmapDescriptor icon;
    private final String title;
    private View infoWindowView;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker only. */
    public Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        this.position = options.getPosition();
        this.icon = options.getIcon();
        this.title = options.getTitle();
    }

    public LatLng getPosition() { return position; }
    public void setPosition(LatLng position) { this.position = position; }
    public String getTitle() { return title; }
    public BitmapDescriptor getIcon() { return icon; }

    public void remove() {
        hideInfoWindow();
        map.getMarkers().remove(this);
    }

    /** Asks the adapter for the whole window, then for its contents; with neither, the default window shows the title. */
    public void showInfoWindow() {
        if (!map.getMarkers().contains(this)) return;
        View view = null;
        GoogleMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(this);
            if (view == null) view = adapter.getInfoContents(this);
        }
        infoWindowView = view;
        infoWindowShown = view != null || (title != null && !title.isEmpty());
    }

    public void hideInfoWindow() {
        infoWindowView = null;
        infoWindowShown = false;
    }

    public boolean isInfoWindowShown() { return infoWindowShown; }
    public View getInfoWindowView() { return infoWindowView; }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", title=" + title + "}";
    }
}
