package com.zalberio.midev.geometry;

import com.zalberio.midev.coordsys.CoordSys;

/**
 * The spatial reference of geometries: the coordinate system they are in.
 */
public final class SpatialInfo {
    private final CoordSys m_coordSys;

    private SpatialInfo(CoordSys coordSys) {
        m_coordSys = coordSys;
    }

    /**
     * Each call makes a new instance. Compare systems through getCoordSys, which compares by code.
     */
    public static SpatialInfo create(CoordSys coordSys) {
        return new SpatialInfo(coordSys);
    }

    public CoordSys getCoordSys() {
        return m_coordSys;
    }
}
