package com.zalberio.midev.style;

/**
 * How a raster is sampled when seen at more than its resolution.
 */
public enum UnderviewInterpolationType {
    NONE,
    NEAREST,
    BILINEAR,
    CUBIC_LOCAL,
    CUBIC_GLOBAL
}
