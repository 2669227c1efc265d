package com.zalberio.midev.raster.mrr.components;

import java.util.Arrays;
import java.util.List;

/**
 * A colour palette of the renderer's, by name.
 */
public final class ColorPalleteTable extends MRRValue implements ColorTable {
    private final String m_name;

    public ColorPalleteTable(String name) {
        m_name = name;
    }

    @Override
    protected List<Object> values() {
        // Two palettes are equal by name alone.
        return Arrays.asList(m_name);
    }
}
