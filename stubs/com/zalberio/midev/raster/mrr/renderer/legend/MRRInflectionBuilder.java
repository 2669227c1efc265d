/*
 * Stand-in for the native raster SDK's legend builder, which cannot be had here.
 */
package com.zalberio.midev.raster.mrr.renderer.legend;

import com.zalberio.midev.raster.mrr.CellValue;
import com.zalberio.midev.raster.mrr.InflectionPoint;
import com.zalberio.midev.raster.mrr.MRRReader;
import com.zalberio.midev.raster.mrr.components.ColorTable;
import com.zalberio.midev.raster.mrr.components.CustomColorTable;
import com.zalberio.midev.raster.mrr.renderer.layer.IMRRLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.ImageLayer;
import com.zalberio.midev.raster.mrr.renderer.layer.LUTLayer;

import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The legend of a raster drawn through a layer: a STRING band's classes, its distinct strings
 * sorted, each with its grey from black (the first) to white (the last); a LUT layer's custom
 * colour table, each colour at the range point that ends it; otherwise the grey ramp's two ends,
 * black at the band's minimum and white at its maximum. A band whose cells are all null has none.
 */
public final class MRRInflectionBuilder {
    private final String m_path;
    private final IMRRLayer m_layer;

    public MRRInflectionBuilder(String path, IMRRLayer layer) {
        m_path = path;
        m_layer = layer;
    }

    public List<InflectionPoint> getInflections() {
        final List<InflectionPoint> inflections = new ArrayList<>();
        final ColorTable table = m_layer instanceof LUTLayer ? ((LUTLayer) m_layer).getColorComponent().getColorTable() : null;
        final int band = m_layer instanceof LUTLayer ? ((LUTLayer) m_layer).getColorComponent().getBand()
                : m_layer instanceof ImageLayer ? ((ImageLayer) m_layer).getImageComponent().getBand() : 0;
        final MRRReader reader = new MRRReader(new File(m_path));
        try {
            final CellValue min = reader.getMinCellValue(0, band);
            if (min.isNull()) {
                return inflections;
            }
            if (min.getType() == CellValue.CellValueType.STRING) {
                final List<String> classes = reader.getClasses(band);
                for (int i = 0; i < classes.size(); i++) {
                    final int grey = classes.size() == 1 ? 0 : (int) Math.round(i / (classes.size() - 1.0) * 255);
                    inflections.add(new InflectionPoint(classes.get(i), new Color(grey, grey, grey)));
                }
            } else if (table instanceof CustomColorTable) {
                final List<Integer> colors = ((CustomColorTable) table).getColors();
                for (int i = 0; i < colors.size(); i++) {
                    final int abgr = colors.get(i);
                    inflections.add(new InflectionPoint(((CustomColorTable) table).getRangePoints().get(i + 1),
                            new Color(abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF, abgr >>> 24)));
                }
            } else {
                inflections.add(new InflectionPoint(min.getDouble(), Color.BLACK));
                inflections.add(new InflectionPoint(reader.getMaxCellValue(0, band).getDouble(), Color.WHITE));
            }
        } finally {
            reader.close();
        }
        return inflections;
    }
}
