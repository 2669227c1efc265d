/*
 * Adds to MRRLayer's transforms, interpolation and alpha the ImageComponent whose band the layer
 * shows, fixed at construction.
 */
package com.zalberio.midev.raster.mrr.renderer.layer;

import com.zalberio.midev.raster.mrr.components.ImageComponent;

import java.util.List;

/**
 * A layer that shows one band as an image.
 */
public final class ImageLayer extends MRRLayer {
    private final ImageComponent m_imageComponent;

    public ImageLayer(ImageComponent imageComponent) {
        m_imageComponent = imageComponent;
    }

    public ImageComponent getImageComponent() {
        return m_imageComponent;
    }

    @Override
    protected List<Object> values() {
        // Appending to the copy MRRLayer returns makes the component part of equality.
        final List<Object> values = super.values();
        values.add(m_imageComponent);
        return values;
    }
}
