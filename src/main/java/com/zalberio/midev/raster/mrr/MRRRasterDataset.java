package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Rectangle;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.raster.GridFormatSupport;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.List;
import java.util.Objects;

/**
 * Implementation of the {@code IMRRGridRasterDataset} using MapInfo Raster Renderer (MRR) libraries.
 */
final class MRRRasterDataset implements IMRRGridRasterDataset {

    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final File m_file;
    /**
     * Created lazily on the first envelope check and reused after; the field is not final, and the
     * check-then-assign is not synchronized.
     */
    private GridFormatSupport m_gridFormatSupport;

    /**
     * Holds no reader or renderer itself; every call looks one up from the shared caches by this
     * file, so the dataset is cheap to keep around.
     */
    MRRRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) {
        m_coordSys = coordSys;
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        m_file = file;
    }

    /**
     * Retrieves the coordinate system of this raster dataset.
     *
     * @return the coordinate system
     */
    @Override
    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    /**
     * Retrieves raster registration info of this raster dataset.
     *
     * @see RasterRegistrationInfo for more details
     */
    @Override
    public RasterRegistrationInfo getRasterRegistrationInfo() {
        return m_rasterRegistrationInfo;
    }

    /**
     * Retrieves the raster grid dimension of the raster dataset.
     */
    @Override
    public Dimension getDimension() {
        // Readers come from the cache keyed by this file, so repeated calls share one reader
        // instead of reopening the raster.
        MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
        return reader.getDimension();
    }

    /**
     * Retrieves the cell value at given grid cell coordinate.
     *
     * @param x x coordinate
     * @param y y coordinate
     * @return the cell value at the given grid cell coordinate
     */
    @Override
    public GridData getCellValue(int x, int y) {
        // Unchecked exceptions pass through unchanged; checked exceptions and errors are wrapped
        // in RasterRuntimeException with the file path added, so the interface methods need no
        // throws clause.
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getCellValue(x, y);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Retrieves the cell value at given grid cell coordinate via input field and band index.
     *
     * @param x     x coordinate
     * @param y     y coordinate
     * @param field input field number
     * @param band  input band number
     * @return the cell value at the given grid cell coordinate w.r.t. the <b>field</b> and <b>band</b> indexes.
     * @see #getCellValue(int, int)
     */
    @Override
    public GridData getCellValue(int x, int y, int field, int band) {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getCellValue(x, y, field, band);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Retrieves the minimum image cell value.
     *
     * @return minimum image cell value
     */
    @Override
    public GridData getMinCellValue() {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getMinCellValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Retrieves the minimum cell value of the given field and band on the image.
     */
    @Override
    public GridData getMinCellValue(int field, int band) {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getMinCellValue(field, band);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Retrieves the maximum image cell value.
     *
     * @return maximum image cell value
     */
    @Override
    public GridData getMaxCellValue() {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getMaxCellValue();
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Retrieves the maximum cell value of the given field and band on the image.
     */
    @Override
    public GridData getMaxCellValue(int field, int band) {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            return reader.getMaxCellValue(field, band);
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Render this raster grid to graphics according to the style property and the given rectangles.
     *
     * @param g                       Graphics to show the image
     * @param sourceRect              Source rectangle of grid values
     * @param destRect                Destination rectangle of screen values
     * @param gridStyle               Rendering Style
     * @param rasterInterpolationMode Not used by this implementation
     */
    @Override
    public void render(Graphics2D g, DoubleRect sourceRect, DoubleRect destRect,
                       IGridStyle gridStyle, RasterInterpolationMode rasterInterpolationMode) {
        try {
            // The renderer is cached per file and layer, so two styles that convert to equal
            // layers can share one renderer.
            IMRRLayer layer = MRRUtils.convertToMRRLayer(gridStyle);
            MRRImageRenderer mrrImageRenderer = MRRImageRendererCache.getRenderer(m_file, layer);
            // The renderer produces the image at the destination's size, so it is drawn at the
            // destination's min corner with no further scaling.
            RenderedImage renderedImage = mrrImageRenderer.getRenderedImage(sourceRect, destRect, gridStyle);
            g.drawRenderedImage(renderedImage,
                    AffineTransform.getTranslateInstance(destRect.getMinX(), destRect.getMinY()));
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Gets the file name
     */
    @Override
    public String getFileName() {
        return m_file.getName();
    }

    /**
     * Does nothing.
     */
    public void dispose() {
    }

    /**
     * Retrieves whether the raster dataset is a numeric raster grid.
     *
     * @return whether the raster dataset is numeric
     */
    @Override
    public boolean isNumeric() {
        MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
        return reader.isNumeric();
    }

    /**
     * Convert coordinates from world coordinates to grid coordinates.
     *
     * @param source      Source coordinate
     * @param destination Transformed coordinate based on source coordinate
     */
    @Override
    public void transform(DirectPosition source, DirectPosition destination) {
        // A null field is passed on to the reader to select its default field.
        this.transform(source, destination, null);
    }

    /**
     * Convert coordinates from world coordinates to grid coordinates.
     *
     * @param source      Source coordinate
     * @param destination Transformed coordinate based on source coordinate
     * @param field       the field to transform for
     */
    @Override
    public void transform(DirectPosition source, DirectPosition destination, Integer field) {
        try {
            MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
            DirectPosition gridCoordinate = reader.convertWorldToGrid(source, field);
            // The reader returns a new position; its coordinates are copied into the caller's
            // object because the contract fills the destination in place.
            destination.setXY(gridCoordinate.getX(), gridCoordinate.getY());
        } catch (RuntimeException e) {
            throw e;
        } catch (Throwable e) {
            throw new RasterRuntimeException(e.getMessage() + ", Raster File: " + m_file.getPath(), e);
        }
    }

    /**
     * Compute inflections for the raster dataset by the given grid style.
     */
    @Override
    public List<Inflection> getInflections(IGridStyle gridStyle) {
        // A style that converts to no layer still reaches the renderer cache with a null layer.
        IMRRLayer layer = MRRUtils.convertToMRRLayer(gridStyle);
        MRRImageRenderer mrrImageRenderer = MRRImageRendererCache.getRenderer(m_file, layer);
        return mrrImageRenderer.getInflectionList();
    }

    @Override
    public MRRRasterInfo getMRRRasterInfo() {
        MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
        return reader.getRasterInfo();
    }

    @Override
    public boolean isPointWithinGridEnvelope(double x, double y, Integer field) {
        // The coordinate system is only required here; the other methods accept a dataset built
        // with a null one.
        Objects.requireNonNull(m_coordSys, "coordsys should not be null");

        if (m_gridFormatSupport == null) {
            m_gridFormatSupport = new GridFormatSupport(m_coordSys);
        }

        MRRImageReader reader = MRRImageReaderCache.getReader(m_file);
        // Index 0 is taken as the lower-left corner and index 1 as the upper-right; the reader is
        // expected to return at least two points.
        MRRPoint[] fieldExtents = reader.getExtents(field);

        DirectPosition ll = new DirectPosition(fieldExtents[0].getX(), fieldExtents[0].getY());
        DirectPosition ur = new DirectPosition(fieldExtents[1].getX(), fieldExtents[1].getY());
        Rectangle rectangle = new Rectangle(SpatialInfo.create(m_coordSys), ll, ur);
        return m_gridFormatSupport.isPointWithinGridEnvelope(rectangle, x, y);
    }

    @Override
    public boolean isPointWithinGridEnvelope(double xWorld, double yWorld) {
        // World coordinates are checked against the extents of the default field.
        return isPointWithinGridEnvelope(xWorld, yWorld, null);
    }
}
