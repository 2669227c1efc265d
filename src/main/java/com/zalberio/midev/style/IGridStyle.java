package com.zalberio.midev.style;

import java.awt.Color;

/**
 * How a grid is drawn: the raster style's brightness, contrast, opacity and grayscale, the colour
 * of cells without a value and whether those are transparent, hill shading, and the render style
 * of MRR rasters.
 */
public interface IGridStyle {

    /**
     * StyleUtilities copies brightness, contrast and opacity unchanged into a raster style, so
     * they take IRasterStyle's ranges.
     */
    int getBrightness();

    int getContrast();

    int getOpacity();

    boolean getGrayscale();

    /**
     * This colour may be null. It is only drawn transparent when isNullTransparent is true.
     */
    Color getNullColor();

    boolean isNullTransparent();

    /**
     * Whether the grid is hill-shaded; null means it is.
     */
    Boolean isShowHillshade();

    /**
     * How an MRR raster's bands are drawn; null for none.
     */
    RenderStyle getRenderStyle();
}
