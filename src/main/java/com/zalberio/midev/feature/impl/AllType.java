package com.zalberio.midev.feature.impl;

import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.grid.core.IGridFormatDataset;

import java.awt.Dimension;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;

/**
 * A feature whose geometry is a rectangle in map coordinates.
 */
public final class AllType {
    private Rectangle m_geometry;

    /**
     * A feature with no geometry yet.
     */
    public AllType() {
    }

    /**
     * The feature of a grid's envelope: the raster corners (0,0) and (width,height) taken to map
     * coordinates through the inverse of the grid's map-to-raster transform.
     */
    public AllType(IGridFormatDataset dataset) {
        final Dimension dimension = dataset.getDimension();
        final AffineTransform mapToRaster = dataset.getRasterRegistrationInfo().getMapToRasterTransform();
        final DirectPosition first = new DirectPosition();
        final DirectPosition second = new DirectPosition();
        try {
            // The raster corners are taken back to map positions.
            mapToRaster.inverseTransform(new DirectPosition(0, 0), first);
            mapToRaster.inverseTransform(new DirectPosition(dimension.width, dimension.height), second);
        } catch (NoninvertibleTransformException e) {
            // A singular registration is reported as a bad argument.
            throw new IllegalArgumentException("The grid's registration cannot be inverted", e);
        }
        // The min and max are needed because the transform may flip an axis, so first need not be
        // the lower-left corner.
        m_geometry = new Rectangle(SpatialInfo.create(dataset.getCoordSys()),
                new DirectPosition(Math.min(first.x, second.x), Math.min(first.y, second.y)),
                new DirectPosition(Math.max(first.x, second.x), Math.max(first.y, second.y)));
    }

    public Rectangle getFeatureGeometry() {
        return m_geometry;
    }

    /**
     * The geometry can be replaced afterwards, as EnvelopeAccumulator.getEnvelope does.
     */
    public void setFeatureGeometry(Rectangle geometry) {
        m_geometry = geometry;
    }
}
