// Stand-in for the Baidu map SDK (not served): a change of what the map shows.
package com.baidu.mapapi.map;

public class MapStatusUpdate {
    private final MapStatus status;
    private final Float zoom;

    MapStatusUpdate(MapStatus status, Float zoom) {
        this.status = status;
        this.zoom = zoom;
    }

    /** The status after this change is applied to the current one (which may be null). */
    MapStatus applyTo(MapStatus current) {
        if (status != null) {
            return status;
        }
        return new MapStatus(current == null ? null : current.target, zoom);
    }
}
