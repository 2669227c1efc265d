package com.zalberio.midev.raster.mrr.renderer.layer;

/**
 * What the MRR renderer draws a raster with.
 */
public interface IMRRLayer {

    /**
     * Whether cells without a value are drawn transparent.
     */
    boolean isAlphaEnabled();
}
