/*
 * Names a data-to-colour transform together with its MIR_DataColorTransformType. MRRLayer keeps an
 * ordered list of these, and two are equal only when both name and type match.
 */
package com.zalberio.midev.raster.mrr.renderer.layer;

import com.zalberio.midev.raster.mrr.components.MRRValue;
import com.zalberio.midev.raster.mrr.jna.MIR_DataColorTransformType;

import java.util.Arrays;
import java.util.List;

/**
 * A named data transform of a layer.
 */
public final class DataColorTransform extends MRRValue {
    private final String m_name;
    private final MIR_DataColorTransformType m_type;

    public DataColorTransform(String name, MIR_DataColorTransformType type) {
        m_name = name;
        m_type = type;
    }

    @Override
    protected List<Object> values() {
        return Arrays.asList(m_name, m_type);
    }
}
