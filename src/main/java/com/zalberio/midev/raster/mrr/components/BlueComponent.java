package com.zalberio.midev.raster.mrr.components;

/**
 * The band shown as the blue channel of an RGB layer.
 */
public final class BlueComponent extends MRRComponent {

    /**
     * Equality includes the class, so this differs from Red or Green on the same band.
     */
    public BlueComponent(int field, int band) {
        super(field, band);
    }
}
