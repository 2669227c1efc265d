package com.zalberio.midev.raster.mrr.components;

/**
 * The band shown as the green channel of an RGB layer.
 */
public final class GreenComponent extends MRRComponent {

    /**
     * Equality includes the class, so this differs from Red or Blue on the same band.
     */
    public GreenComponent(int field, int band) {
        super(field, band);
    }
}
