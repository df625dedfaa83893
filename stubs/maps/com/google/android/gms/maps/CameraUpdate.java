// Stand-in for the Google Maps CameraUpdate: the camera position that the update leads to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {

    private final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    CameraPosition resolve() {
        return position;
    }
}
