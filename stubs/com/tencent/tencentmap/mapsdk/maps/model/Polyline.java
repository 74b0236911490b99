// Stand-in for the Tencent map SDK's polyline (not served): a line that nothing draws.
package com.tencent.tencentmap.mapsdk.maps.model;

public class Polyline {
    public void remove() {
    }
}
