package com.zalberio.midev.raster.mrr.renderer.layer;

import com.zalberio.midev.raster.mrr.components.ColorComponent;
import com.zalberio.midev.raster.mrr.components.IntensityComponent;

import java.util.List;

/**
 * A layer that shows one band through a colour table, optionally hill-shaded.
 */
public final class LUTLayer extends MRRLayer {
    private final ColorComponent m_colorComponent;
    private IntensityComponent m_intensity;

    public LUTLayer(ColorComponent colorComponent) {
        m_colorComponent = colorComponent;
    }

    public ColorComponent getColorComponent() {
        return m_colorComponent;
    }

    /**
     * The hill shading, or null for none.
     */
    public void setIntensity(IntensityComponent intensity) {
        // Changes equals and hashCode; null, no hill shading, is part of the value too.
        m_intensity = intensity;
    }

    @Override
    protected List<Object> values() {
        final List<Object> values = super.values();
        values.add(m_colorComponent);
        // A LUT layer with hill shading never equals the same layer without it.
        values.add(m_intensity);
        return values;
    }
}
