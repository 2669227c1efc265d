package com.zalberio.midev.raster.mrr.components;

/**
 * The band shown as the red channel of an RGB layer.
 */
public final class RedComponent extends MRRComponent {

    /**
     * Equality includes the class, so this differs from Green or Blue on the same band.
     */
    public RedComponent(int field, int band) {
        super(field, band);
    }
}
