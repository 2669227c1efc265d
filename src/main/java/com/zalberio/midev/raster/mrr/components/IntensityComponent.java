/*
 * Describes the band that hill-shades a LUTLayer. It adds an underview interpolation, sun-shadow
 * properties and highlight properties to the field, band and transform name inherited from
 * MRRComponent. Each is set by a chainable with-method that returns this, and each stays null when
 * unset.
 */
package com.zalberio.midev.raster.mrr.components;

import com.zalberio.midev.raster.mrr.jna.MIR_InterpolationMethod;

import java.util.List;

/**
 * The band whose relief shades a lookup-table layer, by sun shadow and highlights.
 */
public final class IntensityComponent extends MRRComponent {
    private MIR_InterpolationMethod m_underviewInterpolation;
    private HillShadeProperties m_sunShadow;
    private HillShadeProperties m_highLights;

    public IntensityComponent(int field, int band) {
        super(field, band);
    }

    public IntensityComponent withUnderviewInterpolation(MIR_InterpolationMethod underviewInterpolation) {
        m_underviewInterpolation = underviewInterpolation;
        return this;
    }

    public IntensityComponent withSunShadow(HillShadeProperties sunShadow) {
        m_sunShadow = sunShadow;
        return this;
    }

    public IntensityComponent withHighLights(HillShadeProperties highLights) {
        m_highLights = highLights;
        return this;
    }

    @Override
    protected List<Object> values() {
        // The three extra settings join the inherited list, so two intensity components are equal
        // only when these match too; unset nulls compare equal.
        final List<Object> values = super.values();
        values.add(m_underviewInterpolation);
        values.add(m_sunShadow);
        values.add(m_highLights);
        return values;
    }
}
