/*
 * Stand-in for the native raster SDK's renderer, which cannot be had here. It draws the cells of
 * the plain text raster that MRRReader reads, through the layer, with nearest sampling; hill
 * shading, data transforms and named palettes are not rendered.
 */
package com.zalberio.midev.raster.mrr;

import com.zalberio.midev.raster.mrr.components.CustomColorTable;
import com.zalberio.midev.raster.mrr.components.MRRComponent;
import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.ImageLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.LUTLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.RGBLayer;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Renders a raster through a layer: a LUT layer's band through its custom colour table, or as a
 * grey ramp from the band's minimum to its maximum; an RGB layer's three bands, each as a ramp;
 * an image layer's band, or band 0 without a layer, as grey. A STRING band's classes, its distinct
 * strings sorted, are the ramp's steps from black to white, without a colour table. Null cells
 * are transparent when alpha is on (always without a layer), black otherwise.
 */
final class MRRRenderer {
    private final MRRReader m_reader;
    private final IMRRLayer m_layer;
    /** Each band's minimum and maximum. */
    private final Map<Integer, double[]> m_ranges = new HashMap<>();
    /** Each STRING band's classes. */
    private final Map<Integer, List<String>> m_classes = new HashMap<>();

    MRRRenderer(File file, IMRRLayer layer) {
        m_reader = new MRRReader(file);
        m_layer = layer;
    }

    void close() {
        m_reader.close();
    }

    /**
     * Draws the source window of cells, srcW x srcH at (minX, minY), into destW x destH pixels.
     */
    RenderedImage renderMRR(int destW, int destH, double srcW, double srcH, double minX, double minY) {
        final BufferedImage image = new BufferedImage(destW, destH, BufferedImage.TYPE_INT_ARGB);
        final int width = m_reader.getDimension().width;
        final int height = m_reader.getDimension().height;
        for (int row = 0; row < destH; row++) {
            final int y = (int) Math.floor(minY + (row + 0.5) * srcH / destH);
            for (int column = 0; column < destW; column++) {
                final int x = (int) Math.floor(minX + (column + 0.5) * srcW / destW);
                if (x >= 0 && y >= 0 && x < width && y < height) {
                    image.setRGB(column, row, color(x, y));
                }
            }
        }
        return image;
    }

    private int color(int x, int y) {
        final int empty = m_layer == null || m_layer.isAlphaEnabled() ? 0 : 0xFF000000;
        if (m_layer instanceof RGBLayer) {
            int argb = 0xFF;
            for (MRRComponent component : ((RGBLayer) m_layer).getComponents()) {
                final double level = level(x, y, component.getBand());
                if (Double.isNaN(level)) {
                    return empty;
                }
                argb = argb << 8 | (int) Math.round(level * 255);
            }
            return argb;
        }
        final int band = m_layer instanceof LUTLayer ? ((LUTLayer) m_layer).getColorComponent().getBand()
                : m_layer instanceof ImageLayer ? ((ImageLayer) m_layer).getImageComponent().getBand() : 0;
        final double level = level(x, y, band);
        if (Double.isNaN(level)) {
            return empty;
        }
        if (m_reader.isNumeric() && m_layer instanceof LUTLayer
                && ((LUTLayer) m_layer).getColorComponent().getColorTable() instanceof CustomColorTable) {
            final CustomColorTable table = (CustomColorTable) ((LUTLayer) m_layer).getColorComponent().getColorTable();
            final List<Double> rangePoints = table.getRangePoints();
            final double value = m_reader.getNumber(x, y, band);
            int i = 0;
            while (i < table.getColors().size() - 1 && value > rangePoints.get(i + 1)) {
                i++;
            }
            final int abgr = table.getColors().get(i);
            return abgr & 0xFF00FF00 | (abgr & 0xFF) << 16 | abgr >> 16 & 0xFF;
        }
        return 0xFF000000 | (int) Math.round(level * 255) * 0x010101;
    }

    /**
     * The cell's place between the band's minimum (0) and maximum (1), or for a STRING band its
     * class's place between the first class and the last (0 when there is one); NaN for a null cell.
     */
    private double level(int x, int y, int band) {
        if (!m_reader.isNumeric()) {
            final String cell = m_reader.getCellValue(x, y, 0, band).getString();
            final List<String> classes = m_classes.computeIfAbsent(band, m_reader::getClasses);
            return cell == null ? Double.NaN
                    : classes.size() == 1 ? 0 : Collections.binarySearch(classes, cell) / (classes.size() - 1.0);
        }
        final double value = m_reader.getNumber(x, y, band);
        if (Double.isNaN(value)) {
            return value;
        }
        final double[] range = m_ranges.computeIfAbsent(band, b -> new double[] {
            m_reader.getMinCellValue(0, b).getDouble(), m_reader.getMaxCellValue(0, b).getDouble()});
        return range[1] > range[0] ? (value - range[0]) / (range[1] - range[0]) : 0;
    }
}
