/*
 * Exposes a gridded raster file as a grid dataset by reopening it through MIGridImageProducer for
 * each operation rather than keeping it open. The constructor reads the grid's size and
 * inflections once and keeps them. render decodes only the requested window into an ARGB image and
 * hands styling and drawing to a JaiRasterDataset. getCellValue reopens the file for every lookup.
 * The caller supplies the coordinate system and registration; they are returned as given or used
 * for the map-to-raster transform. Most field- and band-specific queries, and all min/max queries,
 * throw UnsupportedOperationException.
 */
package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.raster.GridFormatSupport;
import com.zalberio.midev.raster.core.RasterHandlerUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.core.RasterRuntimeException;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.StyleUtilities;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Objects;

final class MIGridRasterDataset implements IGridFormatDataset {

    /**
     * Shared AWT toolkit that render uses to turn a producer into an Image.
     */
    private final Toolkit m_toolkit = Toolkit.getDefaultToolkit();
    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final List<Inflection> m_inflectionList;
    private final File m_gridFile;
    private final Dimension m_dimension;
    /**
     * Created on the first envelope test and reused by later ones.
     */
    private GridFormatSupport m_gridFormatSupport;

    MIGridRasterDataset(final CoordSys coordSys, final RasterRegistrationInfo rasterRegistrationInfo, final File zipFile) {
        m_coordSys = coordSys;
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        m_gridFile = zipFile;
        // The producer is opened without hillshade only to read the size and inflections, and the
        // finally block disposes it whether or not reading succeeded.
        MIGridImageProducer imageReader = null;
        try {
            imageReader = new MIGridImageProducer(zipFile, false);
            m_dimension = new Dimension(imageReader.getImageWidth(), imageReader.getImageHeight());
            m_inflectionList = imageReader.getInflections();
        } catch (Throwable e) {
            throw new RasterRuntimeException("Error reading raster file: " + zipFile.getPath(), e);
        } finally {
            if (imageReader != null) {
                imageReader.dispose();
            }
        }
    }

    @Override
    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    @Override
    public RasterRegistrationInfo getRasterRegistrationInfo() {
        return m_rasterRegistrationInfo;
    }

    @Override
    public Dimension getDimension() {
        return m_dimension;
    }

    @Override
    public void render(Graphics2D g,
                       DoubleRect sourceRect, 
                       DoubleRect destRect, 
                       final IGridStyle gridStyle, 
                       final RasterInterpolationMode rasterInterpolationMode) {
        // The caller's rectangle is passed through stretchSourceRect first, and the result decides
        // which window is read from the file.
        final DoubleRect shiftedSourceRect = RasterHandlerUtilities.stretchSourceRect(sourceRect);

        // A style that leaves hillshade unset (null) gets hillshade on; only an explicit false
        // turns it off.
        boolean hillshade =
            gridStyle.isShowHillshade() == null ? true : gridStyle.isShowHillshade();

        MIGridImageProducer grid = null;
        try {
            // The origin is truncated and the size is rounded: a stretched rect with minX 10.7 and
            // width 99.6 reads 100 cells starting at column 10.
            grid =
                new MIGridImageProducer((int) shiftedSourceRect.getMinX(),
                                        (int) shiftedSourceRect.getMinY(),
                                        (int) Math.round(shiftedSourceRect.width()),
                                        (int) Math.round(shiftedSourceRect.height()),
                                        m_gridFile,
                                        hillshade);
        } catch (IOException e) {
            // An IO failure while opening the window escapes as an unchecked RuntimeException.
            throw new RuntimeException(e);
        }
        BufferedImage bufferedImage;
        try {
            // The producer is turned into an AWT Image, passed through waitForImage, and copied
            // into a TYPE_INT_ARGB BufferedImage so the result carries an alpha channel.
            Image image = ImageUtilities.waitForImage(
                    m_toolkit.createImage(grid));
            bufferedImage = ImageUtilities.toBufferedImage(image, BufferedImage.TYPE_INT_ARGB);
        } finally {
            // Disposed in finally so the producer is released even if image creation or conversion
            // fails; the copied BufferedImage no longer depends on it.
            grid.dispose();
        }
        
        // The grid style is converted to a raster style for the JAI path, and the JAI dataset
        // shares this dataset's coordinate system, registration and file path.
        final IRasterStyle rasterStyle = StyleUtilities.convertToRasterStyle(gridStyle);
        final JaiRasterDataset jaiRasterDataset = new JaiRasterDataset(m_coordSys,
                                                                       m_rasterRegistrationInfo,
                                                                       bufferedImage,
                                                                       m_gridFile.getAbsolutePath(),
                                                                       false);
        
        // Drawing uses the caller's original rectangles, not the stretched ones.
        jaiRasterDataset.render(g, sourceRect, destRect, rasterStyle, rasterInterpolationMode);
    }

    @Override
    public boolean isPointWithinGridEnvelope(double x, double y) {
        // Fails with a NullPointerException when no coordinate system was given, before the helper
        // is built with it.
        Objects.requireNonNull(m_coordSys, "coordsys should not be null");

        if (m_gridFormatSupport == null) {
            m_gridFormatSupport = new GridFormatSupport(m_coordSys);
        }

        return m_gridFormatSupport.isPointWithinGridEnvelope(this, x, y);
    }

    @Override
    public boolean isPointWithinGridEnvelope(double xWorld, double yWorld, Integer field) {
        // Field-aware queries are not supported; only the two-argument form works.
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getCellValue(int x, int y) {
        MIGridImageProducer grid = null;
        try {
            // Each lookup opens and disposes its own producer without hillshade, so repeated
            // lookups read the file again.
            grid = new MIGridImageProducer(m_gridFile, false);
            return grid.getCellValue(x, y);
        } catch (IOException e) {
            throw new RuntimeException(e);
        } finally {
            if (grid != null) {
                grid.dispose();
            }
        }
    }

    @Override
    public GridData getCellValue(int x, int y, int field, int band) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getMinCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getMinCellValue(int field, int band) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getMaxCellValue() {
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getMaxCellValue(int field, int band) {
        throw new UnsupportedOperationException();
    }

    /**
     * No file is held between calls, because every producer is disposed in the method that opens
     * it.
     */
    @Override
    public void dispose() {
        // Nothing to do
    }

    @Override
    public String getFileName() {
        return m_gridFile.getName();
    }

    public boolean isNumeric() {
        return true;
    }

    @Override
    public void transform(DirectPosition source, DirectPosition destination) {
        // Maps a world position into raster coordinates through the registration's map-to-raster
        // transform and writes the result into destination.
        m_rasterRegistrationInfo.getMapToRasterTransform().transform(source, destination);
    }

    @Override
    public void transform(DirectPosition source, DirectPosition destination, Integer field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Inflection> getInflections(IGridStyle gridStyle) {
        // Returns the inflections read at construction; the style argument does not change the
        // result.
        return m_inflectionList;
    }
}
