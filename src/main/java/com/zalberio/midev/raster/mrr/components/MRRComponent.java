package com.zalberio.midev.raster.mrr.components;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A part of an MRR layer that shows one band of one field, through a named data transform.
 */
public abstract class MRRComponent extends MRRValue {
    private final int m_field;
    private final int m_band;
    private String m_transformName;

    MRRComponent(int field, int band) {
        m_field = field;
        m_band = band;
    }

    public int getBand() {
        return m_band;
    }

    /**
     * Null until set; a null name is part of the value.
     */
    public MRRComponent withTransformName(String transformName) {
        m_transformName = transformName;
        return this;
    }

    @Override
    protected List<Object> values() {
        // A new ArrayList so subclasses can append their own values.
        return new ArrayList<>(Arrays.asList(m_field, m_band, m_transformName));
    }
}
