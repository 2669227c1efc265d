package com.zalberio.midev.grid.core;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.util.List;

/**
 * An opened grid: its size, cell values, colour inflections, registration and rendering.
 */
public interface IGridFormatDataset {

    CoordSys getCoordSys();

    RasterRegistrationInfo getRasterRegistrationInfo();

    /**
     * The size in cells.
     */
    Dimension getDimension();

    /**
     * Renders the source rect, in cells, into the destination rect, in pixels of the graphics.
     */
    void render(Graphics2D graphics, DoubleRect sourceRect, DoubleRect destRect, IGridStyle gridStyle,
                RasterInterpolationMode rasterInterpolationMode);

    /**
     * Whether the map point lies in the grid's envelope.
     */
    boolean isPointWithinGridEnvelope(double x, double y);

    boolean isPointWithinGridEnvelope(double xWorld, double yWorld, Integer field);

    /**
     * The result's getValue is null when the cell has no value.
     */
    GridData getCellValue(int x, int y);

    GridData getCellValue(int x, int y, int field, int band);

    GridData getMinCellValue();

    GridData getMinCellValue(int field, int band);

    GridData getMaxCellValue();

    GridData getMaxCellValue(int field, int band);

    String getFileName();

    boolean isNumeric();

    /**
     * Converts a map position to a raster position.
     */
    void transform(DirectPosition mapPosition, DirectPosition rasterPosition);

    void transform(DirectPosition mapPosition, DirectPosition rasterPosition, Integer field);

    /**
     * Example treats UnsupportedOperationException here as a format that gives no inflections.
     */
    List<Inflection> getInflections(IGridStyle gridStyle);

    /**
     * Example calls this only after its last render and query.
     */
    void dispose();
}
