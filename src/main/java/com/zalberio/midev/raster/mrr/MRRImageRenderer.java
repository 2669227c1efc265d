/*
 * Renders a window of a raster file for one layer into an image sized to a destination rectangle,
 * and lists the legend inflections for that file and layer. The native renderer is created at
 * construction and released by close. Rendering asks it for the window and then applies the grid
 * style converted to a raster style. Inflections are rebuilt from the file path and layer each
 * time they are requested.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.logging.Logger;
import com.zalberio.midev.logging.LoggerFactory;
import com.zalberio.midev.raster.core.RasterHandlerUtilities;
import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;
import com.zalberio.midev.raster.mrr.renderer.legend.MRRInflectionBuilder;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;
import com.zalberio.midev.style.StyleUtilities;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Color;
import java.awt.image.RenderedImage;
import java.io.Closeable;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class MRRImageRenderer implements Closeable {
    private final static Logger LOG = LoggerFactory.getLogger(MRRImageRenderer.class);
    /**
     * Package-visible so the renderer cache can close the native renderer without referencing this
     * object.
     */
    final MRRRenderer m_mrrRenderer;
    private final String m_rasterFilePath;
    private final IMRRLayer m_layer;

    MRRImageRenderer(final File mrrFile, final IMRRLayer layer) {

        m_layer = layer;
        m_mrrRenderer = new MRRRenderer(mrrFile, m_layer);
        m_rasterFilePath = mrrFile.getAbsolutePath();
    }

    @Override
    public void close() {
        m_mrrRenderer.close();
    }

    public RenderedImage getRenderedImage(DoubleRect origSourceRect,
                                          DoubleRect origDestRect, 
                                          final IGridStyle gridStyle) {
        if (LOG.isDebugEnabled()) {
            LOG.debug("Render Image Called with source {} and destination {} rectangle ",
                      new Object[]{origSourceRect,
                      origDestRect});
        }

        // Destination size is truncated to whole pixels, so a width of 255.9 becomes 255, while
        // the source extent and origin stay fractional.
        final int destWidth = (int) (origDestRect.getMaxX() - origDestRect.getMinX());
        final int destHeight = (int) (origDestRect.getMaxY() - origDestRect.getMinY());

        final double sourceWidth = (origSourceRect.getMaxX() - origSourceRect.getMinX());
        final double sourceHeight = (origSourceRect.getMaxY() - origSourceRect.getMinY());
        final double minX = origSourceRect.getMinX();
        final double minY = origSourceRect.getMinY();

        final RenderedImage image =
            m_mrrRenderer.renderMRR(destWidth, destHeight, sourceWidth, sourceHeight, minX, minY);

        // The style is applied after native rendering, so a different style does not need a
        // different renderer.
        return RasterHandlerUtilities.applyRasterStyle(image,
                                                       StyleUtilities.convertToRasterStyle(
                                                           gridStyle));
    }

    public List<Inflection> getInflectionList() {
        // A fresh list is built on each call, and points of any type other than STRING or DOUBLE
        // are skipped, so the list can be shorter than the builder's.
        List<Inflection> inflectionList = new ArrayList<>();
        List<InflectionPoint> inflectionPoints =
            new MRRInflectionBuilder(m_rasterFilePath, m_layer).getInflections();
        for (InflectionPoint inflectionPoint : inflectionPoints) {
            InflectionPoint.InflectionPointType inflectionPointType = inflectionPoint.getType();
            Color color = inflectionPoint.getColor();
            switch (inflectionPointType) {
            case STRING:
                String strVal = inflectionPoint.getString();
                inflectionList.add(new Inflection(new InflectionValue(strVal), color));
                break;
            case DOUBLE:
                double doubleVal = inflectionPoint.getDouble();
                inflectionList.add(new Inflection(new InflectionValue(doubleVal), color));
                break;
            default:
                break;
            }
        }
        return inflectionList;
    }
}
