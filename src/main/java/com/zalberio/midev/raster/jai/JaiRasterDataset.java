/*
 * Wraps an already decoded RenderedImage, with its coordinate system and registration info, and
 * draws a requested part of it. render widens the source rectangle, records how far each edge
 * moved, crops the image to that rectangle, applies the raster style, scales it to the destination
 * size with an edge-copying border extender, then cuts the originally requested destination area
 * out of the scaled result and draws it. The dataset takes ownership of the image: dispose
 * releases it when it is a PlanarImage.
 */
package com.zalberio.midev.raster.jai;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.image.ImageUtilities;
import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.raster.core.IRasterFormatDataset;
import com.zalberio.midev.raster.core.RasterHandlerUtilities;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.ParameterBlock;
import java.util.List;

import javax.media.jai.BorderExtender;
import javax.media.jai.JAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * IRasterFormatDataset implementation on top of JAI library.
 */
public final class JaiRasterDataset implements IRasterFormatDataset {

    /** The logger. */
    private static final Logger LOG = LoggerFactory.getLogger(JaiRasterDataset.class);

    /**
     * The coordinate system implementation.
     */
    private final CoordSys m_coordSys;
    /**
     * The raster registration information.
     */
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    /**
     * The dimension.
     */
    private final Dimension m_dimension;
    /**
     * The rendered image.
     */
    private final RenderedImage m_image;
    /**
     * The raster file name.
     */
    private final String m_rasterFileName;

    /**
     * When true, render stretches the source rectangle with the helper overload that receives the
     * image, keeping it inside the image bounds.
     */
    private final boolean m_stretchWithinImageBounds;

