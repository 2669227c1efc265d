package com.zalberio.midev.raster;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.feature.accumulate.EnvelopeAccumulator;
import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.GeometryUtilities;
import com.zalberio.midev.geometry.IGeometry;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.GeometryFactory;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.util.ArgumentValidator;

/**
 * Utility methods for grid format processing.
 */
public final class GridFormatSupport {

    /**
     * The geometry factory.
     */
    private final GeometryFactory m_geometryFactory;

    /**
     * The internal coordinate system which to perform coordinate conversion if needed.
     */
    private final CoordSys m_coordSys;

    /**
     * Create. the coordSys object which is a parameters of every method below is the dataset's internal coordsys
     * Use this constructor Only if your getCoordSys() method returns non-null value.
     */
    public GridFormatSupport(CoordSys coordSys) {
        // A null coordSys is rejected here because every later point creation and conversion
        // depends on it.
        ArgumentValidator.assertNotNullReference("coordSys", coordSys);
        m_coordSys = coordSys;
        m_geometryFactory = new GeometryFactory(SpatialInfo.create(m_coordSys));
    }


    /**
     * Check if a point is within the envelope of the grid.
     */
    public boolean isPointWithinGridEnvelope(IGridFormatDataset gridFormatDataset, double x, double y) {
        // The envelope is rebuilt from the whole dataset on every call; nothing is cached between
        // calls.
        final AllType feature = new AllType(gridFormatDataset);
        final EnvelopeAccumulator envelopeAccumulator = new EnvelopeAccumulator();
        envelopeAccumulator.accumulate(feature);
        final AllType envelopeFeature = new AllType();
        envelopeAccumulator.getEnvelope(envelopeFeature);
        return isPointWithinGridEnvelope(envelopeFeature.getFeatureGeometry(), x, y);
    }

    /**
     * Check if a point is within the envelope of the grid.
     */
    public boolean isPointWithinGridEnvelope(IGeometry envelope, double x, double y) {
        // The point is built in the dataset coordinate system and converted to m_coordSys only
        // when the two differ, so the envelope test compares positions in the same system.
        final IPoint point = (IPoint) GeometryUtilities.convertIfNecessary(m_geometryFactory.newPoint(x, y), m_coordSys);
        return envelope.contains(point.getDirectPosition());
    }

}
