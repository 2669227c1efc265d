package com.zalberio.midev.raster.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * An opened raster image: its size, registration and rendering.
 */
public interface IRasterFormatDataset {

    CoordSys getCoordSys();

    RasterRegistrationInfo getRasterRegistrationInfo();

    /**
     * The size in pixels.
     */
    Dimension getDimension();

    /**
     * Renders the source rect, in image pixels (null for the whole image), into the destination
     * rect, in pixels of the graphics.
     */
    void render(Graphics2D g2, DoubleRect sourceRect, DoubleRect destRect, IRasterStyle rasterStyle,
                RasterInterpolationMode rasterInterpolationMode);

    String getFileName();

    /**
     * Releases what the dataset holds.
     */
    void dispose();
}