    /**
     * Constructor. This calls the full constructor with stretchWithinImageBounds = true.
     * @param coordSys coordsys for the dataset
     * @param rasterRegistrationInfo rasterRegistrationInfo for the dataset
     * @param image image for the dataset
     * @param fileName name for the dataset
     */
    public JaiRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                            RenderedImage image, String fileName) {
        this(coordSys, rasterRegistrationInfo, image, fileName, true);
    }

    /**
     * Constructor.
     *
     * @param coordSys coordinate system.
     * @param rasterRegistrationInfo registration info.
     * @param image the rendered image.
     * @param fileName the file name.
     * @param stretchWithinImageBounds if true, when stretching the source rect, don't allow the values to go
     *                                 outside the image bounds.
     */
    public JaiRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo,
                            RenderedImage image, String fileName, boolean stretchWithinImageBounds) {
        m_coordSys = coordSys;
        m_rasterRegistrationInfo = rasterRegistrationInfo;
        // Size is fixed at construction from the image's width and height.
        m_dimension = new Dimension(image.getWidth(), image.getHeight());
        m_image = image;
        m_rasterFileName = fileName;
        m_stretchWithinImageBounds = stretchWithinImageBounds;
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
     * Render.
     */
    public void render(Graphics2D g2, DoubleRect origSourceRect, DoubleRect origDestRect,
                       IRasterStyle rasterStyle, RasterInterpolationMode rasterInterpolationMode) {
        // A null style falls back to default settings and a null source rectangle to the whole
        // image.
        rasterStyle = (rasterStyle == null ? new RasterStyle() : rasterStyle);

        if (origSourceRect == null) {
            origSourceRect = new DoubleRect(0, 0, m_image.getWidth(), m_image.getHeight());
        }

        RenderedImage image = m_image;

        DoubleRect shiftedSourceRect;
        if (m_stretchWithinImageBounds) {
            shiftedSourceRect = RasterHandlerUtilities.stretchSourceRect(origSourceRect, image);
        } else {
            shiftedSourceRect = RasterHandlerUtilities.stretchSourceRect(origSourceRect);
        }
        // Edge shifts in the order minX, minY, maxX, maxY; they are later turned into matching
        // shifts of the destination rectangle.
        List<Double> sourceRectDeltaList = RasterHandlerUtilities.getSourceRectDelta(origSourceRect, shiftedSourceRect);

        LOG.debug("Original Source Rect: {}, Shifted Source Rect: {}", new Object[]{origSourceRect, shiftedSourceRect});
        LOG.debug("minXDelta: {}, minYDelta: {}, maxXDelta: {}, maxYDelta: {}",
                new Object[]{sourceRectDeltaList.get(0), sourceRectDeltaList.get(1),
                sourceRectDeltaList.get(2), sourceRectDeltaList.get(3)});

        try {
            // getBounds yields the smallest integer rectangle that encloses the float one, e.g.
            // (2.5, 3.2, 10, 10) becomes x 2, y 3, width 11, height 11.
            Rectangle2D sourceBounds = new Rectangle2D.Float(
                    (float) shiftedSourceRect.getMinX(),
                    (float) shiftedSourceRect.getMinY(),
                    (float) shiftedSourceRect.width(),
                    (float) shiftedSourceRect.height()).getBounds();

            Rectangle2D imageBounds = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());

            // For a BufferedImage the rectangle is first moved to the image origin, keeping its
            // size, before the intersection; on a 100 by 100 image (90, 90, 20, 20) becomes (0, 0,
            // 20, 20), while other images would get (90, 90, 10, 10).
            if (imageBounds.contains(sourceBounds) == false) {
                if (image instanceof BufferedImage) {
                    sourceBounds = new Rectangle2D.Float(
                            image.getMinX(),
                            image.getMinY(),
                            (float) shiftedSourceRect.width(),
                            (float) shiftedSourceRect.height()).getBounds();
                }
                sourceBounds = sourceBounds.createIntersection(imageBounds);
            }

            // An empty intersection skips the crop, so the whole image goes on to styling.
            if (sourceBounds.isEmpty() == false) {
                final ParameterBlock parameterBlock = new ParameterBlock();
                parameterBlock.addSource(image);
                parameterBlock.add((float) sourceBounds.getX());
                parameterBlock.add((float) sourceBounds.getY());
                parameterBlock.add((float) sourceBounds.getWidth());
                parameterBlock.add((float) sourceBounds.getHeight());

                image = JAI.create("Crop", parameterBlock);
            }

            // After styling, the intermediate crop is disposed, but never the image the dataset
            // owns.
            final RenderedImage cropped = image;
            image = RasterHandlerUtilities.applyRasterStyle(image, rasterStyle);
            // The crop made here is done with once styled into a new image.
            if (cropped != m_image) {
                ((PlanarImage) cropped).dispose();
            }

            // The destination is grown by one pixel before its shifts are derived from the source
            // shifts.
            origDestRect = RasterHandlerUtilities.increaseDimensionByOnePixel(origDestRect);

            List<Double> destRectDeltaList = RasterHandlerUtilities.getDestinationRectDelta(origDestRect, sourceRectDeltaList);
            DoubleRect shiftedDestRect = RasterHandlerUtilities.stretchDestRect(origDestRect, destRectDeltaList);

            LOG.debug("Original Dest Rect: {}, Shifted Dest Rect: {}", new Object[]{origDestRect, shiftedDestRect});
            LOG.debug("minXShift: {}, minYShift: {}, maxXShift: {}, maxYDelta: {}",
                    new Object[]{destRectDeltaList.get(0), destRectDeltaList.get(1),
                    destRectDeltaList.get(2), destRectDeltaList.get(3)});

            // Scale is destination size over the rounded source size, e.g. a width of 200 over a
            // source width of 99.6, rounded to 100, gives 2.0.
            double scaleX = (shiftedDestRect.width() / Math.round(shiftedSourceRect.width()));
            double scaleY = (shiftedDestRect.height() / Math.round(shiftedSourceRect.height()));

            final ParameterBlock params = ImageUtilities.createScaleParameterBlock(scaleX, scaleY, rasterInterpolationMode, image);

            // The copying border extender is passed so the scale interpolation has pixels to sample
            // at the image edges.
            final RenderingHints rh = new RenderingHints(JAI.KEY_BORDER_EXTENDER,
                    BorderExtender.createInstance(BorderExtender.BORDER_COPY));

            image = JAI.create("scale", params, rh);

            final BufferedImage bi;
            // A JAI operation is rendered into a BufferedImage and then disposed; any other result
            // is cast directly.
            if (image instanceof RenderedOp) {
                bi = ((RenderedOp) image).getAsBufferedImage();
                ((RenderedOp) image).dispose();
            } else {
                bi = (BufferedImage) image;
            }

            // Offsetting by the first two destination shifts and taking the rounded original size
            // trims the margin added by stretching.
            image = bi.getSubimage((int) destRectDeltaList.get(0).doubleValue(),
                    (int) destRectDeltaList.get(1).doubleValue(),
                    (int) Math.round(origDestRect.width()),
                    (int) Math.round(origDestRect.height()));

            // The translation puts the subimage's top-left corner at the destination's min corner.
            g2.drawRenderedImage(image,
                    AffineTransform.getTranslateInstance(
                            origDestRect.getMinX() - image.getMinX(),
                            origDestRect.getMinY() - image.getMinY()));

        } finally {
            if (image instanceof PlanarImage) {
                ((PlanarImage) image).dispose();
            }
        }
    }

    /** {@inheritDoc} */
    public void dispose() {
        // Only a PlanarImage is released; any other RenderedImage is left as is.
        if (m_image instanceof PlanarImage) {
            ((PlanarImage) m_image).dispose();
        }
    }

    /** {@inheritDoc} */
    public String getFileName() {
        // The name as passed in; JaiRasterHandler passes the bare file name, DtedRasterDataset the
        // absolute path.
        return m_rasterFileName;
    }

}
