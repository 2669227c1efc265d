package com.zalberio.midev.raster.mrr.components;

import java.util.List;

/**
 * The band shown through a colour table, in a lookup-table layer.
 */
public final class ColorComponent extends MRRComponent {
    private ColorTable m_colorTable;

    public ColorComponent(int field, int band) {
        super(field, band);
    }

    /**
     * Changes equals and hashCode; don't call while the component is a map key.
     */
    public ColorComponent withColorTable(ColorTable colorTable) {
        m_colorTable = colorTable;
        return this;
    }

    /**
     * The colour table, or null for the renderer's default.
     */
    public ColorTable getColorTable() {
        return m_colorTable;
    }

    @Override
    protected List<Object> values() {
        final List<Object> values = super.values();
        // A null table is part of the value too.
        values.add(m_colorTable);
        return values;
    }
}
