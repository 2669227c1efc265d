/*
 * Keeps a running box over feature rectangles: each accumulate call widens the min and max
 * corners, and getEnvelope may be called at any point to give another feature the box so far.
 */
package com.zalberio.midev.feature.accumulate;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Rectangle;

/**
 * Grows a box over the geometries of the features it is given.
 */
public final class EnvelopeAccumulator {
    private SpatialInfo m_spatialInfo;
    /**
     * Infinite starting bounds let the first feature's corners replace them; with nothing
     * accumulated, the envelope has inverted infinite corners and null spatial info.
     */
    private double m_minX = Double.POSITIVE_INFINITY;
    private double m_minY = Double.POSITIVE_INFINITY;
    private double m_maxX = Double.NEGATIVE_INFINITY;
    private double m_maxY = Double.NEGATIVE_INFINITY;

    public void accumulate(AllType feature) {
        final Rectangle geometry = feature.getFeatureGeometry();
        // Only the spatial reference of the latest feature is kept.
        m_spatialInfo = geometry.getSpatialInfo();
        // For example, rectangles (0,0)-(2,1) and then (1,-1)-(3,0) give the box (0,-1)-(3,1).
        m_minX = Math.min(m_minX, geometry.getLowerLeft().getX());
        m_minY = Math.min(m_minY, geometry.getLowerLeft().getY());
        m_maxX = Math.max(m_maxX, geometry.getUpperRight().getX());
        m_maxY = Math.max(m_maxY, geometry.getUpperRight().getY());
    }

    /**
     * Gives the feature the box accumulated so far as its geometry.
     */
    public void getEnvelope(AllType feature) {
        feature.setFeatureGeometry(new Rectangle(m_spatialInfo,
                new DirectPosition(m_minX, m_minY), new DirectPosition(m_maxX, m_maxY)));
    }
}
