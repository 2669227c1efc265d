package com.zalberio.midev.geometry;

/**
 * A geometry in a coordinate system.
 */
public interface IGeometry {

    /**
     * The coordinate system that the geometry's positions are in.
     */
    SpatialInfo getSpatialInfo();

    /**
     * Whether the position, given in the geometry's coordinate system, lies in the geometry.
     */
    boolean contains(DirectPosition position);
}
