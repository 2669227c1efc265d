package com.zalberio.midev.raster.migrid;

import com.zalberio.midev.grid.core.GridData;
import com.zalberio.midev.grid.core.GridImageProducer;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.style.InflectionValue;

import java.awt.Color;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Reads a MIGrid file and produces its image. The file is a zip archive with one entry holding,
 * in DataInputStream order: the width and the height (ints); the number of inflections (int),
 * then each inflection's value (double) and ARGB colour (int), values ascending; then the cells
 * (floats) row by row from the top, NaN for no value.
 */
final class MIGridImageProducer extends GridImageProducer {

    /**
     * The whole grid.
     */
    MIGridImageProducer(File zipFile, boolean hillshade) throws IOException {
        // The grid is read before the window is set over its full width and height.
        read(zipFile);
        setWindow(0, 0, getImageWidth(), getImageHeight(), false, hillshade);
    }

    /**
     * The window of w x h cells at (x, y), which may reach past the grid's edges.
     */
    MIGridImageProducer(int x, int y, int w, int h, File zipFile, boolean hillshade) throws IOException {
        read(zipFile);
        setWindow(x, y, w, h, false, hillshade);
    }

    private void read(File zipFile) throws IOException {
        try (ZipFile zip = new ZipFile(zipFile);
             DataInputStream in = new DataInputStream(new BufferedInputStream(
                     zip.getInputStream(zip.entries().nextElement())))) {
            final int width = in.readInt();
            final int height = in.readInt();
            final List<Inflection> inflections = new ArrayList<>();
            // A count of zero or less reads no inflections.
            for (int i = in.readInt(); i > 0; i--) {
                inflections.add(new Inflection(new InflectionValue(in.readDouble()), new Color(in.readInt(), true)));
            }
            // Cells are read as floats and widened to doubles; NaN stays NaN.
            final double[] cells = new double[width * height];
            for (int i = 0; i < cells.length; i++) {
                // A file shorter than width * height cells throws EOFException.
                cells[i] = in.readFloat();
            }
            setGrid(width, height, cells, inflections);
        }
    }

    /**
     * A DOUBLE value, empty where the cell has none.
     */
    GridData getCellValue(int x, int y) {
        final double value = getCell(x, y);
        // A NaN cell gives an empty DOUBLE GridData rather than a NaN value.
        return Double.isNaN(value) ? new GridData(GridData.GridDataType.DOUBLE) : new GridData(value);
    }
}
