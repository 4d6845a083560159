// Stand-in for the NiceSupportMapFragment library (com.NYXDigital, not served): the map fragment the app's layout names.
package com.NYXDigital;

import com.google.android.gms.maps.SupportMapFragment;

public class NiceSupportMapFragment extends SupportMapFragment {

    public NiceSupportMapFragment() {
    }
}
