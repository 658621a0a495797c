// Stand-in for the Baidu map SDK's Overlay: something drawn on the map, ordered by z-index.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap map;
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
        changed();
    }

    void changed() {
        if (map != null) {
            map.redraw();
        }
    }
}
