/*
 * An axis-aligned box in one spatial reference, built from its min and max corners, as
 * EnvelopeAccumulator and AllType do, and tested for containment with its edges included.
 */
package com.zalberio.midev.geometry.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.SpatialInfo;

/**
 * An axis-aligned rectangle given by its lower-left and upper-right corners; its edges belong to
 * it.
 */
public final class Rectangle implements IGeometry {
    private final SpatialInfo m_spatialInfo;
    /**
     * The corners are stored as given, not copied or reordered, and the getters return those same
     * objects.
     */
    private final DirectPosition m_lowerLeft;
    private final DirectPosition m_upperRight;

    public Rectangle(SpatialInfo spatialInfo, DirectPosition lowerLeft, DirectPosition upperRight) {
        m_spatialInfo = spatialInfo;
        m_lowerLeft = lowerLeft;
        m_upperRight = upperRight;
    }

    public DirectPosition getLowerLeft() {
        return m_lowerLeft;
    }

    public DirectPosition getUpperRight() {
        return m_upperRight;
    }

    @Override
    public SpatialInfo getSpatialInfo() {
        return m_spatialInfo;
    }

    @Override
    public boolean contains(DirectPosition position) {
        // Every comparison is inclusive, so with corners (0,0) and (2,1) the point (2,1) is inside
        // and (2.1,1) is not.
        return position.getX() >= m_lowerLeft.getX() && position.getX() <= m_upperRight.getX()
                && position.getY() >= m_lowerLeft.getY() && position.getY() <= m_upperRight.getY();
    }
}
