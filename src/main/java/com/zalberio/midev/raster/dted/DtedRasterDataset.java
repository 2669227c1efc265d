/*
 * Exposes a DTED elevation file as a numeric grid dataset. A DtedImageReader opened in the
 * constructor serves both the pixel reads for rendering and the elevation lookups in getCellValue,
 * and it is released by dispose. When no registration info is given, or its map-to-raster
 * transform is the identity, the constructor builds one by pairing the four corner
 * longitude/latitude positions from the file's DSI record with the four pixel corners of the
 * image. Rendering reads only the needed region, crops it with JAI, maps the grid style onto a
 * raster style and hands the result to a short-lived JaiRasterDataset. Several of the interface's
 * queries throw UnsupportedOperationException.
 */
package com.zalberio.midev.raster.dted;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.IGridFormatDataset;
import com.zalberio.midev.raster.GridFormatSupport;
import com.zalberio.midev.raster.core.RasterHandlerUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.imageio.ImageReadParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.media.jai.JAI;

/**
 * <code>IGridFormatDataset</code> implementation on top of DTED.
 */
class DtedRasterDataset implements IGridFormatDataset {
    /**
     * Not checked for null here; isPointWithinGridEnvelope rejects a null value with a
     * NullPointerException.
     */
    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final Dimension m_dimension;

    /**
     * Kept open for the life of the dataset and shared by render and getCellValue until dispose.
     */
    private final DtedImageReader m_imageReader;
    private final File m_gridFile;
    /**
     * Created on the first envelope test rather than in the constructor, because GridFormatSupport
     * needs a non-null coordinate system.
     */
    private GridFormatSupport m_gridFormatSupport;

    DtedRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                      File file) throws IOException {
        m_coordSys = coordSys;
        // The reader is opened before the registration is derived, so that if deriving fails the
        // catch below can dispose it rather than leave it open.
        m_imageReader = new DtedImageReader(file);

        // Without usable registration info, derive it from the DTED corner coordinates.
        try {
            // An identity transform is treated the same as missing info, so registration is then
            // rebuilt from the file's own corner coordinates.
            if (rasterRegistrationInfo == null || rasterRegistrationInfo.getMapToRasterTransform().isIdentity()) {
                rasterRegistrationInfo = new RasterRegistrationInfo(
                        getMapRegistrationPoints(file),
                        getRasterRegistrationPoints(file));
            }
        } catch (IOException | RuntimeException e) {
            // Releases the reader opened above before rethrowing, because no dataset object will
            // exist to dispose it.
            m_imageReader.dispose();
            throw e;
        }
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        // Width and height come from image 0 of the reader.
        m_dimension = new Dimension(m_imageReader.getWidth(0), m_imageReader.getHeight(0));  // just in Pixels.
        m_gridFile = file;
    }

    /** {@inheritDoc} */
    public CoordSys getCoordSys() {
        return m_coordSys;
    }

    /** {@inheritDoc} */
    public RasterRegistrationInfo getRasterRegistrationInfo() {
        return m_rasterRegistrationInfo;
    }

    /** {@inheritDoc} */
    public Dimension getDimension() {
        return m_dimension;
    }

    /**
     * Renders the grid by converting the grid style and delegating to a JAI raster dataset.
     */
    public void render(Graphics2D graphics2D, DoubleRect sourceRect, DoubleRect destRect, IGridStyle gridStyle, RasterInterpolationMode rasterInterpolationMode) {

        ImageReadParam param = new ImageReadParam(); // read only the needed region through the image reader
        // The stretched rectangle is already clipped to the image, and the read region truncates
        // its origin and rounds its size, e.g. min x 10.6 becomes 10 and width 99.5 becomes 100.
        DoubleRect stretchedSourceRect = stretchSourceRect(sourceRect);
        param.setSourceRegion(new Rectangle((int) stretchedSourceRect.getMinX(), (int) stretchedSourceRect.getMinY(), (int) Math.round(stretchedSourceRect.width()), (int) Math.round(stretchedSourceRect.height())));
        BufferedImage bi;
        try {
            // IOException is wrapped unchecked because render declares no checked exceptions.
            bi = m_imageReader.read(0, param);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        ParameterBlock parameterBlock = new ParameterBlock();
        parameterBlock.addSource(bi);
        // now do the cropping with PB
        parameterBlock.add((float)stretchedSourceRect.getMinX());
        parameterBlock.add((float)stretchedSourceRect.getMinY());
        parameterBlock.add((float)stretchedSourceRect.width());
        parameterBlock.add((float)stretchedSourceRect.height());
        RenderedImage croppedImage = JAI.create("Crop", parameterBlock);

        // gridStyle to rasterStyle conversion
        IRasterStyle rasterStyle = new RasterStyle();
        // The grid's null colour becomes the raster's transparent colour, enabled only when the
        // grid style marks nulls as transparent.
        rasterStyle.setBrightness(gridStyle.getBrightness());
        rasterStyle.setContrast(gridStyle.getContrast());
        rasterStyle.setOpacity(gridStyle.getOpacity());
        rasterStyle.setRenderGrayscale(gridStyle.getGrayscale());
        rasterStyle.setTransparentColor(gridStyle.getNullColor());
        rasterStyle.setTransparentColorEnabled(gridStyle.isNullTransparent());

        // delegate to a JAI raster dataset for the actual rendering
        JaiRasterDataset jaiRasterDataset = new JaiRasterDataset(m_coordSys, m_rasterRegistrationInfo,
                croppedImage, m_gridFile.getAbsolutePath());
        try {
            // Disposing in finally releases the temporary dataset, and the cropped JAI image it
            // owns, even when rendering throws.
            jaiRasterDataset.render(graphics2D, sourceRect, destRect, rasterStyle, rasterInterpolationMode);
        } finally {
            jaiRasterDataset.dispose();
        }
    }

    /** {@inheritDoc} */
    public void dispose() {
        m_imageReader.dispose();

    }

    /**
     * Reads the DSI record of the first frame through its own stream, closed by
     * try-with-resources, and returns the corners as (longitude, latitude) in the order NW, SW,
     * NE, SE, which must match getRasterRegistrationPoints.
     */
    private static List<DirectPosition> getMapRegistrationPoints(File file) throws IOException {
        try (ImageInputStream in = new FileImageInputStream(file)) {
            final DtedFrame frame = new DtedFrame(in);
            final DtedDSIRecord dsiRecord = frame.getDSI();
            List<DirectPosition> result = new ArrayList<>(4);
            result.add(new DirectPosition(dsiRecord.nw_lon, dsiRecord.nw_lat));
            result.add(new DirectPosition(dsiRecord.sw_lon, dsiRecord.sw_lat));
            result.add(new DirectPosition(dsiRecord.ne_lon, dsiRecord.ne_lat));
            result.add(new DirectPosition(dsiRecord.se_lon, dsiRecord.se_lat));
            return result;
        }
    }

    /**
     * Uses a second, short-lived reader just for the size, and lists pixel corners in the same NW,
     * SW, NE, SE order; for a 1201 by 1201 image SE is (1201, 1201).
     */
    private static List<DirectPosition> getRasterRegistrationPoints(File file) throws IOException {
        DtedImageReader imageReader = new DtedImageReader(file);
        try {
            final int width = imageReader.getWidth(0);
            final int height = imageReader.getHeight(0);
            List<DirectPosition> result = new ArrayList<>(4);
            result.add(new DirectPosition(0, 0));
            result.add(new DirectPosition(0, height));
            result.add(new DirectPosition(width, 0));
            result.add(new DirectPosition(width, height));
            return result;
        } finally {
            imageReader.dispose();
        }
    }

    @Override
    public boolean isPointWithinGridEnvelope(double x, double y) {
        Objects.requireNonNull(m_coordSys, "coordsys should not be null");
        if (m_gridFormatSupport == null) {
            m_gridFormatSupport = new GridFormatSupport(m_coordSys);
        }
        // Passing this lets the helper build the envelope from the whole dataset each time it is
        // asked.
        return m_gridFormatSupport.isPointWithinGridEnvelope(this, x, y);
    }

    @Override
    public boolean isPointWithinGridEnvelope(double xWorld, double yWorld, Integer field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public GridData getCellValue(int x, int y) {
        // x is the column and y the row counted from the top of the image.
        DtedFrame frame = m_imageReader.getFrame();
        DtedUHLRecord uhlRecord = frame.getUHL();

        // DTED stores rows bottom-up, so the requested row is flipped: with 1201 latitude points,
        // y = 0 reads row 1200.
        int newY = uhlRecord.num_lat_points - 1 - y;
        int value;
        try {
            value = frame.elevationAt(newY, x);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        // A void elevation yields an INT-typed GridData built without a value, not the void marker
        // itself.
        if(value == DtedFrame.VOID) {
            return new GridData(GridData.GridDataType.INT);
        } else  {
            return new GridData(value);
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

    @Override
    public String getFileName() {
        // Only the file's name is returned, without its directory.
        return m_gridFile.getName();
    }


    @Override
    public boolean isNumeric() {
        return true;
    }

    @Override
    public void transform(DirectPosition mapPosition, DirectPosition rasterPosition) {
        // Writes the raster position for mapPosition into rasterPosition using the registration's
        // map-to-raster transform.
        m_rasterRegistrationInfo.getMapToRasterTransform().transform(mapPosition, rasterPosition);
    }

    @Override
    public void transform(DirectPosition inPosition, DirectPosition outPosition, Integer field) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<Inflection> getInflections(IGridStyle iGridStyle) {
        throw new UnsupportedOperationException();
    }



    /**
     * Stretches through the shared helper and then intersects with 0..width by 0..height, so the
     * region read never extends past the image.
     */
    private DoubleRect stretchSourceRect(DoubleRect sourceRect) {
        final DoubleRect newSourceRect = RasterHandlerUtilities.stretchSourceRect(sourceRect);
        final DoubleRect imageBoundRect = new DoubleRect(0, 0, m_dimension.getWidth(), m_dimension.getHeight());
        return newSourceRect.intersection(imageBoundRect);
    }

}
