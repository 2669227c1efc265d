package com.zalberio.midev.raster.mrr.components;

/**
 * The band shown as the band of an image layer.
 */
public final class ImageComponent extends MRRComponent {

    /**
     * Equality includes the class, so this differs from other components on the band.
     */
    public ImageComponent(int field, int band) {
        super(field, band);
    }
}
