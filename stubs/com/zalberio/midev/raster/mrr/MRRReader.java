/*
 * Stand-in for the native raster SDK's reader, which cannot be had here. It reads the plain
 * text raster written down in the README and computes every answer from it.
 */
package com.zalberio.midev.raster.mrr;

import java.awt.Dimension;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;

/**
 * Reads a raster of one field (a null or 0 field) and any number of bands: "width height",
 * "minX minY maxX maxY" (the world extents of the cells), the cell type, the number of bands, then
 * each band's cells row by row from the top, separated by white space, "*" for null.
 */
public final class MRRReader {
    private final int m_width;
    private final int m_height;
    private final int m_bands;
    private final double[] m_extents;
    private final CellValue.CellValueType m_type;
    private final Object[] m_cells;
    private boolean m_closed;

    public MRRReader(File file) {
        final String[] tokens;
        try {
            tokens = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim().split("\\s+");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        m_width = Integer.parseInt(tokens[0]);
        m_height = Integer.parseInt(tokens[1]);
        m_extents = new double[4];
        for (int i = 0; i < 4; i++) {
            m_extents[i] = Double.parseDouble(tokens[2 + i]);
        }
        m_type = CellValue.CellValueType.valueOf(tokens[6]);
        m_bands = Integer.parseInt(tokens[7]);
        m_cells = new Object[m_bands * m_width * m_height];
        for (int i = 0; i < m_cells.length; i++) {
            m_cells[i] = tokens[8 + i].equals("*") ? null : CellValue.parse(m_type, tokens[8 + i]);
        }
    }

    /**
     * After this, every other call fails.
     */
    public void close() {
        m_closed = true;
    }

    private void checkOpen(Integer field) {
        if (m_closed) {
            throw new IllegalStateException("The raster is closed");
        }
        if (field != null && field != 0) {
            throw new IllegalArgumentException("The raster has one field, 0: " + field);
        }
    }

    CellValue getCellValue(int x, int y) {
        return getCellValue(x, y, 0, 0);
    }

    CellValue getCellValue(int x, int y, int field, int band) {
        checkOpen(field);
        Objects.checkIndex(band, m_bands);
        Objects.checkIndex(x, m_width);
        Objects.checkIndex(y, m_height);
        return new CellValue(m_type, m_cells[(band * m_height + y) * m_width + x]);
    }

    /**
     * The cell as a number; NaN when it is null or not a number.
     */
    double getNumber(int x, int y, int band) {
        final CellValue cell = getCellValue(x, y, 0, band);
        return cell.isNull() || !isNumeric() ? Double.NaN : cell.getDouble();
    }

    CellValue getMinCellValue() {
        return getMinCellValue(0, 0);
    }

    public CellValue getMinCellValue(int field, int band) {
        return extreme(field, band, -1);
    }

    CellValue getMaxCellValue() {
        return getMaxCellValue(0, 0);
    }

    public CellValue getMaxCellValue(int field, int band) {
        return extreme(field, band, 1);
    }

    /**
     * The band's least (sign -1) or greatest (sign 1) value; null when all its cells are null.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private CellValue extreme(int field, int band, int sign) {
        checkOpen(field);
        Objects.checkIndex(band, m_bands);
        Comparable result = null;
        for (int i = band * m_width * m_height; i < (band + 1) * m_width * m_height; i++) {
            final Comparable value = (Comparable) m_cells[i];
            if (value != null && (result == null || value.compareTo(result) * sign > 0)) {
                result = value;
            }
        }
        return new CellValue(m_type, result);
    }

    /**
     * A STRING band's classes: its distinct strings, sorted.
     */
    public List<String> getClasses(int band) {
        checkOpen(null);
        Objects.checkIndex(band, m_bands);
        final TreeSet<String> classes = new TreeSet<>();
        for (int i = band * m_width * m_height; i < (band + 1) * m_width * m_height; i++) {
            if (m_cells[i] != null) {
                classes.add((String) m_cells[i]);
            }
        }
        return new ArrayList<>(classes);
    }

    Dimension getDimension() {
        checkOpen(null);
        return new Dimension(m_width, m_height);
    }

    boolean isNumeric() {
        checkOpen(null);
        return m_type != CellValue.CellValueType.STRING;
    }

    MRRPoint convertWorldToGrid(double x, double y, Integer field) {
        checkOpen(field);
        return new MRRPoint((x - m_extents[0]) / (m_extents[2] - m_extents[0]) * m_width,
                (m_extents[3] - y) / (m_extents[3] - m_extents[1]) * m_height);
    }

    MRRRasterInfo getRasterInfo() {
        checkOpen(null);
        return new MRRRasterInfo(m_width, m_height, m_bands, m_type);
    }

    /**
     * The lower-left and upper-right corners of the field's cells in world coordinates.
     */
    MRRPoint[] getExtents(Integer field) {
        checkOpen(field);
        return new MRRPoint[] {new MRRPoint(m_extents[0], m_extents[1]), new MRRPoint(m_extents[2], m_extents[3])};
    }
}
