/*
 * Holds the settings common to every MRR layer: an ordered list of data transforms, an
 * interpolation method and the alpha flag. All of them change through setters, and all take part
 * in equality.
 */
package com.zalberio.midev.raster.mrr.renderer.layer;

import com.zalberio.midev.raster.mrr.components.MRRValue;
import com.zalberio.midev.raster.mrr.jna.MIR_InterpolationMethod;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the MRR layers: their data transforms, interpolation and alpha.
 */
public abstract class MRRLayer extends MRRValue implements IMRRLayer {
    private final List<DataColorTransform> m_dataTransforms = new ArrayList<>();
    private MIR_InterpolationMethod m_interpolationMethod;
    private boolean m_alphaEnable;

    public void addDataTransform(DataColorTransform dataTransform) {
        m_dataTransforms.add(dataTransform);
    }

    public void setInterpolationMethod(MIR_InterpolationMethod interpolationMethod) {
        m_interpolationMethod = interpolationMethod;
    }

    public void setAlphaEnable(boolean alphaEnable) {
        m_alphaEnable = alphaEnable;
    }

    @Override
    public boolean isAlphaEnabled() {
        return m_alphaEnable;
    }

    @Override
    protected List<Object> values() {
        // A fresh ArrayList lets subclasses append their parts. The transform list itself goes in
        // by reference, so transforms added later change equals and hashCode, and their order
        // matters.
        return new ArrayList<>(Arrays.asList(m_dataTransforms, m_interpolationMethod, m_alphaEnable));
    }
}
