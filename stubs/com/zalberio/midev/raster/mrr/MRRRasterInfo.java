/*
 * Stand-in for the native raster SDK's raster info, which cannot be had here.
 */
package com.zalberio.midev.raster.mrr;

/**
 * A raster's size, number of bands and cell type.
 */
public final class MRRRasterInfo {
    private final String m_text;

    MRRRasterInfo(int width, int height, int bands, CellValue.CellValueType type) {
        m_text = width + " x " + height + ", " + bands + " bands, " + type;
    }

    @Override
    public String toString() {
        return m_text;
    }
}
