// Stand-in for the map provider's map view (a renderer, not served): an empty view that draws no map.
// It loads at once: its ready and loaded listeners are called when the map is asked for.
package com.qupworld.mapprovider.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.PolylineOptions;

public class QUpMap extends FrameLayout {
    public interface MapListener {
        void onMapReady();

        void onMapMoved();
    }

    public interface MapCallback {
        void onLoaded();

        void onMoved();
    }

    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public QUpMap(Context context) {
        super(context);
    }

    public QUpMap(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initMap(FragmentManager fragmentManager, boolean option, LatLng center, MapListener listener) {
        listener.onMapReady();
    }

    public void loadMap(FragmentManager fragmentManager, boolean option, LatLng center, OnMapLoadedListener listener) {
        listener.onMapLoaded();
    }

    /** The map with the provider's key (none is needed here). */
    public void setup(FragmentManager fragmentManager, String key, LatLng center, MapCallback callback) {
        callback.onLoaded();
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void refresh() {
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }

    public void setGestureEnable(boolean enabled) {
    }

    public void moveCamera(LatLng position, boolean animate) {
    }

    public void moveToBounds(LatLngBounds bounds) {
    }

    /** The marker drawn for marker; none here. */
    public Object addMarker(Object marker) {
        return null;
    }

    /** The line drawn for options; none here. */
    public Object addPolyline(PolylineOptions options) {
        return null;
    }
}
