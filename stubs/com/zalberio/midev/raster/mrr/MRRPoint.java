/*
 * Stand-in for the native raster SDK's point, which cannot be had here.
 */
package com.zalberio.midev.raster.mrr;

/**
 * A position in world or grid coordinates.
 */
public final class MRRPoint {
    private final double m_x;
    private final double m_y;

    MRRPoint(double x, double y) {
        m_x = x;
        m_y = y;
    }

    public double getX() {
        return m_x;
    }

    public double getY() {
        return m_y;
    }
}
