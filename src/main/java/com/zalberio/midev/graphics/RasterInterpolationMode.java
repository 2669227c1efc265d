package com.zalberio.midev.graphics;

/**
 * How a raster is sampled when it is scaled.
 */
public enum RasterInterpolationMode {
    /**
     * Order matters: ImageUtilities passes the ordinal to JAI as the interpolation type.
     */
    NEAREST,
    BILINEAR,
    BICUBIC
}
