/*
 * Makes point geometries that all share the factory's one spatial reference; each point is an
 * anonymous IPoint over a position fixed when it is created.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * Creates geometries in one spatial reference.
 */
public final class GeometryFactory {
    private final SpatialInfo m_spatialInfo;

    public GeometryFactory(SpatialInfo spatialInfo) {
        m_spatialInfo = spatialInfo;
    }

    public IPoint newPoint(double x, double y) {
        final DirectPosition position = new DirectPosition(x, y);
        return new IPoint() {
            @Override
            public DirectPosition getDirectPosition() {
                return position;
            }

            @Override
            public SpatialInfo getSpatialInfo() {
                return m_spatialInfo;
            }

            @Override
            public boolean contains(DirectPosition other) {
                // A point contains only a position equal to its own in both x and y, by Point2D
                // equality.
                return position.equals(other);
            }
        };
    }
}
