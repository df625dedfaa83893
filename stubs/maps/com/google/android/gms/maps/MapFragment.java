// Stand-in for the Google Maps MapFragment: no map renders on this host. The fragment shows a
// plain blank area and hands out the one GoogleMap stand-in that keeps what the app puts on it.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {

    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = new View(getActivity());
        view.setBackgroundColor(Color.rgb(224, 232, 216));
        return view;
    }

    public final GoogleMap getMap() {
        // Always the same map, at once; the real getMap can return null while the map is not
        // ready.
        return map;
    }
}
