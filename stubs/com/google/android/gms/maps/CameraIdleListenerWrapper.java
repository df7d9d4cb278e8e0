// Stand-in for the maps library's wrapper that hands the map a camera-idle listener.
package com.google.android.gms.maps;

public final class CameraIdleListenerWrapper {

    public final GoogleMap.OnCameraIdleListener listener;

    public CameraIdleListenerWrapper(GoogleMap.OnCameraIdleListener listener) {
        this.listener = listener;
    }
}
