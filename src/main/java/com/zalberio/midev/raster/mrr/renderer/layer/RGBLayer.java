/*
 * Keeps a three-band layer's red, green and blue components together in one fixed list. It adds
 * that list to the values its parent layer collects through values().
 */
package com.zalberio.midev.raster.mrr.renderer.layer;

import com.zalberio.midev.raster.mrr.components.BlueComponent;
import com.zalberio.midev.raster.mrr.components.GreenComponent;
import com.zalberio.midev.raster.mrr.components.MRRComponent;
import com.zalberio.midev.raster.mrr.components.RedComponent;

import java.util.List;

/**
 * A layer that shows three bands as red, green and blue.
 */
public final class RGBLayer extends MRRLayer {
    private final List<MRRComponent> m_components;

    public RGBLayer(RedComponent red, GreenComponent green, BlueComponent blue) {
        // List.of throws a NullPointerException on a null element, so all three components are
        // required. The list keeps red, green, blue order and cannot be modified, so getComponents
        // can return it as is.
        m_components = List.of(red, green, blue);
    }

    /**
     * The red, green and blue components.
     */
    public List<MRRComponent> getComponents() {
        return m_components;
    }

    @Override
    protected List<Object> values() {
        final List<Object> values = super.values();
        // The whole list goes in as one value after the parent's values, not as three separate
        // entries.
        values.add(m_components);
        return values;
    }
}
