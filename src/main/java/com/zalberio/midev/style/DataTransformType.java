package com.zalberio.midev.style;

/**
 * How a data transform maps cell values to colours.
 */
public enum DataTransformType {
    LINEAR,
    LOGARITHMIC,
    HISTOGRAM_EQUALIZATION,
    DIRECT_MAPPING,
    CUSTOM
}
