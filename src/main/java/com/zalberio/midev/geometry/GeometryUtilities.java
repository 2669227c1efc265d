package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * Helpers on geometries.
 */
public final class GeometryUtilities {

    private GeometryUtilities() {
        // Utility class
    }

    /**
     * Returns the geometry in the given coordinate system. A geometry already in it is returned as
     * it is; no projection between two systems is available, so any other is refused.
     */
    public static IGeometry convertIfNecessary(IGeometry geometry, CoordSys coordSys) {
        final CoordSys from = geometry.getSpatialInfo().getCoordSys();
        // Systems compare by code. Any other system throws instead of being converted.
        if (!from.equals(coordSys)) {
            throw new UnsupportedOperationException("No conversion from " + from + " to " + coordSys);
        }
        return geometry;
    }
}
